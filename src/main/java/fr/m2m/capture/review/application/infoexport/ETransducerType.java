/*
 * Transducer categories that TransducerInfo picks from element counts and probe sharing.
 */
package fr.m2m.capture.review.application.infoexport;

/**
 * Different types of transducers.
 */
public enum ETransducerType {
	Linear,
	Matrix,
	DLA,
	DMA,
	Conv,
	ConvSE;
}
