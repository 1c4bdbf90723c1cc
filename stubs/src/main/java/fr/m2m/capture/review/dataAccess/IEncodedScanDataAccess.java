// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.scan.IEncodedPositionData;
import java.util.List;

public interface IEncodedScanDataAccess {
	List<Integer> getTriggerIds();
	IEncodedPositionData getEncodedPosition(int triggerId);
}
