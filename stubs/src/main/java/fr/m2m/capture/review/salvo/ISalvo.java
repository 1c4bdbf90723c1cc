// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.sweep.ISweep;
import fr.m2m.capture.review.transducer.IProbe;

public interface ISalvo {
	ESalvoType type();
	String getName();
	IProbe getEmitter();
	IProbe getReceiver();
	/** Null when the salvo has no sweep. */
	ISweep getSweep();
	IStandardSalvo asStandardSalvo();
}
