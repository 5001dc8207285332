package edu.cmu.apros.proof;

import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;

/**
 * A rule application consists of a rule, the premises it is applied to
 * and the conclusion it derives.
 *
 */
public class RuleApp {

    /**
     * The premises of this rule application. Each
     * premise is an {@link Occurrence}, meaning
     * this application of rule has a {@link Formula} and a 
     * {@link Scope}.
     */
    protected Occurrence[] premises;
  
    /**
     * The conclusion of this {@link RuleApp}.
     */
    protected Occurrence conclusion;

    /**
     * The rule applied by this rule app.
     */
    protected Rule rule;
  
    /**
     * All fields stay null here. A subclass must set them before getNumPremises, check or toString
     * is called, or those calls throw NullPointerException.
     */
    protected RuleApp() {
        this.premises = null;
        this.conclusion = null;
        this.rule = null;
    }

    /**
     * Constructs a rule app.
     *
     * @param premises The premises of the rule application.
     * @param conclusion The assertion at the consequent of the sequent.
     * @param rule the rule applied.
     * @throws NullPointerException If premises array or any element thereof, 
     * conclusion, or rule is null.
     */
    public RuleApp(Occurrence[] premises,
                   Occurrence conclusion,
                   Rule  rule) {
        // An empty array is accepted, which gives an app with no premises.
        if (premises == null) {
            throw new NullPointerException("Premise array cannot be null.");
        }
        for (int i=0; i < premises.length; i++) {
            // Before throwing, the message lists every premise, the nulls included, along with the
            // conclusion and the rule.
            if (premises[i] == null) {
                String msg = "Null premise for rule application.";
                for (int pi=0; pi < premises.length; pi++) {
                    msg = msg + "\n\tPremise #" + pi + " = " + premises[pi];
                }
                msg = msg + "\n\tConclusion: " + conclusion;
                msg = msg + "\n\tRule = " + rule;
                throw new NullPointerException(msg);
            }
        }
        if (conclusion == null) {
            throw new NullPointerException("Null conclusion");
        }
        if (rule == null) {
            throw new NullPointerException("Null rule");
        }
    
        // The array is stored without a copy, so later changes made by the caller show up in this
        // app. getPremises hands out this same array.
        this.premises = premises;
        this.conclusion = conclusion;
        this.rule = rule;
    }

    /**
     * Returns the number of premises this rule app has.
     * @return The number of premises this rule app has.
     */
    public int getNumPremises() {
        return premises.length;
    }

    /**
     * Returns the <tt>i</tt>-th premise of this rule app.
     * @param index The index of the premise to be returned.
     * @return The <tt>i</tt>-th premise of this rule app.
     */
    public Occurrence getPremise(int index) {
        return premises[index];
    }

    /**
     * Returns the consequent of this rule app.
     * @return The consequent of this rule app.
     */
    public Occurrence getConclusion() {
        return conclusion;
    }

    /**
     * Returns the rule of this rule app.
     * @return The rule of this rule app.
     */
    public Rule getRule() {
        return rule;
    }

    /**
     * Returns all of the premises of this rule app.
     * @return All of the premises of this rule app.
     */
    public Occurrence[] getPremises() {
        return premises;
    }

    /**
     * Checks to see if this rule app is a valid rule application or not.
     * @throws RuleException If this is not a valid rule application.
     */
    public void check() 
        throws RuleException
    {
        // Validity is decided entirely by the rule, given these premises and this conclusion.
        rule.check(premises, conclusion);
    }

    /**
     * Creates a new rule app which is a the substitution of 
     * a specific premise.
     * @param index The index of the premises to substitute.
     * @param premise The new occurrence to replace the indexed 
     * occurrence with.
     * @return The new rule app with a new Occurrence premise.
     */
    public RuleApp substitutePremise(int index, 
                                     Occurrence premise)
    {
        // The copy leaves this app unchanged. An index out of range throws
        // ArrayIndexOutOfBoundsException, and a null premise is rejected by the constructor.
        Occurrence[] newPremises = new Occurrence[ premises.length ];
        System.arraycopy(premises, 0, newPremises, 0, premises.length);
        newPremises[index] = premise;
        return new RuleApp(newPremises, 
                           conclusion, 
                           rule);
    }

    /**
     * Creates a new rule app which is a the substitution of 
     * a conclusion.
     * @param goal The new occurrence to replace the conclusion with.
     * @return The new rule app with a new Occurrence conclusion.
     */
    public RuleApp substituteGoal(
                                  Occurrence goal) 
    {
        // The copy keeps the new app from sharing its premise array with this one.
        Occurrence[] newPremises = new Occurrence[ premises.length ];
        System.arraycopy(premises, 0, newPremises, 0, premises.length);
        return new RuleApp(newPremises, 
                           goal,
                           rule);
    }

    /**
     * Returns this rule app in human readable form.
     * @return This rule app in human readable form.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "[" + getRule() + "] ");
        buffer.append("{");
        for (int i=0; i < getNumPremises(); i++) {
            buffer.append(premises[i].getFormula());
            if (i < getNumPremises()-1) {
                buffer.append(", ");
            }
        }
        buffer.append("} |= ");
        buffer.append(conclusion.getFormula());
    
        // This appends Object.toString, so two apps with the same content still print differently.
        buffer.append(" " + super.toString());

        return buffer.toString();
    }
}
