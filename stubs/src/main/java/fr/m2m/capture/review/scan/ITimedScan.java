// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scan;

public interface ITimedScan extends IScan {
	double getDuration();
	double getStep();
}
