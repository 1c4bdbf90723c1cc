/*
 * Inspection faces, each holding a display label that toString returns in place of the constant
 * name.
 */
package fr.m2m.capture.review.application.infoexport;

/**
 * Different inspection faces.
 */
public enum EInspectionFace {
	PRIMARY("Main cylinder"),
	SECONDARY("Secondary cylinder"),
	P1A("P1-A"),
	P1B("P1-B"),
	P2A("P2-A"),
	P2B("P2-B"),
	NA("N/A");

	String name;

	EInspectionFace(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
