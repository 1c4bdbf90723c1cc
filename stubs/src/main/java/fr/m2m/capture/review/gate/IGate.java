// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.gate;

public interface IGate {
	String getName();
	IGateRecording getRecording();
}
