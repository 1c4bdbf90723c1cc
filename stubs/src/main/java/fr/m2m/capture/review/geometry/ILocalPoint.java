// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.geometry;

public interface ILocalPoint {
	double getX();
	double getY();
	double getZ();
}
