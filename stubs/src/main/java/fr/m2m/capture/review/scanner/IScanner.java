// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.scanner;

import java.util.List;

public interface IScanner {
	EScannerType type();
	List<String> getEncodedAxis();
}
