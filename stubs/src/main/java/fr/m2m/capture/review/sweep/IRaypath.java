// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.sweep;

import fr.m2m.capture.review.geometry.ILocalPoint;
import java.util.List;

public interface IRaypath {
	List<ILocalPoint> getPoints();
	int getSpecimenInputIndex();
	/** Point reached at the given time of flight. */
	ILocalPoint getPoint(double time);
}
