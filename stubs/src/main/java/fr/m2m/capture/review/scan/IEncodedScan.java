// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.transducer.ITransducer;

public interface IEncodedScan extends IScan {
	IScanAxis getMainAxis();
	/** Null for a 1D scan. */
	IScanAxis getSecondAxis();
	IScanRecording getRecording();
	IReference getTransducerScanReference(ITransducer transducer, double mainCoord, double secondCoord);
}
