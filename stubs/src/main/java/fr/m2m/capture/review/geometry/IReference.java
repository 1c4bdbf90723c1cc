// Stand-in for the outside acquisition-reading API.
package fr.m2m.capture.review.geometry;

public interface IReference {
	IGlobalPoint convertToGlobal(ILocalPoint point);
	ILocalPoint convertToLocal(IGlobalPoint point);
}
