// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;

public interface IScanRecording {
	IEncodedScanDataAccess createEncodedScanAccess();
}
