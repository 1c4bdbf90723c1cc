// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.transducer;

public interface IRectangularDicing {
	int getLongitudinalElementCount();
	int getTransversalElementCount();
}
