/*
 * Summarises an acquisition's scan setup once, in the constructor, and exposes it through
 * read-only getters. For encoded scans it reads the scanner and the scan's axes to set axis
 * directions, the cartography axis count, the increment type and a scanner label. Any other scan
 * type gets fixed defaults: no directions, no increment, one axis and "No scanner".
 */
package fr.m2m.capture.review.application.infoexport;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.scan.EAxisDirection;
import fr.m2m.capture.review.scan.EScanType;
import fr.m2m.capture.review.scanner.EScannerType;

public class ScanningInfo {
	EScanType scanType;
	EIncrementType incrType;
	EAxisDirection mainAxisDir;
	EAxisDirection secondAxisDir;
	EScannerType scannerType;
	String scannerDescription;
	int nbEncodedAxis;
	int nbCartoAxis;

	public ScanningInfo(IAcquisition acquisition) {
		this.scanType = acquisition.getScan().type();

		// scanning
		if (this.scanType == EScanType.ENCODED) {
			// scanning: scanner
			if (acquisition.getScanner()!= null) {
				this.scannerType = acquisition.getScanner().type();
				this.nbEncodedAxis = acquisition.getScanner().getEncodedAxis().size();

				// scanning: direction
				this.mainAxisDir = acquisition.getScan().asEncodedScan().getMainAxis().getDirection();

				// A second scan axis makes this a two-axis cartography. The increment along it
				// counts as encoded only when the scanner encodes at least two axes, so a scanner
				// with one encoder and a second axis gives MANUAL.
				if (acquisition.getScan().asEncodedScan().getSecondAxis()!=null){
					this.secondAxisDir = acquisition.getScan().asEncodedScan().getSecondAxis().getDirection();
					this.nbCartoAxis=2;
					// scanning: incr type
					if (this.nbEncodedAxis >=2){
						this.incrType = EIncrementType.ENCODED;
					}
					else{
						this.incrType = EIncrementType.MANUAL;
					}
				}              
				else //balayage sur une ligne
				{ 
					this.incrType = EIncrementType.NONE;
					this.nbCartoAxis=1;
				}
				// scanning: scanner description
				switch (this.scannerType) {
				case BASIC:
					this.scannerDescription = "Scanner " + Integer.valueOf(nbEncodedAxis).toString() + " axis";
					break;
				case NOZZLE:
					this.scannerDescription = "Nozzle";
					break;
				case ROLL:
					this.scannerDescription = "Scanner 1axis + incr";
					break;
				case ROTATING_ARM:
					this.scannerDescription = "Rotating arm";
					break;
				default:
				}
			} else {
				// An encoded scan without a scanner leaves directions and increment type null and
				// both axis counts at zero.
				this.scannerDescription = "No scanner";
			}
		} else {
			this.mainAxisDir = null;
			this.secondAxisDir = null;
			this.incrType = EIncrementType.NONE;
			this.nbEncodedAxis = 0;
			this.nbCartoAxis=1;
			this.scannerDescription = "No scanner";
		}
	}

	public String getScannerDescription() {
		return this.scannerDescription;
	}

	public EIncrementType getIncrementType()	{
		return this.incrType;
	}
	
	public int getNbCartoAxis(){
	    return this.nbCartoAxis;
	}

	public EAxisDirection getMainAxisDirection() {
		return this.mainAxisDir;
	}

	public EAxisDirection getSecondAxiDirection() {
		return this.secondAxisDir;
	}

	public EScanType getScanType() {
		return this.scanType;
	}

}
