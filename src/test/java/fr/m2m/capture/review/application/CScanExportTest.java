/*
 * The C-scan export job through the stand-in reader, one case per layout, each with its own data
 * type, and the case with no peaks.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.application.CScanExport.CScanDataType;
import fr.m2m.capture.review.stub.JsonCaptureReviewAPI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CScanExportTest {
	/**
	 * Holds the acquisition and the CSV of one test, and JUnit deletes it afterwards.
	 */
	@TempDir
	Path dir;
	/**
	 * JUnit's default lifecycle gives each test a fresh instance, so this list starts empty in
	 * every test, which the exact log check in noGateWithPeaksWritesNoFile depends on.
	 */
	List<String> log = new ArrayList<>();

	/** Two shots: the first straight down at x = 1, the second from x = 2 to x = 4; z equals the time. */
	static String acquisition(String scan, String sweepType, String triggers) {
		// The scan and trigger fragments are spliced in as raw JSON. The single gate records at
		// compression factor 1, and the transducer sits at (100, 50, 0).
		return """
			{"specimen": {"type": "PLANE"}, "scan": %s,
			 "transducers": [{"name": "T", "placement": {"x": 100, "y": 50, "z": 0},
			   "probes": [{"name": "P", "dicing": {"type": "RECTANGULAR"}}]}],
			 "salvos": [{"name": "S", "type": "STANDARD", "emitter": "P", "receiver": "P",
			   "sweep": {"type": "%s", "shots": [
			     {"angle": 30, "raypath": {"points": [{"x": 1, "z": 0, "time": 0}, {"x": 1, "z": 10, "time": 10}]}},
			     {"angle": 45, "raypath": {"points": [{"x": 2, "z": 0, "time": 0}, {"x": 4, "z": 10, "time": 10}]}}]},
			   "gates": [{"name": "G", "recording": {"compressionFactors": [1], "triggers": [%s]}}]}]}
			""".formatted(scan, sweepType, triggers);
	}

	/**
	 * Two peaks per trigger, one for each shot, and no recorded signals.
	 */
	static String trigger(int id, double time0, double value0, double time1, double value1) {
		return trigger(id, time0, value0, time1, value1, "");
	}

	/**
	 * signals is appended verbatim after the peaks array, so it must begin with a comma or be
	 * empty.
	 */
	static String trigger(int id, double time0, double value0, double time1, double value1, String signals) {
		return """
			{"id": %d, "peaks": [{"time": %s, "value": %s}, {"time": %s, "value": %s}]%s}
			""".formatted(id, time0, value0, time1, value1, signals);
	}

	/**
	 * Writes the JSON to a.capture_acq, exports it to cscan.csv and returns the CSV lines, or null
	 * when the export wrote no file.
	 */
	List<String> export(String json, CScanDataType dataType) throws IOException {
		Path acquisition = dir.resolve("a.capture_acq");
		Files.writeString(acquisition, json);
		File csv = dir.resolve("cscan.csv").toFile();
		CScanExport.export(new JsonCaptureReviewAPI(), acquisition.toFile(), csv, dataType, log::add);
		return csv.exists() ? Files.readAllLines(csv.toPath(), Charset.defaultCharset()) : null;
	}

	@Test
	void timedScanLinearSweepFillsColumnsInTriggerOrderInDecibels() throws IOException {
		// Each shot gets one signal of one sample, shared by both triggers, so the gate has
		// signals as well as peaks.
		String signals = ", \"signals\": [[{\"time\": 1, \"value\": 0.2}], [{\"time\": 1, \"value\": 0.3}]]";
		String triggers = trigger(5, 2, 0.5, 3, 1, signals) + "," + trigger(2, 2, 0.1, 3, 0.01, signals);
		// Duration 1.0 and step 0.4 give the columns 0, 0.4 and 0.8. The two triggers fill the
		// first two columns in the order they are written, id 5 before id 2, and the third column
		// stays NaN. The values match 20·log10 of the peak: 0.5 gives -6.02, 1 gives 0, 0.1 gives
		// -20 and 0.01 gives -40.
		List<String> csv = export(acquisition("{\"type\": \"TIMED\", \"duration\": 1.0, \"step\": 0.4}", "LINEAR", triggers), CScanDataType.Value);
		assertEquals(List.of("Shot (mm) \\ Time (sec) : Value (dB),0,0.4,0.8", "1,-6.02,-20,NaN", "2,0,-40,NaN"), csv);
		assertEquals("Export done !", log.get(log.size() - 1));
	}

	@Test
	void encodedScanOneAxisDropsTriggersOutOfRangeAndSnapsToNearestColumn() throws IOException {
		// The axis runs from 10 to 12 by 0.5, which gives five columns. Trigger 1 at 10.6 lands in
		// the 10.5 column and trigger 3 at 11.9 in the 12 column. Trigger 2 at 12.5 lies past the
		// end and is left out.
		String scan = """
			{"type": "ENCODED", "mainAxis": {"start": 10, "end": 12, "length": 2, "step": 0.5},
			 "positions": [{"trigger": 1, "main": 10.6}, {"trigger": 2, "main": 12.5}, {"trigger": 3, "main": 11.9}]}""";
		String triggers = trigger(1, 2, 1, 3, 1) + "," + trigger(2, 8, 1, 9, 1) + "," + trigger(3, 4, 1, 5, 1);
		List<String> csv = export(acquisition(scan, "ANGULAR", triggers), CScanDataType.Time);
		// The time unit inside the header is left unchecked, so only the fixed text around it is
		// asserted.
		assertTrue(csv.get(0).startsWith("Shot (deg) \\ Scan (mm)  : Time ("));
		assertTrue(csv.get(0).endsWith("),10,10.5,11,11.5,12"));
		// With the angular sweep, rows are labelled by shot angle, and each cell holds that shot's
		// peak time.
		assertEquals(List.of("30,NaN,2,NaN,NaN,4", "45,NaN,3,NaN,NaN,5"), csv.subList(1, 3));
	}

	@Test
	void encodedScanTwoAxesPlacesEachPeakWhereItsRaypathPointLies() throws IOException {
		// The main axis gives columns 0 to 4, and there is one row for each second-axis value, 0
		// and 1.
		String scan = """
			{"type": "ENCODED", "mainAxis": {"start": 0, "end": 4, "length": 4, "step": 1},
			 "secondAxis": {"start": 0, "end": 1, "length": 1, "step": 1},
			 "positions": [{"trigger": 1, "main": 0, "second": 0}, {"trigger": 2, "main": 1, "second": 1}]}""";
		String triggers = trigger(1, 2, 1, 5, 1) + "," + trigger(2, 4, 1, 10, 1);
		List<String> csv = export(acquisition(scan, "LINEAR", triggers), CScanDataType.Depth);
		// Trigger 1 is at main 0: shot 1 at time 2 lies at x 1, depth 2, and shot 2 at time 5 lies
		// at x 3, depth 5. Trigger 2 is at main 1: shot 1 at time 4 gives x 1 + 1 = 2, depth 4.
		// Shot 2 at time 10 reaches x 4 + 1 = 5, which is past the last column, so it appears
		// nowhere.
		assertEquals(List.of("Increment (mm) \\ Scan (mm)  : Depth (mm),0,1,2,3,4", "0,NaN,2,NaN,5,NaN", "1,NaN,NaN,4,NaN,NaN"), csv);
	}

	@Test
	void noGateWithPeaksWritesNoFile() throws IOException {
		// An empty trigger list leaves the only gate without peaks.
		String json = acquisition("{\"type\": \"TIMED\", \"duration\": 1.0, \"step\": 0.5}", "LINEAR", "");
		assertEquals(null, export(json, CScanDataType.Value));
		// The log holds this one message and nothing else, so the export stopped before logging
		// any progress.
		assertEquals(List.of("No FMC salvo found !"), log);
	}
}
