/*
 * Specimen kinds, each paired with a display label held in a package-visible field.
 */
package fr.m2m.capture.review.application.infoexport;

/**
 * Different types of specimen.
 */
public enum ESpecimenType {
	PIPE("Pipe"),
	PLANE("Plate"),
	NOZZLE("Nozzle"),
	TWELD("Fillet Weld");

	String name;

	ESpecimenType(String name) {
		this.name = name;
	}
}
