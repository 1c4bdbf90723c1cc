/*
 * Classifies the transducer behind one salvo and records its emitter details. The constructor
 * searches the acquisition's transducer list for the first transducer owning the salvo's emitter
 * probe and the first owning its receiver probe. It then reads the emitter probe's element dicing
 * to get longitudinal and transverse element counts. Those counts, together with whether emission
 * and reception share one probe, pick the transducer type. Everything is fixed at construction and
 * read back through getters.
 */
package fr.m2m.capture.review.application.infoexport;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.transducer.EDicingType;
import fr.m2m.capture.review.transducer.IProbe;
import fr.m2m.capture.review.transducer.ITransducer;

import java.util.List;

public class TransducerInfo {
	protected ITransducer emitterTransducer;
	protected ITransducer receiverTransducer;
	private ETransducerType transducerType;
	private int probeEmitter_nbeltslongi;
	private int probeEmitter_nbeltstrans;
	private String emitterName;
	private String receiverName;
	private Double emitterFreq;
	

	/**
	 * Collects the transducer information of the given salvo's emitter and receiver probes.
	 */
	public TransducerInfo(IAcquisition acquisition, ISalvo salvo) {
	

		IProbe probeEmitter = salvo.getEmitter();
		IProbe probeReceiver = salvo.getReceiver();

		List<ITransducer> transducer_list = acquisition.getTransducers();
		
		

		// Only the first matching transducer is kept. If none owns the emitter probe, the name,
		// frequency and emitterTransducer stay null.
		for (ITransducer trans: transducer_list)
		{
			if (trans.getProbes().contains(probeEmitter)){
				this.emitterFreq = trans.getFrequency();
				this.emitterName = trans.getName();
				this.emitterTransducer=trans;
				break;
			}
		}

		for (ITransducer trans: transducer_list)
		{
			if (trans.getProbes().contains(probeReceiver)){
				this.receiverName = trans.getName();
				this.receiverTransducer=trans;
				break;
			}
		}

		

		if (probeEmitter.getElementDicing().type().equals(EDicingType.RECTANGULAR)){
			this.probeEmitter_nbeltslongi = probeEmitter.getElementDicing().asRectangularDicing().getLongitudinalElementCount();
			this.probeEmitter_nbeltstrans = probeEmitter.getElementDicing().asRectangularDicing().getTransversalElementCount();
		}
		else{
			// Non-rectangular dicing counts as a single element in each direction.
			this.probeEmitter_nbeltslongi=1;
			this.probeEmitter_nbeltstrans=1;
		}

		// Same probe for emission and reception
		if (probeEmitter.equals(probeReceiver)){
			if (probeEmitter.getElementDicing().type().equals(EDicingType.RECTANGULAR)) {
				this.probeEmitter_nbeltslongi = probeEmitter.getElementDicing().asRectangularDicing().getLongitudinalElementCount();
				this.probeEmitter_nbeltstrans = probeEmitter.getElementDicing().asRectangularDicing().getTransversalElementCount();

				// With one shared probe, 1 by 1 elements gives Conv. For example, 16 longitudinal
				// by 1 transverse gives Linear, and any transverse count above one gives Matrix.
				if (this.probeEmitter_nbeltstrans == 1) {
					if (this.probeEmitter_nbeltslongi == 1) {
						this.transducerType = ETransducerType.Conv;
					} else {
						this.transducerType = ETransducerType.Linear;
					}
				} else {
					this.transducerType = ETransducerType.Matrix;
				}
			}
			else{
				this.transducerType=ETransducerType.Conv;
			}
		}

		// Separate emitter and receiver probes
		else {
			// With separate probes only the emitter's counts decide: 1 by 1 gives ConvSE, a single
			// transverse row gives DLA, and several rows give DMA.
			if (probeEmitter.getElementDicing().type().equals(EDicingType.RECTANGULAR)){
				if (this.probeEmitter_nbeltstrans==1) {
					if (this.probeEmitter_nbeltslongi==1){
						this.transducerType = ETransducerType.ConvSE;
					}
					else{
						this.transducerType=ETransducerType.DLA;
					}
				}
				else{
					this.transducerType=ETransducerType.DMA;
				}
			}
			else{
				this.transducerType=ETransducerType.ConvSE;
			}
		}
	}




	public ETransducerType getType() {
		return this.transducerType;
	}

	public int getNbEltsLongi() {
		return this.probeEmitter_nbeltslongi;
	}

	public int getNbEltsTrans() {
		return this.probeEmitter_nbeltstrans;
	}

	/**
	 * Name and frequency describe the emitter's transducer only.
	 */
	public String getName() {
		return this.emitterName;
	}

	public Double getFreq() {
		return this.emitterFreq;
	}
	
	public ITransducer getEmitterTransducer() {
		return this.emitterTransducer;
	}
	
	public ITransducer getReceiverTransducer() {
		return this.receiverTransducer;
	}
	

}
