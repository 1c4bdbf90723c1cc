/*
 * The rules the summary rows rest on, one case per path: TransducerInfo's probe types,
 * ScanningInfo's increment types and scanner descriptions, and the SpecimenInfo and
 * InspectionFace mappings. Acquisitions are written as JSON and read by the stand-in reader.
 */
package fr.m2m.capture.review.application.infoexport;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.stub.JsonCaptureReviewAPI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InfoRulesTest {
	@TempDir
	Path dir;

	/**
	 * Writes one transducer T with probes E (using the given dicing) and R (circular), plus one
	 * STANDARD salvo that emits on E. The receiver argument picks E or R, and scanner and scan are
	 * spliced in as raw JSON.
	 */
	IAcquisition open(String specimen, String scanner, String scan, String dicing, int surfaceIndex, String receiver) throws IOException {
		Path file = dir.resolve("a.capture_acq");
		Files.writeString(file, """
			{"specimen": {"type": "%s"}, "scanner": %s, "scan": %s,
			 "transducers": [{"name": "T", "surfaceIndex": %d,
			   "probes": [{"name": "E", "dicing": %s}, {"name": "R", "dicing": {"type": "CIRCULAR"}}]}],
			 "salvos": [{"type": "STANDARD", "emitter": "E", "receiver": "%s"}]}
			""".formatted(specimen, scanner, scan, surfaceIndex, dicing, receiver));
		return new JsonCaptureReviewAPI().openAcquisition(file.toFile());
	}

	/**
	 * The emitter's element counts choose the kind: 1×1 gives Conv, 16×1 gives Linear and 8×4
	 * gives Matrix. Receiving on the separate probe R turns these into ConvSE, DLA and DMA, and
	 * CIRCULAR 1×1 follows the same split.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
			"RECTANGULAR; 1; 1; E; Conv",
			"RECTANGULAR; 16; 1; E; Linear",
			"RECTANGULAR; 8; 4; E; Matrix",
			"CIRCULAR; 1; 1; E; Conv",
			"RECTANGULAR; 1; 1; R; ConvSE",
			"RECTANGULAR; 16; 1; R; DLA",
			"RECTANGULAR; 8; 4; R; DMA",
			"CIRCULAR; 1; 1; R; ConvSE"})
	void transducerTypeFromEmitterElementsAndProbeSharing(String dicingType, int longitudinal, int transversal, String receiver, ETransducerType expected) throws IOException {
		String dicing = "{\"type\": \"%s\", \"longitudinalElementCount\": %d, \"transversalElementCount\": %d}".formatted(dicingType, longitudinal, transversal);
		IAcquisition acquisition = open("PLANE", "null", "{\"type\": \"TIMED\"}", dicing, 0, receiver);
		assertEquals(expected, new TransducerInfo(acquisition, acquisition.getSalvos().get(0)).getType());
	}

	/**
	 * nullValues turns the literal null into a Java null, both for the scanner and for the
	 * expected increment type. An encoded scan with only a main axis and no scanner therefore
	 * expects a null increment and zero cartographic axes.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = ';', nullValues = "null", value = {
			"{'type': 'TIMED'}; null; NONE; No scanner; 1",
			"{'type': 'ENCODED', 'mainAxis': {}}; null; null; No scanner; 0",
			"{'type': 'ENCODED', 'mainAxis': {}, 'secondAxis': {}}; {'type': 'BASIC', 'encodedAxis': ['X', 'Y']}; ENCODED; Scanner 2 axis; 2",
			"{'type': 'ENCODED', 'mainAxis': {}, 'secondAxis': {}}; {'type': 'ROLL', 'encodedAxis': ['X']}; MANUAL; Scanner 1axis + incr; 2",
			"{'type': 'ENCODED', 'mainAxis': {}}; {'type': 'NOZZLE', 'encodedAxis': ['X']}; NONE; Nozzle; 1",
			"{'type': 'ENCODED', 'mainAxis': {}}; {'type': 'ROTATING_ARM', 'encodedAxis': ['X']}; NONE; Rotating arm; 1"})
	void incrementTypeAndScannerDescription(String scan, String scanner, EIncrementType increment, String description, int cartoAxes) throws IOException {
		// String.valueOf turns a null scanner into the JSON literal null. Single quotes from the
		// CSV text are swapped for double quotes before the JSON is parsed.
		ScanningInfo info = new ScanningInfo(open("PLANE", String.valueOf(scanner).replace('\'', '"'), scan.replace('\'', '"'), "{\"type\": \"CIRCULAR\"}", 0, "E"));
		assertEquals(increment, info.getIncrementType());
		assertEquals(description, info.getScannerDescription());
		assertEquals(cartoAxes, info.getNbCartoAxis());
	}

	/**
	 * PLANE and CYLINDER are tried only at surface index 0. NOZZLE has two faces and TEE has four,
	 * counted from index 0.
	 */
	@ParameterizedTest
	@CsvSource({
			"PLANE, 0, PLANE, NA",
			"CYLINDER, 0, PIPE, NA",
			"NOZZLE, 0, NOZZLE, PRIMARY",
			"NOZZLE, 1, NOZZLE, SECONDARY",
			"TEE, 0, TWELD, P1A",
			"TEE, 1, TWELD, P1B",
			"TEE, 2, TWELD, P2A",
			"TEE, 3, TWELD, P2B"})
	void specimenTypeAndInspectionFace(String specimen, int surfaceIndex, ESpecimenType expectedSpecimen, EInspectionFace expectedFace) throws IOException {
		IAcquisition acquisition = open(specimen, "null", "{\"type\": \"TIMED\"}", "{\"type\": \"CIRCULAR\"}", surfaceIndex, "E");
		assertEquals(expectedSpecimen, new SpecimenInfo(acquisition).getSpecimenType());
		// Both mappings are read from the same acquisition and its single transducer.
		assertEquals(expectedFace, new InspectionFace(acquisition, acquisition.getTransducers().get(0)).getInspectionFace());
	}

	@Test
	void noEmitterTransducerHasNoInspectionFace() throws IOException {
		// On a NOZZLE, surface index 0 would give PRIMARY, so the NA expected here comes from the
		// null transducer alone.
		IAcquisition acquisition = open("NOZZLE", "null", "{\"type\": \"TIMED\"}", "{\"type\": \"CIRCULAR\"}", 0, "E");
		assertEquals(EInspectionFace.NA, new InspectionFace(acquisition, null).getInspectionFace());
	}
}
