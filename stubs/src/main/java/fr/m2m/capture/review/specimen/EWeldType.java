// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.specimen;

public enum EWeldType {
	BASIC, TEE, NOZZLE
}
