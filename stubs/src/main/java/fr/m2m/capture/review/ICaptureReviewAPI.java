// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review;

import java.io.File;
import java.io.IOException;

public interface ICaptureReviewAPI {
	IAcquisition openAcquisition(File file) throws IOException;
}
