/*
 * Holds state shared across a proof-generation run: a formula database and a partial proof tree,
 * both null until their setters are called, plus a logic mode flag, a reasoning flag and a stop
 * request.
 */
package edu.cmu.apros.generator.tools;

import edu.cmu.apros.proof.PartialProofTree;

public class GlobalAprosData {
	
	// all Formulas DB
	private DataBase dataBase;
	private PartialProofTree partialProofTree;
	/**
	 * Fixed at construction; there is no setter.
	 */
	private boolean intuitionistic; // meta-param
	private boolean extractionBoundaryReasoning;
	/**
	 * Volatile so that a stop set by one thread is seen by another thread that polls
	 * isStopRequested.
	 */
	private volatile boolean stopRequested;

	public GlobalAprosData(boolean intuitionistic){
		this.intuitionistic = intuitionistic;
		this.extractionBoundaryReasoning = false;
		this.stopRequested							 = false;
	}
	
	public PartialProofTree getPartialProofTree() {
		return partialProofTree;
	}

	public void setPartialProofTree(PartialProofTree partialProofTree) {
		this.partialProofTree = partialProofTree;
	}

	public DataBase getDataBase() {
		return dataBase;
	}

	public void setDataBase(DataBase dataBase) {
		this.dataBase = dataBase;
	}	

	public boolean isIntuitionistic() {
		return intuitionistic;
	}
   

	public boolean isExtractionBoundaryReasoning() {
		return extractionBoundaryReasoning;
	}

	public void setExtractionBoundaryReasoning(
			boolean extractionBoundaryReasoning) {
		this.extractionBoundaryReasoning = extractionBoundaryReasoning;
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}
}
