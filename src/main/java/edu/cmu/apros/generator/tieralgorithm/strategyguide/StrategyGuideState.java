package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.GeneratorForwardingListener;
import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.DataBase;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.generator.tools.Table;
import edu.cmu.apros.proof.PartialProofTree;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A class used to store all the information required by the strategy guide. 
 */
public class StrategyGuideState {
    /**
     * Shared with StrategyGenerator and the rest of the generator. The proof tree, database and
     * boundary-reasoning flag are read through it rather than copied.
     */
    private GlobalAprosData globalAprosData;

    // stores the first failed occurrence after the last successful extraction
    private Occurrence failTemporary;
    
    /**
     * Keeps a pointer to a failed open occ waiting for an update using the 
     * extraction boundary table.
     */
    private Occurrence updateUsingExtBoundTable;
    
    /**
     * If <code>true</code>, the method <code>compute</code> has been called 
     * after the last update of an open goal occurrence and before computing 
     * an attempt to find a solution and before creating the corresponding node. 
     */
    private boolean updateExtBoundary;
    
    /**
     * Rows are open-goal occurrences and fields are StrategyTypes constants. StrategyGenerator
     * fills it and StrategyGuide.forget removes rows.
     */
    private Table occTable;
    
    /** Only used when Extraction boundary reasoning is turned ON. */
    private Occurrence lastFailedExtraction;
    
    /** 
     * Only used when Extraction boundary reasoning is turned ON. 
     *
     * Set of occurrences that are present in some substitution table and do not
     * appear in any extraction table. Computed by the Extraction Boundary Algorithm.
     */
    private Set occsWithSubsOnly;

    /** Only used when Extraction boundary reasoning is turned ON. */
    private ConsistencySearch consistencySearch;
    
    private Substitution sub;
    
    /** The extraction boundary tree updated by the Extraction Boundary Algorithm.*/
    private ExtractionBoundaryTree extBoundTree;
    
    /**
     * @see CombinationChooser#getExtracionCombination(ExtractionBoundary, FailureReason)
     */
    private Combination lastCombination;
    
    /**
     * @see ModificationChooser#suggestOccToUpdate(ExtractionBoundary)
     */
    private List updateList;
    
    /**
     * No setter exists, so both flags always stay true.
     */
    private boolean storeFailure = true;
    private boolean storeSuccess = true;

    private StrategyGenerator strategyGenerator;
    
    private GeneratorSupport generatorSupport;
    
    public StrategyGuideState(Substitution sub, 
	    List openGoals, GlobalAprosData globalAprosData) {
	// This is created before the boundary tree's listener is registered, because that listener
	// forwards into it.
	generatorSupport = new GeneratorSupport(this);
	this.globalAprosData = globalAprosData;
	occTable = Table.createTable();
	this.sub = sub;
	extBoundTree = 
	    ExtractionBoundaryTree.getNew(
		    globalAprosData.getPartialProofTree(), openGoals);
	// This must follow the assignment of globalAprosData, because the StrategyGenerator
	// constructor reads the proof tree and database through this object.
	strategyGenerator = new StrategyGenerator(this, globalAprosData);
	// setup listeners
	extBoundTree.getGeneratorSupport().addGeneratorListener(
		new GeneratorForwardingListener(getGeneratorSupport()));
	// Starts empty rather than null, so callers can add to it without a check.
	updateList = new LinkedList();
    }
    
    /**
     * Returns the same tree as getProofGraph.
     */
    public PartialProofTree getProofTree() {
    	return globalAprosData.getPartialProofTree();
    }

    /** 
     * @see StrategyGuideState#failTemporary 
     * */
    public Occurrence getFailTemporary() {
	    return failTemporary;
    }

    /** 
     * @see StrategyGuideState#failTemporary 
     * */
    public void setFailTemporary(Occurrence failTemporary) {
	    this.failTemporary = failTemporary;
    }

    public Occurrence updateUsingExtBoundTable() {
	return updateUsingExtBoundTable;
    }

    public void setUpdateUsingExtBoundTable(Occurrence occWaitingForUpdate) {
	this.updateUsingExtBoundTable = occWaitingForUpdate;
    }

    public boolean updateExtBoundary() {
	return updateExtBoundary;
    }

    public void setUpdateExtBoundary(boolean updateExtBoundary) {
	this.updateExtBoundary = updateExtBoundary;
    }

    public Table getOccTable() {
        return occTable;
    }

    public void setOccTable(Table occTable) {
        this.occTable = occTable;
    }
    
    /**
     * Inverse of the shared flag. Changing it through setSkipExtBoundReasoning also changes it for
     * every holder of the same GlobalAprosData.
     */
    public boolean isSkipExtBoundReasoning() {
	return !globalAprosData.isExtractionBoundaryReasoning();
    }

    public void setSkipExtBoundReasoning(boolean skipExtBoundReasoning) {
	globalAprosData.setExtractionBoundaryReasoning(
		!skipExtBoundReasoning);
    }

    public Occurrence getLastFailedExtraction() {
        return lastFailedExtraction;
    }

    public void setLastFailedExtraction(Occurrence lastFailedExtraction) {
        this.lastFailedExtraction = lastFailedExtraction;
    }

    /**
     * @see StrategyGuideState#occsWithSubsOnly
     */
    public Set getOccsWithSubsOnly() {
        return occsWithSubsOnly;
    }

    /**
     * @see StrategyGuideState#occsWithSubsOnly
     */
    public void setOccsWithSubsOnly(Set occsWithSubsOnly) {
        this.occsWithSubsOnly = occsWithSubsOnly;
    }
    
    public ConsistencySearch getConsistencySearch() {
        return consistencySearch;
    }

    public void setConsistencySearch(ConsistencySearch consistencySearch) {
        this.consistencySearch = consistencySearch;
    }

    public Substitution getSub() {
        return sub;
    }

    public void setSub(Substitution sub) {
        this.sub = sub;
    }

    public ExtractionBoundaryTree getExtBoundTree() {
        return extBoundTree;
    }

    public void setExtBoundTree(ExtractionBoundaryTree extBoundTree) {
        this.extBoundTree = extBoundTree;
    }

    public PartialProofTree getProofGraph() {
	return globalAprosData.getPartialProofTree();
    }

    public Combination getLastCombination() {
        return lastCombination;
    }

    public void setLastCombination(Combination lastCombination) {
        this.lastCombination = lastCombination;
    }

    public boolean isStoreFailure() {
        return storeFailure;
    }

    public boolean isStoreSuccess() {
        return storeSuccess;
    }

    public List getUpdateList() {
        return updateList;
    }
    public void setUpdateList(List updateList) {
        this.updateList = updateList;
    }

    /**
     * Makes the occurrence table reflect the state in the extraction boundary
     * supplied as the argument. 
     * 
     * @param extractionBoundary an existing extraction boundary
     */
    public void convertOccTableTo(ExtractionBoundary extractionBoundary) {
	// This table holds the rows between the bottom and the boundary of the given extraction
	// boundary.
	Table newOccTable = extractionBoundary.getTableBWBottomAndBoundary();
	// The existing table object is updated in place rather than swapped, so holders of the old
	// reference see the change.
	occTable.raplacePaste(newOccTable);
    }

    public StrategyGenerator getStrategyGenerator() {
	return strategyGenerator;
    }
    
    public GeneratorSupport getGeneratorSupport() {
	return generatorSupport;
    }

    public DataBase getDataBase() {
	return globalAprosData.getDataBase();
    }

    public boolean isStopRequested() {
	return globalAprosData.isStopRequested();
    }
}
