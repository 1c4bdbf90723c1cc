/*
 * The caller of the library, doing the host's part: it hands the exports the stand-in acquisition
 * reader and a logger that prints to standard output.
 *   cscan <acquisition file> <csv file> <Value|Time|Depth>
 *   info <folder> <csv file>
 */
package fr.m2m.capture.review.example;

import fr.m2m.capture.review.application.CScanExport;
import fr.m2m.capture.review.application.ILogger;
import fr.m2m.capture.review.application.InfoExport;
import fr.m2m.capture.review.stub.JsonCaptureReviewAPI;

import java.io.File;
import java.io.IOException;

public class ExportExample {
	public static void main(String[] args) throws IOException {
		ILogger logger = System.out::println;
		if (args.length == 4 && args[0].equals("cscan")) {
			CScanExport.export(new JsonCaptureReviewAPI(), new File(args[1]), new File(args[2]), CScanExport.CScanDataType.valueOf(args[3]), logger);
		} else if (args.length == 3 && args[0].equals("info")) {
			InfoExport.export(new JsonCaptureReviewAPI(), new File(args[1]), new File(args[2]), logger);
		} else {
			System.err.println("Usage: cscan <acquisition file> <csv file> <Value|Time|Depth> | info <folder> <csv file>");
			System.exit(2);
		}
	}
}
