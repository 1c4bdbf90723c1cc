/*
 * Maps the acquisition's specimen type onto the specimen kinds of the export.
 */
package fr.m2m.capture.review.application.infoexport;

import fr.m2m.capture.review.IAcquisition;

public class SpecimenInfo {
	/**
	 * Left null when the specimen type falls to the default branch, since that branch assigns
	 * nothing.
	 */
	ESpecimenType specimenType;

	/**
	 * The type is read once, at construction: CYLINDER becomes PIPE and TEE becomes TWELD, while
	 * PLANE and NOZZLE keep their names.
	 */
	public SpecimenInfo(IAcquisition acquisition) {
		switch (acquisition.getSpecimen().type()) {
		case PLANE:
			this.specimenType = ESpecimenType.PLANE;
			break;
		case CYLINDER:
			this.specimenType = ESpecimenType.PIPE;
			break;
		case NOZZLE:
			this.specimenType = ESpecimenType.NOZZLE;
			break;
		case TEE:
			this.specimenType = ESpecimenType.TWELD;
			break;
		default:
		}
	}

	public ESpecimenType getSpecimenType() {
		return this.specimenType;
	}
}
