// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.sweep;

import java.util.List;

public interface ISweep {
	ESweepType type();
	List<IShot> getShots();
}
