// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

public interface IScanAxis {
	double getStart();
	double getEnd();
	double getLength();
	double getStep();
	EAxisDirection getDirection();
}
