// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.data.standard;

import java.util.List;

public interface ISignalData {
	List<ISampleData> getSamples();
}
