// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.transducer.ITransducer;

public interface IScan {
	EScanType type();
	ITimedScan asTimedScan();
	IEncodedScan asEncodedScan();
	IReference getTransducerScanReference(ITransducer transducer);
}
