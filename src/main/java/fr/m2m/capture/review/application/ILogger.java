/*
 * Progress output of the exports; the caller hands in where the lines go.
 */
package fr.m2m.capture.review.application;

public interface ILogger {
	void println(String message);
}
