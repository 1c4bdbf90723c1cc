/*
 * The acquisition summary export job through the stand-in reader, on a folder tree with
 * acquisitions at two depths, other files and an invalid acquisition; and on an empty folder.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.stub.JsonCaptureReviewAPI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InfoExportTest {
	@TempDir
	Path dir;

	/**
	 * With no scanner and a timed scan, the expected row shows NONE, one cartographic axis and N/A
	 * directions. The plane specimen has no weld, so the row shows No weld and face N/A.
	 */
	static final String TIMED = """
		{"softwareVersion": "1.0", "hardware": {"productType": "UT", "serialNumber": "SN1", "productRevision": "A"},
		 "specimen": {"type": "PLANE"}, "scan": {"type": "TIMED"},
		 "transducers": [{"name": "T1", "frequency": 5, "probes": [{"name": "P", "dicing": {"type": "RECTANGULAR"}}]}],
		 "salvos": [{"type": "STANDARD", "emitter": "P", "receiver": "P", "sweep": {"type": "LINEAR"}}]}
		""";

	/**
	 * A TEE specimen with a TEE weld and a transducer on surface 2 is expected as TWELD, T/Y weld
	 * and P2-A. A ROLL scanner with one encoded axis plus a second scan axis gives MANUAL and two
	 * cartographic axes. The TOFD salvo has separate emitter and receiver probes and no sweep,
	 * while the FMC salvo both emits and receives on E.
	 */
	static final String ENCODED = """
		{"softwareVersion": "2.0", "snapshot": true, "hardware": {"productType": "UT", "serialNumber": "SN2", "productRevision": "B"},
		 "specimen": {"type": "TEE", "weld": {"type": "TEE"}},
		 "scanner": {"type": "ROLL", "encodedAxis": ["X"]},
		 "scan": {"type": "ENCODED", "mainAxis": {"direction": "ALONG"}, "secondAxis": {"direction": "ACROSS"}},
		 "transducers": [{"name": "T2", "frequency": 2.25, "surfaceIndex": 2,
		   "probes": [{"name": "E", "dicing": {"type": "CIRCULAR"}}, {"name": "R", "dicing": {"type": "CIRCULAR"}}]}],
		 "salvos": [{"type": "STANDARD", "emitter": "E", "receiver": "R", "tofdSettings": {}},
		   {"type": "FMC", "emitter": "E", "receiver": "E", "sweep": {"type": "ELEMENTARY"}}]}
		""";

	@Test
	void writesOneRowPerSalvoOfEachAcquisitionAndSkipsInvalidFiles() throws IOException {
		Files.createDirectories(dir.resolve("sub"));
		// 512 KiB exactly, so that its size prints as 0.5 MB.
		Files.writeString(dir.resolve("a.capture_acq"), TIMED + " ".repeat(512 * 1024 - TIMED.length()));
		// A .gekko_acq file in a subfolder is read too, while notes.txt below is skipped even
		// though it holds a valid acquisition, so files are chosen by extension.
		Files.writeString(dir.resolve("sub/b.gekko_acq"), ENCODED);
		// This file cannot be parsed: it must be reported and must give no row.
		Files.writeString(dir.resolve("sub/bad.capture_acq"), "not an acquisition");
		Files.writeString(dir.resolve("notes.txt"), TIMED);
		File csv = dir.resolve("info.csv").toFile();

		// The no-op logger never receives the skipped-file message, which goes to System.out.
		// Standard output is therefore captured, and restored in finally even if the export
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			InfoExport.export(new JsonCaptureReviewAPI(), dir.toFile(), csv, message -> { });
		} finally {
			System.setOut(out);
		}

		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("Filename,Size (MB),Snapshot ?,Capture version used for acquisition,Product type,Serial number,Revision,"
				+ "Scanning type,Increment type,Cartographic axis,Scanner,Main axis direction,Second axis direction,Specimen,Weld,"
				+ "Number of salvos,Inspection face,Salvo n°,Salvo type,Sweep,Probe name,Probe type,Probe freq", lines.get(0));
		// Size is the exact byte count divided by 1 MiB as a float, printed unrounded. The first
		// 17 cells, through Inspection face, repeat on both of b's rows.
		String b = "b.gekko_acq," + ENCODED.length() / (1024 * 1024f) + ",true,2.0,UT,SN2,B,ENCODED,MANUAL,2,Scanner 1axis + incr,ALONG,ACROSS,TWELD,T/Y weld,2,";
		// Rows are sorted before comparing, because the test does not fix the order in which files
		// across folders are visited.
		assertEquals(List.of(
				"a.capture_acq,0.5,false,1.0,UT,SN1,A,TIMED,NONE,1,No scanner,N/A,N/A,PLANE,No weld,1,N/A,1,STANDARD,LINEAR,T1,Conv,5.0",
				b + "P2-A,1,TOFD,No sweep,T2,ConvSE,2.25",
				b + "P2-A,2,FMC,ELEMENTARY,T2,Conv,2.25"), lines.subList(1, lines.size()).stream().sorted().toList());
		// The message carries the full path of the file that failed.
		assertTrue(printed.toString().contains("Error with file : " + dir.resolve("sub/bad.capture_acq") + ". File ignored"));
	}

	@Test
	void salvoThatFailsLeavesNoPartialRowBeforeTheNextFile() throws IOException {
		// The second salvo's probe has no dicing, so its row fails after the shared values.
		String failing = TIMED.replace("\"RECTANGULAR\"}}]}]", "\"RECTANGULAR\"}}]}, {\"name\": \"T9\", \"probes\": [{\"name\": \"Q\"}]}]")
				.replace("\"LINEAR\"}}]", "\"LINEAR\"}}, {\"type\": \"STANDARD\", \"emitter\": \"Q\", \"receiver\": \"Q\"}]");
		Files.writeString(dir.resolve("x.capture_acq"), failing);
		Files.writeString(dir.resolve("y.capture_acq"), failing);
		File csv = dir.resolve("info.csv").toFile();
		InfoExport.export(new JsonCaptureReviewAPI(), dir.toFile(), csv, message -> { });

		List<String> lines = Files.readAllLines(csv.toPath());
		// The header plus one row per file: the failing salvo adds no row of its own.
		assertEquals(3, lines.size());
		for (String row : lines.subList(1, 3)) {
			// Each row has all 23 cells, which shows that no cells from the failed salvo were
			// carried into the next file's row.
			assertEquals(23, row.split(",").length, row);
		}
	}

	@Test
	void emptyFolderWritesNoFile() throws IOException {
		File csv = dir.resolve("info.csv").toFile();
		// With no acquisition found, no CSV is created, not even a header.
		InfoExport.export(new JsonCaptureReviewAPI(), dir.toFile(), csv, message -> { });
		assertFalse(csv.exists());
	}
}
