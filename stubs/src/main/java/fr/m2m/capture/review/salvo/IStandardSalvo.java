// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.gate.IGate;
import java.util.List;

public interface IStandardSalvo extends ISalvo {
	List<IGate> getGates();
	/** Null when the salvo is not a TOFD salvo. */
	ITofdSettings getTofdSettings();
}
