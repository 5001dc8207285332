/*
 * Fronts the strategy guide: it builds one StrategyGuideState from the substitution, open goals
 * and global data, then three choosers that all share that state. Most public methods just
 * delegate to a chooser or to the state. Events raised on the state's generator support are
 * forwarded to this object's own support, so listeners register here. unexploredStrategy is gated
 * by the extraction boundary reasoning flag kept in the global data.
 */
package edu.cmu.apros.generator.tieralgorithm.strategyguide;

import edu.cmu.apros.generator.GeneratorForwardingListener;
import edu.cmu.apros.generator.GeneratorSupport;
import edu.cmu.apros.generator.language.Substitution;
import edu.cmu.apros.generator.tieralgorithm.util.ExtractionBoundary;
import edu.cmu.apros.generator.tieralgorithm.util.FailureReason;
import edu.cmu.apros.generator.tieralgorithm.util.Strategy;
import edu.cmu.apros.generator.tools.Combination;
import edu.cmu.apros.generator.tools.GlobalAprosData;
import edu.cmu.apros.proof.util.Occurrence;

import java.util.List;

public class StrategyGuide {
    private StrategyGuideState sGState;
    private StrategyChooser strategyChooser;
    private CombinationChooser combinationChooser;
    private ModificationChooser modificationChooser;
    private GeneratorSupport generatorSupport;
    
    /**
     * generatorSupport must be created before the state, because the forwarding listener added
     * next is built from getGeneratorSupport(). Created later, it would forward to null.
     */
    public StrategyGuide(Substitution sub, List openGoals, GlobalAprosData aprosData) {
	generatorSupport = new GeneratorSupport(this);
	sGState = new StrategyGuideState(sub, openGoals, aprosData);
	sGState.getGeneratorSupport().addGeneratorListener(
		new GeneratorForwardingListener(getGeneratorSupport()));
	strategyChooser = new StrategyChooser(sGState, aprosData.getDataBase());
	combinationChooser = new CombinationChooser(sGState);
	modificationChooser = new ModificationChooser(sGState);
    }
    
    /**
     * Removing the row lets a later computeStrategies call, which skips occurrences already in the
     * table, fill this occurrence's strategies again. The not-failable record is cleared from the
     * shared database too.
     */
    public void forget(Occurrence node) {
	sGState.getOccTable().remove(node);
	sGState.getDataBase().removeNotFailable(node);
    }
    
    /**
     * Counts the table's rows, one per occurrence that currently has strategy records.
     */
    public int infoSize() {
	return sGState.getOccTable().numRows();
    }

    public boolean isSkipExtBoundReasoning() {
        return sGState.isSkipExtBoundReasoning();
    }

    /**
     * The flag is stored inverted in the global data as the extraction boundary reasoning setting.
     * Setting it to true therefore turns that reasoning off for everything sharing the same global
     * data.
     */
    public void setSkipExtBoundReasoning(boolean skipExtBoundReasoning) {
        sGState.setSkipExtBoundReasoning(skipExtBoundReasoning);
    }
    
    /**************************************************************************
     * Methods of strategy chooser
     *************************************************************************/
    
    public Strategy getStrategy(Occurrence occurrence) {
	return strategyChooser.getStrategy(occurrence);
    }
    
    /**************************************************************************
     * Methods of combination chooser
     *************************************************************************/
    
    /**
     * Chooses an extraction/substitution combination.
     * @param reason if not <code>null</code>, an updated combination must not
     * same as the old one and the update must result in a removal of the old combination
     */
    public Combination getExtracionCombination(ExtractionBoundary extractionBoundary,
	    FailureReason reason) {
        return combinationChooser.getExtracionCombination(extractionBoundary, reason);
    }

    /**************************************************************************
     * Methods of modification chooser
     *************************************************************************/
    
    /**
     * Suggests an occurrence to update for the given extraction boundary.
     */
    public Occurrence suggestOccToUpdate(ExtractionBoundary extractionBoundary) {
        return modificationChooser.suggestOccToUpdate(extractionBoundary);
    }
    
    public GeneratorSupport getGeneratorSupport() {
	return generatorSupport;
    }

    /**
     * When extraction boundary reasoning is off, this returns null without consulting the chooser,
     * so callers must handle null.
     */
    public Strategy unexploredStrategy() {
	if (isSkipExtBoundReasoning()) {
	    return null;
	} else {
	    return strategyChooser.unexploredStrategy();
	}
    }
}
