// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

public enum EScanType {
	TIMED, ENCODED
}
