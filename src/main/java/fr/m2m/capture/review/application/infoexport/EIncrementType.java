/*
 * How the probe moves along the second scan axis, as ScanningInfo decides it.
 */
package fr.m2m.capture.review.application.infoexport;

/**
 * Different types of increment.
 */
public enum EIncrementType {
	NONE,
	MANUAL,
	ENCODED;
}
