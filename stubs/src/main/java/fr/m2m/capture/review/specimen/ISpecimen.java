// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.specimen;

public interface ISpecimen {
	ESpecimenType type();
	/** Null when the specimen has no weld. */
	IWeld getWeld();
}
