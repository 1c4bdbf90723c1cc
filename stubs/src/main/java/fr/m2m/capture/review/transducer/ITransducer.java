// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.transducer;

import java.util.List;

public interface ITransducer {
	String getName();
	/** Frequency in MHz. */
	double getFrequency();
	List<IProbe> getProbes();
	int getSurfaceIndex();
}
