// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scanner;

public enum EScannerType {
	BASIC, NOZZLE, ROLL, ROTATING_ARM
}
