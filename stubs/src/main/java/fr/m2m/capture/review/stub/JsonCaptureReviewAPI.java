// Stand-in for the outside acquisition-reading API: reads an acquisition written as JSON.
/*
 * Gson binds the JSON straight into the nested classes below, whose field names are the JSON keys
 * (see stubs/samples/ for whole acquisitions). Opening then resolves the probe names of each salvo
 * to the transducers' own probe objects. Geometry is done for real: raypaths interpolate by time
 * of flight and references translate by the transducer's placement and the encoder coordinates.
 */
package fr.m2m.capture.review.stub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.IHardware;
import fr.m2m.capture.review.data.scan.IEncodedPositionData;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.geometry.IGlobalPoint;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.salvo.ITofdSettings;
import fr.m2m.capture.review.scan.EAxisDirection;
import fr.m2m.capture.review.scan.EScanType;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.IScanAxis;
import fr.m2m.capture.review.scan.IScanRecording;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.scanner.EScannerType;
import fr.m2m.capture.review.scanner.IScanner;
import fr.m2m.capture.review.specimen.EWeldOrientation;
import fr.m2m.capture.review.specimen.EWeldType;
import fr.m2m.capture.review.specimen.IBasicWeld;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.specimen.IWeld;
import fr.m2m.capture.review.sweep.ESweepType;
import fr.m2m.capture.review.sweep.IRaypath;
import fr.m2m.capture.review.sweep.IShot;
import fr.m2m.capture.review.sweep.ISweep;
import fr.m2m.capture.review.transducer.EDicingType;
import fr.m2m.capture.review.transducer.IElementDicing;
import fr.m2m.capture.review.transducer.IProbe;
import fr.m2m.capture.review.transducer.IRectangularDicing;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class JsonCaptureReviewAPI implements ICaptureReviewAPI {
	@Override
	public IAcquisition openAcquisition(File file) throws IOException {
		Acquisition acquisition;
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			acquisition = new Gson().fromJson(reader, Acquisition.class);
		} catch (JsonParseException e) {
			throw new IOException("Not a valid acquisition: " + file, e);
		}
		if (acquisition == null) {
			throw new IOException("Empty acquisition: " + file);
		}
		acquisition.name = file.getName();
		acquisition.size = file.length();
		for (Salvo salvo : acquisition.salvos) {
			salvo.emitterProbe = acquisition.findProbe(salvo.emitter);
			salvo.receiverProbe = acquisition.findProbe(salvo.receiver);
		}
		return acquisition;
	}

	static class Acquisition implements IAcquisition {
		transient String name;
		transient long size;
		String softwareVersion;
		boolean snapshot;
		Hardware hardware;
		Specimen specimen;
		Scanner scanner;
		Scan scan;
		List<Transducer> transducers = new ArrayList<>();
		List<Salvo> salvos = new ArrayList<>();

		Probe findProbe(String probeName) throws IOException {
			for (Transducer transducer : transducers) {
				for (Probe probe : transducer.probes) {
					if (probe.name.equals(probeName)) {
						return probe;
					}
				}
			}
			throw new IOException("No transducer holds probe " + probeName);
		}

		public String getName() { return name; }
		public long getSize() { return size; }
		public String getSoftwareVersion() { return softwareVersion; }
		public boolean isSnapshot() { return snapshot; }
		public IHardware getHardware() { return hardware; }
		public ISpecimen getSpecimen() { return specimen; }
		public IScanner getScanner() { return scanner; }
		public Scan getScan() { return scan; }
		public List<ITransducer> getTransducers() { return Collections.unmodifiableList(transducers); }
		public List<ISalvo> getSalvos() { return Collections.unmodifiableList(salvos); }
		public void close() { }
	}

	static class Hardware implements IHardware {
		String productType;
		String serialNumber;
		String productRevision;

		public String getProductType() { return productType; }
		public String getSerialNumber() { return serialNumber; }
		public String getProductRevision() { return productRevision; }
	}

	static class Specimen implements ISpecimen {
		fr.m2m.capture.review.specimen.ESpecimenType type;
		Weld weld;

		public fr.m2m.capture.review.specimen.ESpecimenType type() { return type; }
		public IWeld getWeld() { return weld; }
	}

	static class Weld implements IWeld, IBasicWeld {
		EWeldType type;
		EWeldOrientation orientation;

		public EWeldType type() { return type; }
		public IBasicWeld asBasicWeld() { return this; }
		public EWeldOrientation getOrientation() { return orientation; }
	}

	static class Scanner implements IScanner {
		EScannerType type;
		List<String> encodedAxis = new ArrayList<>();

		public EScannerType type() { return type; }
		public List<String> getEncodedAxis() { return encodedAxis; }
	}

	/** A timed scan uses duration and step; an encoded one its axes and trigger positions. */
	static class Scan implements ITimedScan, IEncodedScan, IScanRecording, IEncodedScanDataAccess {
		EScanType type;
		double duration;
		double step;
		Axis mainAxis;
		Axis secondAxis;
		List<Position> positions = new ArrayList<>();

		public EScanType type() { return type; }
		public ITimedScan asTimedScan() { return this; }
		public IEncodedScan asEncodedScan() { return this; }
		public double getDuration() { return duration; }
		public double getStep() { return step; }
		public IScanAxis getMainAxis() { return mainAxis; }
		public IScanAxis getSecondAxis() { return secondAxis; }
		public IScanRecording getRecording() { return this; }
		public IEncodedScanDataAccess createEncodedScanAccess() { return this; }

		public List<Integer> getTriggerIds() {
			return positions.stream().map(p -> p.trigger).collect(Collectors.toList());
		}

		public IEncodedPositionData getEncodedPosition(int triggerId) {
			return positions.stream().filter(p -> p.trigger == triggerId).findFirst().orElseThrow();
		}

		public IReference getTransducerScanReference(ITransducer transducer) {
			return new Reference(((Transducer) transducer).placement);
		}

		public IReference getTransducerScanReference(ITransducer transducer, double mainCoord, double secondCoord) {
			Point placement = ((Transducer) transducer).placement;
			return new Reference(new Point(placement.x + mainCoord, placement.y + secondCoord, placement.z));
		}
	}

	static class Axis implements IScanAxis {
		double start;
		double end;
		double length;
		double step;
		EAxisDirection direction;

		public double getStart() { return start; }
		public double getEnd() { return end; }
		public double getLength() { return length; }
		public double getStep() { return step; }
		public EAxisDirection getDirection() { return direction; }
	}

	static class Position implements IEncodedPositionData {
		int trigger;
		double main;
		double second;

		public double getMainAxisCoord() { return main; }
		public double getSecondAxisCoord() { return second; }
	}

	static class Transducer implements ITransducer {
		String name;
		double frequency;
		int surfaceIndex;
		Point placement = new Point(0, 0, 0);
		List<Probe> probes = new ArrayList<>();

		public String getName() { return name; }
		public double getFrequency() { return frequency; }
		public List<IProbe> getProbes() { return Collections.unmodifiableList(probes); }
		public int getSurfaceIndex() { return surfaceIndex; }
	}

	static class Probe implements IProbe {
		String name;
		Dicing dicing;

		public IElementDicing getElementDicing() { return dicing; }
	}

	static class Dicing implements IElementDicing, IRectangularDicing {
		EDicingType type;
		int longitudinalElementCount = 1;
		int transversalElementCount = 1;

		public EDicingType type() { return type; }
		public IRectangularDicing asRectangularDicing() { return this; }
		public int getLongitudinalElementCount() { return longitudinalElementCount; }
		public int getTransversalElementCount() { return transversalElementCount; }
	}

	static class Salvo implements IStandardSalvo {
		String name;
		ESalvoType type;
		String emitter;
		String receiver;
		transient Probe emitterProbe;
		transient Probe receiverProbe;
		Sweep sweep;
		List<Gate> gates = new ArrayList<>();
		TofdSettings tofdSettings;

		public ESalvoType type() { return type; }
		public String getName() { return name; }
		public IProbe getEmitter() { return emitterProbe; }
		public IProbe getReceiver() { return receiverProbe; }
		public ISweep getSweep() { return sweep; }
		public IStandardSalvo asStandardSalvo() { return this; }
		public List<IGate> getGates() { return Collections.unmodifiableList(gates); }
		public ITofdSettings getTofdSettings() { return tofdSettings; }
	}

	static class TofdSettings implements ITofdSettings {
	}

	static class Gate implements IGate {
		String name;
		Recording recording = new Recording();

		public String getName() { return name; }
		public IGateRecording getRecording() { return recording; }
	}

	/** Per trigger, in the order written: one peak per shot, and the signal of each shot if recorded. */
	static class Recording implements IGateRecording, IStandardPeakDataAccess, IStandardSignalDataAccess {
		List<Integer> compressionFactors = new ArrayList<>();
		List<Trigger> triggers = new ArrayList<>();

		public boolean hasPeak() { return triggers.stream().anyMatch(t -> !t.peaks.isEmpty()); }
		public boolean hasSignal() { return triggers.stream().anyMatch(t -> !t.signals.isEmpty()); }
		public List<Integer> getCompressionFactors() { return compressionFactors; }
		public IStandardPeakDataAccess createPeakDataAccess() { return this; }

		public IStandardSignalDataAccess createSignalDataAccess(int compressionFactor) {
			if (!compressionFactors.contains(compressionFactor)) {
				throw new IllegalArgumentException("No signal recorded at compression factor " + compressionFactor);
			}
			return this;
		}

		public List<Integer> getTriggerIds() {
			return triggers.stream().map(t -> t.id).collect(Collectors.toList());
		}

		Trigger trigger(int triggerId) {
			return triggers.stream().filter(t -> t.id == triggerId).findFirst().orElseThrow();
		}

		public List<ISampleData> getPeaks(int triggerId) {
			return Collections.unmodifiableList(trigger(triggerId).peaks);
		}

		public ISignalData getSignal(int triggerId, int shotIndex) {
			List<ISampleData> samples = Collections.unmodifiableList(trigger(triggerId).signals.get(shotIndex));
			return () -> samples;
		}
	}

	static class Trigger {
		int id;
		List<Sample> peaks = new ArrayList<>();
		List<List<Sample>> signals = new ArrayList<>();
	}

	static class Sample implements ISampleData {
		double time;
		double value;

		public double getTime() { return time; }
		public double getValue() { return value; }
	}

	static class Sweep implements ISweep {
		ESweepType type;
		List<Shot> shots = new ArrayList<>();

		public ESweepType type() { return type; }
		public List<IShot> getShots() { return Collections.unmodifiableList(shots); }
	}

	static class Shot implements IShot {
		double angle;
		Raypath raypath;

		public double getAngle() { return angle; }
		public IRaypath getRaypath() { return raypath; }
	}

	static class Raypath implements IRaypath {
		List<Point> points = new ArrayList<>();
		int specimenInputIndex;

		public List<ILocalPoint> getPoints() { return Collections.unmodifiableList(points); }
		public int getSpecimenInputIndex() { return specimenInputIndex; }

		/** Linear between the two points that bracket time; the end segments extend beyond them. */
		public ILocalPoint getPoint(double time) {
			if (points.size() == 1) {
				return points.get(0);
			}
			int i = 0;
			while (i < points.size() - 2 && points.get(i + 1).time <= time) {
				i++;
			}
			Point a = points.get(i);
			Point b = points.get(i + 1);
			double f = (time - a.time) / (b.time - a.time);
			return new Point(a.x + f * (b.x - a.x), a.y + f * (b.y - a.y), a.z + f * (b.z - a.z));
		}
	}

	/** A point; time is its time of flight when it lies on a raypath. */
	static class Point implements ILocalPoint, IGlobalPoint {
		double x;
		double y;
		double z;
		double time;

		Point(double x, double y, double z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public double getX() { return x; }
		public double getY() { return y; }
		public double getZ() { return z; }
	}

	/** A frame whose origin is a translation of the global one. */
	static class Reference implements IReference {
		final Point origin;

		Reference(Point origin) {
			this.origin = origin;
		}

		public IGlobalPoint convertToGlobal(ILocalPoint p) {
			return new Point(p.getX() + origin.x, p.getY() + origin.y, p.getZ() + origin.z);
		}

		public ILocalPoint convertToLocal(IGlobalPoint p) {
			return new Point(p.getX() - origin.x, p.getY() - origin.y, p.getZ() - origin.z);
		}
	}
}
