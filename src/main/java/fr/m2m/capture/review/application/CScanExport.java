/*
 * Turns the peak data of one gate of an acquisition into a C-scan grid and writes it as a CSV
 * table. export opens the acquisition, picks the first standard salvo that has a gate with
 * recorded peaks, and hands it to exportCScanToCSV. That method builds a horizontal scale, a
 * vertical scale and a NaN-filled matrix, laid out according to the scan type (timed, 1D encoded
 * or 2D encoded) and the sweep type. Each trigger's peaks are converted by extractData into dB,
 * time or depth and stored in the cell chosen by trigger order, encoder position or projected peak
 * position. The header row, the horizontal scale and one row per vertical position are then
 * written with a fixed two-decimal format.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.data.scan.IEncodedPositionData;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.dataAccess.IEncodedScanDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.geometry.IGlobalPoint;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.geometry.IReference;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.IStandardSalvo;
import fr.m2m.capture.review.scan.EScanType;
import fr.m2m.capture.review.scan.IEncodedScan;
import fr.m2m.capture.review.scan.IScanAxis;
import fr.m2m.capture.review.scan.ITimedScan;
import fr.m2m.capture.review.sweep.ESweepType;
import fr.m2m.capture.review.sweep.IRaypath;
import fr.m2m.capture.review.sweep.IShot;
import fr.m2m.capture.review.transducer.ITransducer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CScanExport {
	/**
	 * Quantity written in each C-scan cell; unit is only appended to the CSV header text, while
	 * the numbers themselves are converted in extractData.
	 */
	public enum CScanDataType {
		Value("dB"),
		Time("\u00b5s"),
		Depth("mm")
		;
		public String unit;
		CScanDataType(String unit) {
			this.unit = unit;
		}
	}
	
	/**
	 * Exports at most one gate: the loop returns right after the first STANDARD salvo gate whose
	 * recording has peaks, so later salvos and gates are ignored. The acquisition is closed by
	 * try-with-resources on every path, and an IOException from opening or writing is rethrown
	 * unchecked.
	 */
	public static void export(ICaptureReviewAPI captureReviewAPI,
			File captureAcqFile,
			File csvFile,
			CScanDataType dataType,
			ILogger logger
	) {
		try(IAcquisition acquisition = captureReviewAPI.openAcquisition(captureAcqFile)) {
			for (ISalvo salvo : acquisition.getSalvos()) {
				if (salvo.type() == ESalvoType.STANDARD) {
					IStandardSalvo standardSalvo = salvo.asStandardSalvo();
					for (IGate gate : standardSalvo.getGates()) {
						if (gate.getRecording().hasPeak()) {
							logger.println("Export CScan of Salvo "+salvo.getName()+" Gate "+gate.getName()+" into capture_fmc file <"+csvFile.getAbsolutePath()+">");
							exportCScanToCSV(acquisition, standardSalvo, gate, csvFile, dataType, logger);
							logger.println("Export done !");
							return;
						}
					}
				}
			}
			// Reached only when no standard salvo had a gate with peaks; no file is written in
			// that case.
			logger.println("No FMC salvo found !");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Builds header, horizontalScale, verticalScale and cscan in one of three branches, then
	 * writes them; every branch must assign all four because the writing code below uses them
	 * unconditionally. cscan rows match verticalScale entries and cscan columns match
	 * horizontalScale entries. Unsupported scan types throw before csvFile is opened.
	 */
	public static void exportCScanToCSV(IAcquisition acquisition, IStandardSalvo standardSalvo, IGate gate, File csvFile, CScanDataType dataType, ILogger logger) throws IOException {
		// Definit les coordonnees locales des pixels.
		String header;
		double[] horizontalScale, verticalScale;
		double[][] cscan;
		IStandardPeakDataAccess peakDataAccess = gate.getRecording().createPeakDataAccess();
		IStandardSignalDataAccess srcSignalDataAccess = null;
		// A raw signal access is opened only when the recording holds signals at compression
		// factor 1; otherwise it stays null and the per-sample loops below are skipped.
		if ( gate.getRecording().hasSignal()
			&& gate.getRecording().getCompressionFactors().contains(1) ) {
			
			srcSignalDataAccess = gate.getRecording().createSignalDataAccess(1); 
		}
		if(acquisition.getScan().type() == EScanType.TIMED) {
			ITimedScan scanTimer = acquisition.getScan().asTimedScan();
			double duration = scanTimer.getDuration();
			double horizontalStep = scanTimer.getStep();
			// Column count is the truncated duration over step, plus one: duration 2.0 with step
			// 0.3 gives w = 6 and 7 columns at 0, 0.3 … 1.8.
			int w = (int) (duration / horizontalStep);
			
			horizontalScale = new double[w+1];
			for(int i = 0; i <= w; i++) {
				double xi = i * horizontalStep;
				horizontalScale[i] = xi;
			}
			List<IShot> shots = standardSalvo.getSweep().getShots();
			// Rows are one per shot; for a linear sweep each row is labelled by the X coordinate
			// of the raypath point at the specimen input index, otherwise by the shot angle.
			if(standardSalvo.getSweep().type() == ESweepType.LINEAR) {

				header = "Shot (mm) \\ Time (sec) : " + dataType.name()+" ("+dataType.unit+")";
				verticalScale = new double[shots.size()];
				for(int j = 0; j < shots.size(); j++) {
					IShot shot = shots.get(j);
					int input = shot.getRaypath().getSpecimenInputIndex();
					ILocalPoint inputPoint = shot.getRaypath().getPoints().get(input);
					verticalScale[j] = inputPoint.getX();
				}
			}
			else {
				// ELEMENTARY / ANGULAR
				header = "Shot (deg) \\ Time (sec) : " + dataType.name()+" ("+dataType.unit+")";
				verticalScale = new double[shots.size()];
				for(int j = 0; j < shots.size(); j++) {
					IShot shot = shots.get(j);
					verticalScale[j] = shot.getAngle();
				}
			}

			// Initialize each position at NaN value to enable the observer to know if the position has been recorded or not.
			cscan = new double[shots.size()][w+1];
			for(double[] line : cscan) {
				Arrays.fill(line, Double.NaN);
			}
			

			// Calcul la valeur CScan pour toutes les captures recues.
			int ipos = 0;
			// Columns are assigned by trigger order: the n-th trigger id returned fills column n,
			// whatever the id value is. The peaks list is indexed like the sweep's shots, so peak
			// k belongs to shot k and lands in row k.
			for(int triggerId : peakDataAccess.getTriggerIds()) {
				List<ISampleData> peaks = peakDataAccess.getPeaks(triggerId);
				for(int ishot = 0; ishot < peaks.size(); ishot++) {
					IShot shot = shots.get(ishot);
					ISampleData sample = peaks.get(ishot);
					cscan[ishot][ipos] = extractData(sample, shot, dataType);
					if( srcSignalDataAccess != null ) {
						ISignalData data = srcSignalDataAccess.getSignal(triggerId, ishot);
						for ( ISampleData srcSample : data.getSamples() ) {
							extractData(srcSample, shot, dataType);
						}
					}
				}
				ipos++;
			}
		}
		else if(acquisition.getScan().type() == EScanType.ENCODED) {
			IEncodedScan scan = acquisition.getScan().asEncodedScan();
			// An encoded scan with no second axis is handled as a 1D scan with shots as rows;
			// otherwise it becomes a 2D map.
			if(scan.getSecondAxis() == null) {
				// 1D scan
				
				// Get scan parameters (in scan coordinate system).
				IScanAxis axis1D = scan.getMainAxis();
				// length and step fix the column count, while start and end bound which encoder
				// positions are kept.
				double start     = axis1D.getStart();
				double end       = axis1D.getEnd();
				double length    = axis1D.getLength();
				double step      = axis1D.getStep();
				
				// Define scan positions (abscissa)
				int w = (int) (length / step);
				// Columns sit at start + i*step: start 10, length 5 and step 0.5 give w = 10 and
				// 11 columns from 10 to 15.
				horizontalScale = new double[w+1];
				for(int i = 0; i <= w; i++) {
					double xi = start+i*step;
					horizontalScale[i] = xi;
				}							
				List<IShot> shots = standardSalvo.getSweep().getShots();
				if(standardSalvo.getSweep().type() == ESweepType.LINEAR) {

					header =  "Shot (mm) \\ Scan (mm) : " + dataType.name()+" ("+dataType.unit+")";
					verticalScale = new double[shots.size()];
					for(int j = 0; j < shots.size(); j++) {
						IShot shot = shots.get(j);
						int input = shot.getRaypath().getSpecimenInputIndex();
						ILocalPoint inputPoint = shot.getRaypath().getPoints().get(input);
						verticalScale[j] = inputPoint.getX();
					}
				}
				else {
					// ELEMENTARY / ANGULAR
					header =  "Shot (deg) \\ Scan (mm)  : " + dataType.name()+" ("+dataType.unit+")";
					verticalScale = new double[shots.size()];
					for(int j = 0; j < shots.size(); j++) {
						IShot shot = shots.get(j);
						verticalScale[j] = shot.getAngle();
					}
				}

				// Initialize each position at NaN value to enable the observer to know if the position has been recorded or not.
				cscan = new double[shots.size()][w+1];
				for(double[] line : cscan) {
					Arrays.fill(line, Double.NaN);
				}

				// Gather CScan value for each received capture.
				IEncodedScanDataAccess encodedScanDataAccess = scan.getRecording().createEncodedScanAccess();
				for(int triggerId : encodedScanDataAccess.getTriggerIds()) {
					IEncodedPositionData pos = encodedScanDataAccess.getEncodedPosition(triggerId);
					double encodedCoord  = pos.getMainAxisCoord();
					// Triggers whose main-axis encoder coordinate falls outside [start, end] are
					// dropped. Inside, the coordinate is snapped to the nearest column: start 10,
					// step 0.5 and coordinate 12.3 give 2.3 / 0.5 = 4.6, rounded to column 5 at
					// 12.5. A later trigger mapping to the same column overwrites the earlier
					// value.
					if(start <= encodedCoord && encodedCoord <= end) {
						int ipos = (int) Math.round((encodedCoord - start) / step);
						List<ISampleData> peaks = peakDataAccess.getPeaks(triggerId);
						for(int ishot = 0; ishot < peaks.size(); ishot++) {

							IShot shot = shots.get(ishot);
							ISampleData sample = peaks.get(ishot);
							cscan[ishot][ipos] = extractData(sample, shot, dataType);
							if( srcSignalDataAccess != null ) {
								ISignalData data = srcSignalDataAccess.getSignal(triggerId, ishot);
								for ( ISampleData srcSample : data.getSamples() ) {
									extractData(srcSample, shot, dataType);
								}
							}
						}
					}
				}
			}
			else {
				// 2D scan

				// Get main axis parameters (in scan coordinate system).
				header = "Increment (mm) \\ Scan (mm)  : " + dataType.name()+" ("+dataType.unit+")";

				// In the 2D case rows follow the second axis instead of the shots: cscan is (h+1)
				// by (w+1), with both counts taken from truncated length over step, and each peak
				// is placed where it lies in space rather than where the probe was.
				IScanAxis mainAxis = scan.getMainAxis();
				double mainStart     = mainAxis.getStart();
				double mainEnd       = mainAxis.getEnd();
				double mainLength    = mainAxis.getLength();
				double mainStep      = mainAxis.getStep();
				
				// Define main axis encoded positions
				int w = (int) (mainLength / mainStep);
				horizontalScale = new double[w+1];
				for(int i = 0; i <= w; i++) {
					double xi = mainStart+i*mainStep;
					horizontalScale[i] = xi;
				}							

				// Get second axis parameters
				IScanAxis secondAxis = scan.getSecondAxis();
				double secondStart     = secondAxis.getStart();
				double secondEnd       = secondAxis.getEnd();
				double secondLength    = secondAxis.getLength();
				double secondStep      = secondAxis.getStep();
		
				int h = (int) (secondLength / secondStep);
						
				verticalScale = new double[h+1];
				for(int j = 0; j <= h; j++) {
					verticalScale[j] = secondStart + j*secondStep;
				}
				
				List<IShot> shots = standardSalvo.getSweep().getShots();

				// Compute CScan for each received capture.
				IEncodedScanDataAccess encodedScanDataAccess = scan.getRecording().createEncodedScanAccess();
				// The transducer is the first one whose probes include the salvo's receiver;
				// Optional.get throws NoSuchElementException if none does.
				ITransducer transducer = acquisition.getTransducers().stream().filter(t -> t.getProbes().contains(standardSalvo.getReceiver())).findAny().get();
				// scanReference is the transducer reference for the scan as a whole, used as the
				// fixed frame the pixel grid is expressed in.
				IReference scanReference = acquisition.getScan().getTransducerScanReference(transducer);
				cscan = new double[h+1][w+1];
				for(double[] line : cscan) {
					Arrays.fill(line, Double.NaN);
				}
				for(int triggerId : encodedScanDataAccess.getTriggerIds()) {
					IEncodedPositionData pos = encodedScanDataAccess.getEncodedPosition(triggerId);
					// positionReference is the transducer reference at this trigger's two encoder
					// coordinates, so it moves with the probe.
					IReference positionReference = scan.getTransducerScanReference(transducer, pos.getMainAxisCoord(), pos.getSecondAxisCoord());
					List<ISampleData> peaks = peakDataAccess.getPeaks(triggerId);
					for(int ishot = 0; ishot < peaks.size(); ishot++) {
						IShot shot = shots.get(ishot);
						ISampleData sample = peaks.get(ishot);
						
						// Compute position of scanned peak. / scan reference
						ILocalPoint peakPosition_localRef = shot.getRaypath().getPoint(sample.getTime());
						IGlobalPoint peakPosition_globalRef = positionReference.convertToGlobal(peakPosition_localRef);
						ILocalPoint peakPosition_scanRef = scanReference.convertToLocal(peakPosition_globalRef);
						
						// Determine pixel where to draw peak value.
						double mainCoord = peakPosition_scanRef.getX();
						double secondCoord = peakPosition_scanRef.getY();
						// Only peaks inside both axis ranges are stored. Each is rounded to the
						// nearest pixel, with the row from the second axis and the column from the
						// main axis, and later peaks landing on the same pixel overwrite earlier
						// ones.
						if(mainStart <= mainCoord && mainCoord <= mainEnd) {
							if(secondStart <= secondCoord && secondCoord <= secondEnd) {
								int ipos = (int) Math.round((mainCoord - mainStart) / mainStep);
								int jpos = (int) Math.round((secondCoord - secondStart) / secondStep);
								cscan[jpos][ipos] = extractData(sample, shot, dataType);
								if( srcSignalDataAccess != null ) {
									ISignalData data = srcSignalDataAccess.getSignal(triggerId, ishot);
									for ( ISampleData srcSample : data.getSamples() ) {
										extractData(srcSample, shot, dataType);
									}
								}
							}
						}
					}
				}
			}
		}
		else {
			// Scan types other than TIMED and ENCODED are rejected before any output is written.
			throw new UnsupportedOperationException();
		}

		// FileWriter replaces any existing content of csvFile. Each row is assembled in the
		// CSVBuffer, appended to the writer, then the buffer is cleared so rows do not accumulate.
		try(FileWriter writer = new FileWriter(csvFile)) {
			CSVBuffer buffer = new CSVBuffer();
			// Pattern 0.## keeps at most two decimals and drops trailing zeros, so 3.14159 prints
			// as 3.14 and 3.0 as 3; US symbols force a dot as decimal separator whatever the
			// default locale.
			DecimalFormat df = new DecimalFormat("0.##");
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			// Create Headers
			buffer.print(header);
			// First row: the header cell, then one cell per horizontal position.
			for(double x : horizontalScale) {
				buffer.print(df.format(x));
			}
			buffer.newline();
			writer.append(buffer.toString());
			buffer.clear();
			// One line per vertical position
			for(int j = 0; j < cscan.length; j++) {
				// Each following row starts with its vertical label, then holds the cscan values
				// of that row; NaN cells are formatted with the NaN symbol of the US locale.
				double y = verticalScale[j];
				buffer.print(df.format(y));
				for(int i = 0; i < cscan[j].length; i++) {
					double z = cscan[j][i];
					buffer.print(df.format(z));
				}
				buffer.newline();
				writer.append(buffer.toString());
				buffer.clear();
			}
		}
	}
	
	/**
	 * Converts one sample into the chosen quantity: Depth maps the sample time through the shot's
	 * raypath and keeps the Z coordinate, Time returns the raw sample time, and Value returns the
	 * amplitude in decibels.
	 */
	private static double extractData(ISampleData sample, IShot shot, CScanDataType dataType) {
		switch(dataType) {
		case Depth:
			IRaypath rp = shot.getRaypath();
			ILocalPoint p = rp.getPoint(sample.getTime());
			return p.getZ();
			
		case Time:
			return sample.getTime();
			
		case Value:
			// 20·log10 treats the value as an amplitude ratio: 0.5 gives about −6.02 dB, 1 gives 0
			// dB, and 0 gives negative infinity.
			return 20 * Math.log10(sample.getValue());
			
		default:
			throw new UnsupportedOperationException();
		}
	}
}
