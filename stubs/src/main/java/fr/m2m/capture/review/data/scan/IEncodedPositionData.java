// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.data.scan;

public interface IEncodedPositionData {
	double getMainAxisCoord();
	double getSecondAxisCoord();
}
