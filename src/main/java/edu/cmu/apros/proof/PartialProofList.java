package edu.cmu.apros.proof;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Language;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A Proof backed by a list of RuleApp. These lists are not necessarily valid Proof.
 * Because of this, addRuleApp( RuleApp ) also returns a boolean representing
 * whether the RuleApp was added or not.
 * <p/> note this is not a mutable Decorator -- if Proof changes, the underlying
 * PartialProof does not.
 */
public final class PartialProofList implements PartialProof
{
    //// Fields.
    /** The Assertion this proof is for. */
    private Assertion assertion;
    /** The top-level Scope containing the premises and goal. */
    private Scope topLevelScope;
    /** A list of the Occurrences at the conclusion of the RuleApps. */
    private List occurrences;
    /** A mapping from Occurrence to the RuleApp above it. */
    private Map appAbove;
    /** The goal Occurrence. */
    private Occurrence goal;
    /** A flag to indicate that there are no more premises. */
    private boolean noMorePremises = false;
    /** A flag indicating that the goal Occurrence was found. */
    private boolean pairFound = false;
    /** proofGraphSupport (created lazily) */
    private transient ProofGraphSupport proofGraphSupport;


    /**
     * Constructs a PartialProofList, including only the premises in the proof.
     */
    public PartialProofList( Assertion assertion )
    {
        // A null assertion is rejected here, before any field is set.
        if ( assertion == null )
            throw new NullPointerException( "Assertion must not be null." );
        this.assertion = assertion;
        this.occurrences = new LinkedList();
        this.appAbove = new HashMap();

        // Create top-level Scope containing the premises.
        List scopeList = new LinkedList();
        // Premises keep their order from the Assertion, both in the scope and in the occurrence
        // list.
        for ( int i = 0; i < assertion.getNumPremises(); i++ )
        {
            scopeList.add( assertion.getPremise( i ) );
        }
        this.topLevelScope = Scope.newTopLevelScope( scopeList );

        // Create Occurrence and RuleApp for each premise.
        for ( int i = 0; i < assertion.getNumPremises(); i++ )
        {
            Occurrence occurrence = new Occurrence( assertion.getPremise( i ), this.topLevelScope );
            // Each premise gets an app with no premises in the top-level scope, so it counts as a
            // premise rule. Because they come first, the grouping rule in addRuleApp holds.
            // noMorePremises stays false, so more premises can still be added before the first
            // derived step.
            RuleApp app = new RuleApp( new Occurrence[]{}, occurrence, PremRule.getInstance() );
            this.occurrences.add( occurrence );
            this.appAbove.put( occurrence, app );
        }
        // The goal is not added to the occurrences. It joins the proof only when some app
        // concludes it.
        this.goal = new Occurrence( assertion.getGoal(), this.topLevelScope );
    }


    /**
     * A copy constructor, this only copies references to the RuleApps, not the
     * actual data. That way, later additions will not affect the original.
     *
     * @param origPPList
     *            The PartialProofList whose data you want.
     */
    public PartialProofList( PartialProofList origPPList )
    {
        // The collections are new, so additions to the copy leave the original unchanged. The
        // Occurrences and RuleApps themselves are shared, and the listener support is not copied,
        // so the copy starts with no listeners.
        this.occurrences = new LinkedList( origPPList.occurrences );
        this.appAbove = new HashMap( origPPList.appAbove );
        this.goal = origPPList.goal;
        this.assertion = origPPList.assertion;
        this.topLevelScope = origPPList.topLevelScope;
        // copy state flags as well
        this.noMorePremises = origPPList.noMorePremises;
        this.pairFound = origPPList.pairFound;
    }


    /**
     * Constructs a PartialProofList copy for an existing Proof object.
     * @param proof The Proof to be copied.
     */
    public PartialProofList( Proof proof )
    {

        List occurrenceList = new ArrayList();
        Map appMap = new HashMap();
        for (int index = 0; index < proof.getNumOccurrences(); index++) {
            Occurrence occurrence = proof.getOccurrence(index);
            RuleApp ruleApp = proof.getRuleAppAbove(occurrence);
            occurrenceList.add( occurrence );
            appMap.put( occurrence, ruleApp );
        }
        this.occurrences = occurrenceList;
        this.appAbove = appMap;
        this.goal = proof.getGoal();
        // A list built from a Proof is treated as complete, so any later addRuleApp call throws.
        this.noMorePremises = true;
        this.pairFound = true;
    }


    /**
     * Constructor that takes a list of RuleApps.
     * @param listappt
     */
    public PartialProofList( List listappt )
    {
        occurrences = new LinkedList();
        appAbove = new HashMap();
        for ( int i=0; i<listappt.size(); i++ )
        {
            // Each app goes through every check in addRuleApp, so the list must be in derivation
            // order with premise apps first.
            addRuleApp( (RuleApp) listappt.get( i ) );
        }
    }


    //// Methods.
    /**
     * @see edu.cmu.apros.proof.PartialProof#getAssertion()
     */
    public Assertion getAssertion(  )
    {
        return this.assertion;
    }


    /**
     * Returns a list containing only the Occurrences in the PartialProofList which are premises.
     * @return List of the Occurrences in the PartialProofList which are premises.
     */
    public List getPremises(  )
    {
        List premises = new ArrayList();
        for ( int i = 0; i < occurrences.size(); i++ )
        {
            Occurrence occurrence = (Occurrence) occurrences.get( i );
            RuleApp app = (RuleApp) appAbove.get( occurrence );
            if ( isPremiseRule( app ) )
            {
                premises.add( occurrence );
            }
        }
        return premises;
    }


    /**
     * Returns the goal Occurrence for this PartialProofList.
     * @return the goal Occurrence for this PartialProofList.
     */
    public Occurrence getGoal(  )
    {
        return goal;
    }


    /**
     * Returns the top-level Scope for this Partial Proof  List.
     * @return the top-level Scope for this Partial Proof  List.
     */
    public Scope getTopLevelScope(  )
    {
        return topLevelScope;
    }


    /**
     * Not supported by this implementation; nothing is added.
     * @return always false
     */
    public boolean addRuleApp( int opcode, Formula conclusion, Scope scope,
            Rule rule, int[] indices  )
    {
        // The arguments are ignored.
        return false;

    }

    /**
     * @see edu.cmu.apros.proof.PartialProof#addRuleApp( RuleApp )
     * if this operation is successful, listeners are notified.
     */
    public boolean addRuleApp( RuleApp app )
    {
        // First, check that rule App doesn't already exist.
        for ( int i = 0; i < occurrences.size(); i++ )
        {
            RuleApp existingApp = (RuleApp) appAbove.get( occurrences.get( i ) );
            if ( existingApp.equals( app ) == true )
            {
                // A duplicate app is rejected quietly: nothing is thrown and listeners are not
                // notified. The check uses equals against every existing app, so its cost grows
                // with the proof length.
                return false; // Rule already in list, just return.
            }
        }

        // Next, check premises.
        for ( int i = 0; i < app.getNumPremises(); i++ )
        {
            // Every premise must already be the conclusion of an earlier app. This keeps the list
            // in derivation order, so each step cites only earlier lines and the printed premise
            // numbers point upward.
            if ( occurrences.contains( app.getPremise( i ) ) == false )
            {
                throw new IllegalArgumentException( "Premise of "
                        + "rule not contained in proof steps so far:" + app );
            }
        }

        // This check comes after the duplicate and premise checks, so re-adding an existing app
        // still returns false instead of throwing once the goal is found.
        if ( pairFound == true )
        {
            throw new IllegalArgumentException( "The goal of the proof has already been proven: " + goal );
        }

        // Check that premises are grouped at the beginning of the list.
        if ( isPremiseRule( app ) == false )
        {
            // The first non-premise app closes the premise block for good. The flag stays set even
            // if the distinctness check below throws.
            noMorePremises = true;
        }
        // This is reached only by a premise app arriving after the block was closed, because a
        // non-premise app has just set the flag but fails the second test.
        if ( noMorePremises == true && isPremiseRule( app ) == true )
        {
            throw new IllegalArgumentException( "All premises "
                    + "should be grouped at the beginning of the list of " + "apps:" + app );
        }

        // Next, check if the Occurrence is already contained in (the conclusion of) some other RuleApp.
        if ( occurrences.contains( app.getConclusion() ) )
        {
            throw new IllegalArgumentException( "Occurrences " + "in the proof must all be distinct: " + app.getConclusion() );
        }

        // Now, add the occurrence.
        Occurrence o = app.getConclusion();
        if ( isGoalPair( o ) )
        {
            pairFound = true;
        }
        // The list and the map are updated together, so every listed occurrence has an app above
        // it. Listeners are told only after both updates are done.
        occurrences.add( app.getConclusion() );
        appAbove.put( app.getConclusion(), app );

        // let listeners know something has changed //
        getProofGraphSupport().fireRuleAppAdded( app );
        return true;
    }


    /**
     * @see edu.cmu.apros.proof.PartialProof#getNumOccurrences()
     */
    public int getNumOccurrences(  )
    {
        return occurrences.size();
    }


    /**
     * @see edu.cmu.apros.proof.PartialProof#getOccurrence( int )
     */
    public Occurrence getOccurrence( int index )
    {
        return (Occurrence) occurrences.get( index );
    }

    /**
     * @see edu.cmu.apros.proof.PartialProof#getIndex( Occurrence )
     */
    public int getIndex( Occurrence occ )
    {
        return occurrences.indexOf( occ );
    }

    /**
     * @see edu.cmu.apros.proof.PartialProof#contains( Occurrence occ )
     */
    public boolean contains( Occurrence occ )
    {
        return occurrences.contains( occ );
    }

    /**
     * @see edu.cmu.apros.proof.PartialProof#check()
     */
    public void check(  )
        throws RuleException
    {
        for ( int i = 0; i < getNumOccurrences(); i++ )
        {
            getRuleAppAbove( getOccurrence( i ) ).check();
        }
    }


    /**
     * Returns true if the proof has found the pair <goal, top-level scope>,
     * and false other wise.
     *
     * @return True if the proof has found the pair <goal, top-level scope>,
     *         and false other wise.
     */
    public boolean isProofFinished(  )
    {
        return pairFound;
    }


    /**
     * Removes a RuleApp (and the Occurrence it introduces) from this PartialProof.
     * If the RuleApp is not in the list, then nothing is removed.
     * Listeners are notified in either case.
     * @param a                     The RuleApp to remove.
     *
     * @return true if the application was removed, false otherwise
     */
    public boolean removeRuleApp( RuleApp a )
    {
        boolean removed = false;
        Occurrence o = a.getConclusion();
        RuleApp b = getRuleAppAbove( o ); // Can be null.
        // This compares identity, so an app that is equal to the stored one but is a different
        // instance is not removed.
        if ( b != null && b == a )
        {
            occurrences.remove( o );
            appAbove.remove( o );
            removed = true;
            if ( isGoalPair( o ) )
            {
                pairFound = false;
            }
        }

        // let listeners know something has changed //
        getProofGraphSupport().fireRuleAppRemoved( a );
        return removed;
    }


    /**
     * Returns the RuleApp the introduces a particular Occurrence into the
     * proof.
     *
     * @param o
     *            The Occurrence whose RuleApp should be returned.
     * @return the RuleApp with this Occurrence as its conclusion.
     */
    public RuleApp getRuleAppAbove( Occurrence o )
    {
        return (RuleApp) appAbove.get( o ); // Returns null if no RuleApp for Occurrence.
    }


    /**
     * Returns the RuleApp the introduces the Occurrence with a given index
     * into the proof.
     *
     * @param ind
     *            The index of the Occurrence whose RuleApp should be
     *            returned.
     * @return the RuleApp with this Occurrence as its conclusion.
     */
    public RuleApp getRuleAppAbove( int ind )
    {
        return getRuleAppAbove( getOccurrence( ind ) );
    }


    /**
     * Returns a list of all RuleApps in the PartialProofList which have o as a
     * premise.
     *
     * @param o
     *            The Occurrence whose Apps below you wish to collect.
     * @return a list of all RuleApps in the PartialProofList which have o as a
     *         premise.
     */
    public List getRuleAppsBelow( Occurrence o )
    {
        List list = new LinkedList();
        for ( int i = 0; i < occurrences.size(); i++ )
        {
            Occurrence occurrence = (Occurrence) occurrences.get( i );
            RuleApp app = getRuleAppAbove( occurrence );
            Occurrence[] premises = app.getPremises();
            for ( int n = 0; n < premises.length; n++ )
            {
                if ( premises[n].equals( o ) == true )
                {
                    list.add( app );
                }
            }
        }
        return list;
    }


    /**
     * Returns a list of all RuleApps in the PartialProofList which have the
     * Occurrence with the given index as a premise.
     *
     * @param ind
     *            The Occurrence whose Apps below you wish to collect.
     * @return a list of all RuleApps in the PartialProofList which have the
     *         Occurrence with index as a premise.
     */
    public List getRuleAppsBelow( int ind )
    {
        return getRuleAppsBelow( getOccurrence( ind ) );
    }


    /**
     * @see edu.cmu.apros.proof.PartialProof#getLinearizedOccurrences()
     */
    public List getLinearizedOccurrences(  )
    {
        // Callers get a copy, so changing it does not alter the proof.
        return new ArrayList( occurrences );
    }


    /**
     * Returns a list of the Occurrences which have some well-defined
     * justification (e.g. through RuleApps). Other Occurrences are used by
     * RuleApps, but are never introduced into the proof (i.e. by a RuleApp with
     * that Occurrence as a conclusion).
     *
     * @return A list of Occurrences which have a well-defined notion of truth.
     */
    public List getJustifiedOccurrences(  )
    {
        // This is a copy of every listed occurrence, since each one has an app above it.
        List justifiedOccurrences = new ArrayList( occurrences );
        return justifiedOccurrences;
    }


    /**
     * Returns true if there is a working justification for an Occurrence.
     * Note that each Occurrence which is a premise by definition has
     * justification in terms of itself.
     *
     * @param o                     The Occurrence to make sure is justified.
     * @return true if there is a working justification for an Occurrence.
     */
    public boolean isJustified( Occurrence o )
    {
        // Premises end the recursion. Any other occurrence is justified only when every premise of
        // its app is justified in turn.
        if ( isPremise( o ) == true )
        {
            return true;
        }
        RuleApp app = getRuleAppAbove( o );
        if ( app != null && isJustified( app ) == true )
        {
            return true;
        }
        return false;
    }


    /**
     * Returns true if the Occurrence is part of any sort of a chain of steps
     * back to one or more premises. (It can loop back on itself.)
     *
     * @param o
     *            The Occurrence to test for at least one proof stream in.
     * @return true if the Occurrence is part of any sort of a chain of steps
     *         back to one or more premises.
     */
    public boolean isLinkedToPremises( Occurrence o )
    {
        if ( isPremise( o ) == true )
        {
            return true;
        }
        RuleApp app = getRuleAppAbove( o );
        for ( int i = 0; i < app.getNumPremises(); i++ )
        {
            if ( isLinkedToPremises( app.getPremise( i ) ) == true )
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true if o is the goal, or we can derive proof of it down the
     * tree from occurrences which are part of the goal.
     */
    public boolean isInGoalTree( Occurrence o )
    {
        // Only the identical goal instance matches; an equal occurrence does not.
        if ( o == getGoal() )
            return true;

        List appsBelow = getRuleAppsBelow( o );

        if ( appsBelow == null )
            return false;

        // Follow each RuleApp below until the goal is reached.
        for ( Iterator it = appsBelow.iterator(); it.hasNext(); )
        {
            RuleApp below = (RuleApp) it.next();
            if ( isInGoalTree( below.getConclusion() ))
                return true;
        }

        return false;
    }

    /**
     * Returns true if the proof works now -- if there is a justification for the
     * goal Occurrence given these rules.
     *
     * @return true if the proof works now
     */
    public boolean existsProof(  )
    {
        return isJustified( getGoal() );
    }


    /**
     * @see edu.cmu.apros.proof.PartialProof#getProof()
     */
    public Proof getProof(  )
    {
        try
        {
            // Any failure to build a full Proof becomes null, so callers must check for null.
            return new Proof( occurrences, appAbove );
        }
        catch ( Exception e )
        {
            return null;
        }
    }


    /**
     * Methods for ProofGraphListener support.
     */
    public void addProofGraphListener( ProofGraphListener l )
    {
        getProofGraphSupport().addProofGraphListener( l );
    }
    public void removeProofGraphListener( ProofGraphListener l )
    {
        getProofGraphSupport().removeProofGraphListener( l );
    }



    /**
     * @see java.lang.Object#toString()
     */
    public final String toString(  )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "\nPartial Proof List:" );
        // The width is the digit count of the largest line number, e.g. 12 occurrences give 1 +
        // (int)(log 12 / log 10) = 2. With no occurrences the value is meaningless, but the loop
        // below never reads it.
        int maxFillColumns = 1 + (int) ( Math.log( getNumOccurrences() ) / Math.log( 10 ) );
        for ( int i = 0; i < getNumOccurrences(); i++ )
        {
            Occurrence o = getOccurrence( i );
            RuleApp ra = getRuleAppAbove( o );
            int startCol = buffer.length();
            // This is the digit count of this line number, so line 7 gets 2 - 1 = 1 leading space
            // when there are 12 lines, which right-aligns the numbers.
            int currColumns = 1 + (int) ( Math.log( i + 1 ) / Math.log( 10 ) );
            buffer.append( "\n  " );
            for ( int k = 0; k < maxFillColumns - currColumns; k++ )
            {
                buffer.append( " " );
            }
            if ( o.getFormula().getLanguage() == Language.OBJECT_LANGUAGE )
            {
                buffer.append( "\t*" );
            }
            buffer.append( i + 1 ); // First Occurrence is line number 1.
            buffer.append( "." );

            // Add empty spaces to make the 8th column.
            fillSpacesToCol( buffer, startCol, 8 );

            // Include a '|' or '!' for each depth.
            Scope level = o.getScope();
            for ( int j = 0; j <  level.getDepth() + 1; j++ )
            {
                if ( j == 0 )
                {
                    buffer.append( "" );
                }
                else if ( ( ( j / 2 ) * 2 + 1 ) == j )
                {
                    buffer.append( "|" );
                }
                else
                {
                    buffer.append( "!" );
                }
            }

            // Write out the step.
            buffer.append( o.getFormula() );

            // Figure out how much to fill out the line for the rule app, and
            // create a column to (hopefully) line things up.
            int maxStartCol = 50;
            // The rule column starts at 50 and moves right in steps of 10 until at least two
            // columns are left after the formula. For example, a line already 55 wide gives 57 >
            // 50, so the rule starts at column 60.
            while ( buffer.length() - startCol + 2 > maxStartCol )
            {
                maxStartCol += 10;
            }

            fillSpacesToCol( buffer, startCol, maxStartCol );
            // A step with no premises outside the top level is followed by a dashed separator at
            // the same depth.
            if ( ra.getNumPremises() == 0 && !o.getScope().isTopLevel() )
            {
                // We're at the end of a scope.
                appendRule( buffer, ra );
                // Write out the line separating the rule from the next.
                startCol = buffer.length();
                buffer.append( "\n" );
                fillSpacesToCol( buffer, startCol, 8 );
                // Include a '|' or '!' for each depth.
                for ( int j = 0; j <  level.getDepth() + 1; j++ )
                {
                    if ( j == 0 )
                    {
                        buffer.append( "" );
                    }
                    else if ( ( ( j / 2 ) * 2 + 1 ) == j )
                    {
                        buffer.append( "|" );
                    }
                    else
                    {
                        buffer.append( "!" );
                    }
                }
                buffer.append( "------------" );
            }
            else
            {
                appendRule( buffer, ra );
                // Don't need endl'd spaced because the next element of
                // the list is handled above.
            }
        }
        return buffer.toString();
    }


    /**
     * Fills spaces in a StringBuffer to take it to a certain column.
     *
     * @param buffer
     *            The StringBuffer to fill in with spaces.
     * @param startCol
     *            The start column for this whole block of columns.
     * @param col
     *            The end column you want to fill it up to.
     */
    private void fillSpacesToCol( StringBuffer buffer, int startCol, int col )
    {
        // The target is relative to startCol, the start of the current line, not to the whole
        // buffer. If the line is already past that column, nothing is appended.
        for ( int i = buffer.length(); i < startCol + col; i++ )
        {
            buffer.append( " " );
        }
    }


    /**
     * Returns true if a RuleApp is a premise application.
     *
     * @param app
     *            The RuleApp in question.
     * @return true if a RuleApp is a premise application.
     */
    private boolean isPremiseRule( RuleApp app )
    {
        // Both conditions are required. An app with no premises inside an inner scope is not a
        // premise, so it does not break the grouping rule in addRuleApp.
        boolean isPremiseWithoutScope = ( app.getNumPremises() == 0 );
        boolean outerScope = app.getConclusion().getScope().isTopLevel();
        return isPremiseWithoutScope && outerScope;
    }


    /**
     * Appends to a StringBuffer a rule name, as well as it's arguments.
     *
     * @param buffer
     *            The StringBuffer to append to.
     * @param app
     *            The RuleApp to append on to the buffer.
     */
    private void appendRule( StringBuffer buffer, RuleApp app )
    {
        if ( app == null )
        {
            buffer.append( "--no rule--" );
        }
        else
        {
            buffer.append( app.getRule() );
            buffer.append( " " );
            Occurrence[] premises = app.getPremises();
            for ( int i = 0; i < premises.length; i++ )
            {
                // +1 because the list is zero-indexed, while we want the first
                // premise to be line number 1.
                buffer.append( getIndex( premises[i] ) + 1 );
                if ( i < app.getNumPremises() - 1 )
                {
                    buffer.append( ", " );
                }
            }
        }
    }


    /**
     * Returns true if there is a valid justification for the RuleApp.
     *
     * @param app
     *            The RuleApp hat must have a valid justification.
     * @return true if there is a valid justification for the RuleApp.
     */
    private boolean isJustified( RuleApp app )
    {
        for ( int i = 0; i < app.getNumPremises(); i++ )
        {
            if ( isJustified( app.getPremise( i ) ) == false )
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true if the Occurrence is the goal formula in the top-level Scope.
     */
    private boolean isGoalPair( Occurrence o )
    {
        return o.getScope().isTopLevel() == true && goal != null && o.getFormula().equals( goal.getFormula() ) == true;
    }


    /**
     * Returns true if the Occurrence is introduced by a RuleApp without
     * premises in the top-level Scope. False otherwise.
     */
    private boolean isPremise( Occurrence o )
    {
        // An occurrence with no app above it in this proof is not a premise.
        RuleApp ra = getRuleAppAbove( o );
        Scope level = o.getScope();
        return ra != null && ra.getNumPremises() == 0 && level.isTopLevel();
    }


    /**
     * Create proofGraphSupport if it has not been yet
     */
    private ProofGraphSupport getProofGraphSupport()
    {
        if (proofGraphSupport == null)
        {
            // Created on first use, so listener support costs nothing until it is needed.
            proofGraphSupport = new ProofGraphSupport( this );
        }
        return proofGraphSupport;
    }



}
