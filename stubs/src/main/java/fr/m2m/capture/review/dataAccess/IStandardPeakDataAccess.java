// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;
import java.util.List;

public interface IStandardPeakDataAccess {
	List<Integer> getTriggerIds();
	/** One sample per shot. */
	List<ISampleData> getPeaks(int triggerId);
}
