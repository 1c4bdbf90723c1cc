// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review;

import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.scan.IScan;
import fr.m2m.capture.review.scanner.IScanner;
import fr.m2m.capture.review.specimen.ISpecimen;
import fr.m2m.capture.review.transducer.ITransducer;
import java.io.Closeable;
import java.util.List;

public interface IAcquisition extends Closeable {
	String getName();
	/** File size in bytes. */
	long getSize();
	String getSoftwareVersion();
	boolean isSnapshot();
	IHardware getHardware();
	ISpecimen getSpecimen();
	/** Null when no scanner is used. */
	IScanner getScanner();
	IScan getScan();
	List<ITransducer> getTransducers();
	List<ISalvo> getSalvos();
}
