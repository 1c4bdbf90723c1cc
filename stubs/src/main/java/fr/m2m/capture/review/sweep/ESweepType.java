// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.sweep;

public enum ESweepType {
	LINEAR, ELEMENTARY, ANGULAR
}
