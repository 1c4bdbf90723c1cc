// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;

public interface IStandardSignalDataAccess {
	ISignalData getSignal(int triggerId, int shotIndex);
}
