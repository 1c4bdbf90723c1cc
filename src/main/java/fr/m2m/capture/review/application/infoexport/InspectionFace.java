/*
 * The face of the specimen that a transducer is placed on, from the specimen kind and the
 * transducer's surface index. Plates, pipes and a missing transducer give NA.
 */
package fr.m2m.capture.review.application.infoexport;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.transducer.ITransducer;

public class InspectionFace {
	EInspectionFace inspectionFace = EInspectionFace.NA;

	public InspectionFace(IAcquisition acquisition, ITransducer transducer) {
		EInspectionFace[] faces;
		switch (new SpecimenInfo(acquisition).getSpecimenType()) {
		case NOZZLE:
			faces = new EInspectionFace[] {EInspectionFace.PRIMARY, EInspectionFace.SECONDARY};
			break;
		case TWELD:
			faces = new EInspectionFace[] {EInspectionFace.P1A, EInspectionFace.P1B, EInspectionFace.P2A, EInspectionFace.P2B};
			break;
		default:
			faces = new EInspectionFace[0];
		}
		if (transducer != null && transducer.getSurfaceIndex() >= 0 && transducer.getSurfaceIndex() < faces.length) {
			this.inspectionFace = faces[transducer.getSurfaceIndex()];
		}
	}

	public EInspectionFace getInspectionFace() {
		return this.inspectionFace;
	}
}
