// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review;

public interface IHardware {
	String getProductType();
	String getSerialNumber();
	String getProductRevision();
}
