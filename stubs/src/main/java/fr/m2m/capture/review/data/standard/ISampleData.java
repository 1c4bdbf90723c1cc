// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.data.standard;

public interface ISampleData {
	double getTime();
	double getValue();
}
