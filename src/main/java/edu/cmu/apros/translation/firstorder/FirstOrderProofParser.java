/*
 * Turns a text proof into a checked Proof. The text is a "Proof:" header, then numbered lines,
 * each with scope bars, a formula, a rule name and the numbers of the lines it depends on.
 * getLineInfos splits the text into LineInfo records. It uses a FormulaReader to parse each
 * formula, then reads the reader's offset to find where the rule text starts, so those two calls
 * must stay paired. parseProof builds an Assertion whose assumptions are the prem lines and whose
 * goal is the last line's formula. It replays the other lines as RuleApps on a PartialProofList,
 * keeping a stack of Scopes that assum lines push, and finally checks the whole list.
 */
package edu.cmu.apros.translation.firstorder;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.proof.PartialProofList;
import edu.cmu.apros.proof.Proof;
import edu.cmu.apros.proof.RuleApp;
import edu.cmu.apros.proof.rule.AlleRule;
import edu.cmu.apros.proof.rule.AlliRule;
import edu.cmu.apros.proof.rule.AndelRule;
import edu.cmu.apros.proof.rule.AnderRule;
import edu.cmu.apros.proof.rule.AndiRule;
import edu.cmu.apros.proof.rule.AssumRule;
import edu.cmu.apros.proof.rule.ExeRule;
import edu.cmu.apros.proof.rule.ExiRule;
import edu.cmu.apros.proof.rule.FalsumIRule;
import edu.cmu.apros.proof.rule.IffelRule;
import edu.cmu.apros.proof.rule.IfferRule;
import edu.cmu.apros.proof.rule.IffiRule;
import edu.cmu.apros.proof.rule.ImpeRule;
import edu.cmu.apros.proof.rule.ImpiRule;
import edu.cmu.apros.proof.rule.NoteRule;
import edu.cmu.apros.proof.rule.NotiRule;
import edu.cmu.apros.proof.rule.NotqRule;
import edu.cmu.apros.proof.rule.OreRule;
import edu.cmu.apros.proof.rule.OrilRule;
import edu.cmu.apros.proof.rule.OrirRule;
import edu.cmu.apros.proof.rule.PremRule;
import edu.cmu.apros.proof.rule.Rule;
import edu.cmu.apros.proof.rule.RuleException;
import edu.cmu.apros.proof.util.Occurrence;
import edu.cmu.apros.proof.util.Scope;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirstOrderProofParser {

   /**
    * Reads the formula at the start of a proof line.
    */
   public interface FormulaReader {
      /**
       * Parses the formula at the start of the line; what follows it is left unread.
       */
      public Formula parseFormula(String line) throws ParseException;

      /**
       * Returns where the rest of the line, the rule name and line numbers, starts.
       */
      public int getOffset();
   }

   /**
    * Uses a fresh FirstOrderParser and adds no rules beyond the first-order set.
    */
   public static Proof parseProof(String demo) {
      return parseProof(demo, new FirstOrderParser(), new Rule[0]);
   }

   /**
    * Reads the formulas with the given reader, and the rule names among the first-order rules and
    * the given ones.
    */
   public static Proof parseProof(String demo, FormulaReader parser, Rule[] moreRules) {
      List lineInfos = getLineInfos(demo, parser, moreRules);

      List premList = new LinkedList();
      for (int i = 0; i < lineInfos.size(); i++) {
         LineInfo lineInfo = (LineInfo) lineInfos.get(i);
         // Premise lines are found by comparing with == against PremRule.getInstance().
         if (lineInfo.getRule() == PremRule.getInstance())
            premList.add(lineInfo);
      }

      // The last line supplies the goal; a proof with no numbered lines makes get(-1) throw
      // IndexOutOfBoundsException.
      LineInfo conjecturedFormulaLine = (LineInfo) lineInfos.get(lineInfos
               .size() - 1);

      Formula[] assumptions = new Formula[premList.size()];
      for (int i = 0; i < premList.size(); i++) {
         assumptions[i] = ((LineInfo) premList.get(i)).getFormula();
      }
      Formula conjectured_fmla = conjecturedFormulaLine.getFormula();
      Assertion assertion = new Assertion("Anonymous", assumptions,
               conjectured_fmla, AssertionType.CONJECTURE);

      PartialProofList pp = new PartialProofList(assertion);
      Scope currentTopLevelScope = pp.getTopLevelScope();
      LinkedList scopeStack = new LinkedList();
      scopeStack.add(currentTopLevelScope);

      // Skips the first assumptions.length entries, assuming the prem lines come first. With two
      // premises, replay starts at list index 2, and those premise lines are never added as rule
      // apps here.
      for (int i = assumptions.length; i < lineInfos.size(); i++) {
         LineInfo lineInfo = (LineInfo) lineInfos.get(i);
         Rule rule = lineInfo.getRule();
         Formula formula = lineInfo.getFormula();
         int[] lineDeps = lineInfo.getLineDeps();
         int scopeDepth = lineInfo.getScopeDepth();

         // The stack holds the top-level scope plus one entry per open assumption, so a depth of
         // size or less is accepted. For example, with only the top scope present (size 1), an
         // assum at depth 2 throws.
         if (scopeDepth > scopeStack.size()) {
            throw new IllegalArgumentException(
                     "Scope depth may only increase in units of one.");
         }

         // Handle assum's scoping issues.
         if (rule == AssumRule.getInstance()) {
            // Keeps exactly scopeDepth entries before pushing, so the new scope sits at index
            // scopeDepth. A second assum at depth 1 therefore pops the earlier depth-1 scope and
            // opens a sibling scope instead of nesting inside it.
            for (int j = scopeStack.size() - 1; j > scopeDepth - 1; j--) {
               scopeStack.removeLast();
            }
            Scope parent = (Scope) scopeStack.getLast();
            Scope justRestricted = parent.derivedScope(formula);
            scopeStack.addLast(justRestricted);
         } else {
            // Keeps scopeDepth + 1 entries, so a line at depth 1 after [top, s1, s2] uses s1.
            for (int j = scopeStack.size() - 1; j > scopeDepth; j--)
               scopeStack.removeLast();
         }
         Scope currentScope = (Scope) scopeStack.getLast();

         // Build the rule app.
         Occurrence conclusion = new Occurrence(formula, currentScope);
         Occurrence[] premises = new Occurrence[lineDeps.length];
         for (int j = 0; j < lineDeps.length; j++) {
            // Dependencies are 1-based line numbers, so "3" refers to occurrence 2. This only
            // works if the printed numbering follows list order, since the parsed index is not
            // consulted.
            int index = lineDeps[j] - 1;
            premises[j] = pp.getOccurrence(index);
         }
         RuleApp ruleApp = new RuleApp(premises, conclusion, rule);

         pp.addRuleApp(ruleApp);
      }

      try {
         // Checks only after every rule app has been added, and wraps a RuleException in an
         // unchecked exception.
         pp.check();
      } catch (RuleException e) {
         throw new RuntimeException(e);
      }

      Proof proof = pp.getProof();
      return proof;
   }

   /**
    * Immutable record of one parsed line; index is only read by toString.
    */
   private static class LineInfo {
      private int index;
      private int scopeDepth;
      private Formula formula;
      private Rule rule;
      private int[] lineDeps;

      public LineInfo(int thisIndex, int thisScopeDepth, Formula thisFormula,
               Rule thisRule, int[] thisLineDeps) {
         index = thisIndex;
         scopeDepth = thisScopeDepth;
         formula = thisFormula;
         rule = thisRule;
         lineDeps = thisLineDeps;
      }

      public int getIndex() {
         return index;
      }

      public int getScopeDepth() {
         return scopeDepth;
      }

      public Formula getFormula() {
         return formula;
      }

      public Rule getRule() {
         return rule;
      }

      public int[] getLineDeps() {
         return lineDeps;
      }

      public String toString() {
         StringBuffer buf = new StringBuffer();
         buf.append("\nLine info.");
         buf.append("\nIndex = " + getIndex());
         buf.append("\nScope depth = " + getScopeDepth());
         buf.append("\nFormula = " + getFormula());
         buf.append("\nRule = " + getRule());
         buf.append("\nDeps = ");
         for (int i = 0; i < getLineDeps().length; i++)
            buf.append(getLineDeps()[i] + " ");
         return buf.toString();
      }
   }

   private static List getLineInfos(String demo, FormulaReader parser, Rule[] moreRules) {
      List lineInfos = new ArrayList();

      // These variables are reused.
      Pattern indexPat = Pattern.compile("\\G *(\\d+)\\. *");
      // Counts '|' and '!' characters as scope depth. The pattern can match empty, so find
      // succeeds and a line with no bars gets depth 0.
      Pattern boxPat = Pattern.compile("\\G([\\|!]*)");
      Pattern blankLinePat = Pattern.compile("\\s*");
      // Captures the rule name up to whitespace or a comma, plus an optional ", l" or ", r"
      // suffix, as in "&E, l".
      Pattern rulePat = Pattern.compile("\\s*([^\\s,]*(, [lr]\\b)?)");

      // The default delimiters split on whitespace, so the first token is the header word. Later
      // calls switch the delimiter to newline and read whole lines.
      StringTokenizer st = new StringTokenizer(demo);

      // Empty input throws NoSuchElementException here, before the header check.
      String line = st.nextToken();
      if (!isProofLine(line))
         throw new IllegalArgumentException(
                  "The first line should read 'Proof:'.");

      while (st.hasMoreTokens()) {
         line = st.nextToken("\n");

         // Skips the scope-closing lines drawn as bars followed by dashes.
         if (isScopeUnderscore(line))
            continue;
         if (blankLinePat.matcher(line).matches())
            continue;

         Matcher m = indexPat.matcher(line);
         if (!m.find())
            throw new IllegalArgumentException("Index missing.");

         // Knock off the index and proceed.
         int index = Integer.parseInt(m.group(1));
         // The index is parsed but only stored; it does not reorder lines or check numbering.
         line = line.substring(m.end());

         m = boxPat.matcher(line);
         if (!m.find())
            throw new IllegalArgumentException("Could not parse scope lines.");

         int scopeDepth = m.group(1).length();
         line = line.substring(m.end());

         Formula formula = parseFormula(parser, line);
         // The offset must be read right after parseFormula, because it is relative to this same
         // line.
         line = line.substring(parser.getOffset());

         // The first word is the rule name, with its ", l" or ", r" if it has one, and the rest
         // are integer line numbers. For example, "&E, l 2" gives deps {2}. A non-number throws
         // NumberFormatException, and a missing name IllegalArgumentException.
         m = rulePat.matcher(line);
         // lookingAt always succeeds because the pattern can match empty; a missing name then
         // yields "" and getRule throws.
         m.lookingAt();
         Rule theRule = getRule(m.group(1), moreRules);
         StringTokenizer st2 = new StringTokenizer(line.substring(m.end()), " \t,");
         int nLineDeps = st2.countTokens();
         int[] lineDeps = new int[nLineDeps];
         for (int i = 0; i < nLineDeps; i++)
            lineDeps[i] = Integer.parseInt(st2.nextToken());

         lineInfos.add(new LineInfo(index, scopeDepth, formula, theRule,
                  lineDeps));
      }

      return lineInfos;
   }

   /**
    * Built-in rules are searched before moreRules, so an extra rule named like a built-in one is
    * never selected.
    */
   private static Rule[] FIRST_ORDER_RULES = { AlleRule.getInstance(),
            AlliRule.getInstance(), AndelRule.getInstance(),
            AnderRule.getInstance(), AndiRule.getInstance(),
            AssumRule.getInstance(), ExeRule.getInstance(),
            ExiRule.getInstance(), FalsumIRule.getInstance(),
            IffelRule.getInstance(), IfferRule.getInstance(),
            IffiRule.getInstance(), ImpeRule.getInstance(),
            ImpiRule.getInstance(), NoteRule.getInstance(),
            NotiRule.getInstance(), NotqRule.getInstance(),
            OreRule.getInstance(), OrilRule.getInstance(),
            OrirRule.getInstance(), PremRule.getInstance() };

   /**
    * Matches names by the rule's toString, and takes the first exact match.
    */
   private static Rule getRule(String name, Rule[] moreRules) {
      for (int i = 0; i < FIRST_ORDER_RULES.length; i++) {
         Rule rule = FIRST_ORDER_RULES[i];
         if (rule.toString().equals(name)) { return rule; }
      }
      for (int i = 0; i < moreRules.length; i++) {
         if (moreRules[i].toString().equals(name)) { return moreRules[i]; }
      }

      throw new IllegalArgumentException("Unrecognized rule name: " + name);
   }

   /**
    * Prints the trace and converts the checked ParseException into an IllegalArgumentException
    * that carries the offending line.
    */
   private static Formula parseFormula(FormulaReader parser, String line) {
      try {
         return parser.parseFormula(line);
      } catch (ParseException e) {
         e.printStackTrace();
         throw new IllegalArgumentException("Could not parse formula: " + line);
      }
   }

   /**
    * The tokenizer has already stripped surrounding whitespace, so an exact match is enough.
    */
   private static boolean isProofLine(String str) {
      return "Proof:".trim().equals(str);
   }

   private static boolean isScopeUnderscore(String str) {
      // Matches any line containing a run of '|' or '!' followed by at least one '-', such as
      // "|---".
      return Pattern.compile(".*[\\|!]+-+.*").matcher(str).matches();
   }

}
