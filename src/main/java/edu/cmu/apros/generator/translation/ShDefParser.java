/*
 * Parses text into first-order Formula and Term objects by recursive descent over tokens from a
 * FirstOrderLexer built for the given LanguageSpec. Each public parse call makes a fresh lexer and
 * reads one token of lookahead into a shared field. The private methods then descend by
 * precedence: biconditional is lowest, then implication in either direction, then conjunction and
 * disjunction together, then negations, atoms, quantifiers and parenthesized formulas. A parse
 * must reach EOF or it fails with a ParseException that carries the lexer offset. When pushdown is
 * enabled, quantifiers are moved inward as they are built, and variable names containing an
 * underscore become ShDefVariable instances.
 */
package edu.cmu.apros.generator.translation;

import edu.cmu.apros.generator.language.ShDefVariable;
import edu.cmu.apros.language.AtomicFormula;
import edu.cmu.apros.language.Biconditional;
import edu.cmu.apros.language.ComplexTerm;
import edu.cmu.apros.language.Conjunction;
import edu.cmu.apros.language.Constant;
import edu.cmu.apros.language.Disjunction;
import edu.cmu.apros.language.Existential;
import edu.cmu.apros.language.FirstOrderLanguageSpec;
import edu.cmu.apros.language.Formula;
import edu.cmu.apros.language.Implication;
import edu.cmu.apros.language.LanguageSpec;
import edu.cmu.apros.language.Negation;
import edu.cmu.apros.language.Term;
import edu.cmu.apros.language.Token;
import edu.cmu.apros.language.Universal;
import edu.cmu.apros.language.Variable;
import edu.cmu.apros.translation.firstorder.FirstOrderLexer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShDefParser {

    private LanguageSpec languageSpec = null;
    /**
     * Replaced on every public parse call, so one instance must not run two parses at once; the
     * lookahead in token always belongs to the current lexer.
     */
    private FirstOrderLexer lexer = null;
    /**
     * Lookahead: the token the lexer produced last, which no method has consumed yet.
     */
    private Token token = null;
    /**
     * Off by default, so quantifiers keep the scope they were written with.
     */
    private boolean pushdown = false;

    public ShDefParser() {
        this(new FirstOrderLanguageSpec());
    }

    public ShDefParser(LanguageSpec languageSpec) {
        // Fails here rather than later, when the spec is first handed to a lexer.
        if(languageSpec == null) {
            throw new NullPointerException("Language spec must not be null.");
        }

        this.languageSpec = languageSpec;
    }

    /**
     * When true, each parsed quantifier whose body is a binary connective other than a
     * biconditional is moved onto the side of that connective that mentions the bound variable.
     * See pushdown(Formula).
     */
    public void setPushdown(boolean pushdown) {
        this.pushdown = pushdown;
    }

    public Formula parseFormula(String formula) throws ParseException {
        // The first nextToken primes the lookahead. Requiring EOF afterwards makes trailing input,
        // such as a second formula, an error instead of being ignored.
        lexer = new FirstOrderLexer(formula, languageSpec);
        nextToken();
        Formula ret = parseFormula();
        expect(Token.EOF);
        return ret;
    }

    public Term parseTerm(String term) throws ParseException {
        lexer = new FirstOrderLexer(term, languageSpec);
        nextToken();
        Term ret = parseTerm();
        expect(Token.EOF);
        return ret;
    }

    private Formula parseFormula() throws ParseException {
        return parseIffFormula();
    }

    /**
     * Folds left, so A IFF B IFF C becomes Biconditional(Biconditional(A, B), C).
     */
    private Formula parseIffFormula() throws ParseException {
        Formula f = parseImplFormula();
        while(getToken() == Token.IFF) {
            nextToken();
            Formula g = parseImplFormula();
            f = new Biconditional(f,g);
        }
        return f;
    }

    /**
     * IMPL and REVIMPL share one level and fold left. REVIMPL swaps its operands, so A REVIMPL B
     * yields Implication(B, A), and A IMPL B REVIMPL C yields Implication(C, Implication(A, B)).
     */
    private Formula parseImplFormula() throws ParseException {
        Formula f = parseAndOrFormula();
        while(getToken() == Token.IMPL || getToken() == Token.REVIMPL) {
            if(getToken() == Token.IMPL) {
                nextToken();
                Formula g = parseAndOrFormula();
                f = new Implication(f,g);
            }

            else {
                nextToken();
                Formula g = parseAndOrFormula();
                f = new Implication(g,f);
            }
        }
        return f;
    }


    /**
     * AND and OR have equal precedence and group left to right, so A AND B OR C parses as
     * Disjunction(Conjunction(A, B), C); only parentheses group otherwise.
     */
    private Formula parseAndOrFormula() throws ParseException {
        Formula f = parseBFormula();
        while(getToken() == Token.AND || getToken() == Token.OR) {
            if(getToken() == Token.AND) {
                nextToken();
                Formula g = parseBFormula();
                f = new Conjunction(f,g);
            }

            else {
                nextToken();
                Formula g = parseBFormula();
                f = new Disjunction(f,g);
            }
        }
        return f;
    }

    /**
     * Chooses by the lookahead alone; a binary connective can appear below this level only inside
     * parentheses.
     */
    private Formula parseBFormula() throws ParseException {
        if(getToken() == Token.NOT) {
            return parseNegation();
        }

        else if(getToken() == Token.REL) {
            return parseAtomicFormula();
        }

        else if(getToken() == Token.LUNIV) {
            return parseUniversal();
        }

        else if(getToken() == Token.LEXST) {
            return parseExistential();
        }

        else if(getToken() == Token.LPAREN) {
            return parseParenthesizedFormula();
        }

        else {
            throw new ParseException("B-formulas must begin with NOT, REL, or LPAREN: " + getToken(), lexer.getOffset());
        }
    }

    private Formula parseNegation() throws ParseException {
        expect(Token.NOT);
        // The operand is a single B-formula, so NOT A AND B means (NOT A) AND B.
        Formula ret = new Negation(parseBFormula());
        return ret;
    }

    private Formula parseAtomicFormula() throws ParseException {
        // Read before advancing, since tokenString reports the lexer's current token.
        String relation = tokenString();

        Token p = nextToken();
        Formula ret;
        // Without a following LPAREN the relation takes no arguments. With one, at least one term
        // is required, so P() fails inside parseTermList.
        if(Token.LPAREN == p) {
            nextToken();
            Term[] terms = parseTermList();
            expect(Token.RPAREN);
            ret = new AtomicFormula(relation,terms);
        }

        else {
            Term[] terms = {};
            ret = new AtomicFormula(relation,terms);
        }

        return ret;
    }

    private Formula parseParenthesizedFormula() throws ParseException {
        expect(Token.LPAREN);
        Formula ret = parseFormula();
        expect(Token.RPAREN);
        return ret;
    }

    private Formula parseUniversal() throws ParseException {
        expect(Token.LUNIV);
        // The bound variable must follow LUNIV, then an RPAREN. The body is one B-formula, so in a
        // universal followed by AND Q, Q lies outside its scope unless parentheses enclose both.
        if(getToken() != Token.VAR) {
            throw new ParseException("A quantifier must contain a VAR: " + getToken(), lexer.getOffset());
        }
        String varString = tokenString();
        // The bound variable is made directly as a Variable, without the underscore check that
        // parseVariable applies inside terms.
        Variable variable = new Variable(varString);
        nextToken();
        expect(Token.RPAREN);
        Formula f = parseBFormula();
        // The body was parsed first, so any quantifiers inside it were already pushed down and
        // this call works on their result.
        return pushdown(new Universal(variable,f));
    }

    private Formula parseExistential() throws ParseException {
        expect(Token.LEXST);
        if(getToken() != Token.VAR) {
            throw new ParseException("A quantifier must contain a VAR: " + getToken(), lexer.getOffset());
        }
        String varString = tokenString();
        Variable variable = new Variable(varString);
        nextToken();
        expect(Token.RPAREN);
        Formula f = parseBFormula();
        return pushdown(new Existential(variable,f));
    }

    /**
     * f must be a Universal or Existential, or the cast below fails. If the left side's terms
     * don't contain the variable, the quantifier moves to the right side. Otherwise, if the right
     * side's terms don't, it moves to the left, flipped if that is an implication's antecedent.
     * A biconditional, or a variable on both sides, leaves f unchanged. Example: a
     * quantifier over x of (P(a) AND Q(x)) becomes P(a) AND a quantifier over x of Q(x).
     */
    private Formula pushdown(Formula f) {
        if(!pushdown) return f;
        // The quantifier's body; only a conjunction, disjunction or implication is rewritten.
        Formula g = f.getSubformula(0);
        if(!(g instanceof Conjunction) &&
           !(g instanceof Disjunction) &&
           !(g instanceof Implication)) {
            return f;
        }

        // Each side is tested through the terms it reports; the lists are raw, so their elements
        // are cast to Term below.
        List ls = g.getSubformula(0).getTerms();
        List rs = g.getSubformula(1).getTerms();

        boolean l = false, r = false;

        boolean univ = f instanceof Universal;
        Variable var;
        if(univ) {
            var = ((Universal) f).getVariable();
        }
        else {
            var = ((Existential) f).getVariable();
        }

        for(Iterator i = ls.iterator(); i.hasNext(); ) {
            Term t = (Term) i.next();
            if(t.contains(var)) {
                l = true;
                break;
            }
        }

        for(Iterator i = rs.iterator(); i.hasNext(); ) {
            Term t = (Term) i.next();
            if(t.contains(var)) {
                r = true;
                break;
            }
        }

        Formula lf, rf;
        // The right side is tried first. If the left side does not mention the variable, the
        // quantifier goes right even when neither side mentions it, so a universal over x of (P(a)
        // OR Q(b)) becomes P(a) OR a universal over x of Q(b).
        if(!l) {
            lf = g.getSubformula(0);
            if(univ) {
                // Recursing lets the quantifier keep sinking through nested connectives on that
                // side.
                rf = pushdown(new Universal(var, g.getSubformula(1)));
            }
            else {
                rf = pushdown(new Existential(var, g.getSubformula(1)));
            }
        }
        else if(!r) {
            rf = g.getSubformula(1);
            // The antecedent of an implication takes the dual quantifier.
            if(univ != (g instanceof Implication)) {
                // Taken for a universal over a conjunction or disjunction, and for an existential
                // over an implication. A universal over x of (P(x) IMPL Q(a)) goes to the else
                // branch and becomes an existential over x of P(x), IMPL Q(a).
                lf = pushdown(new Universal(var, g.getSubformula(0)));
            }
            else {
                lf = pushdown(new Existential(var, g.getSubformula(0)));
            }
        }
        else return f;

        Formula ret;
        // Rebuilds the same connective around the new sides, keeping their left-to-right order.
        if(g instanceof Conjunction) {
            ret = new Conjunction(lf,rf);
        }
        else if(g instanceof Disjunction) {
            ret = new Disjunction(lf,rf);
        }
        else if(g instanceof Implication) {
            ret = new Implication(lf,rf);
        }
        else {
            ret = new Biconditional(lf,rf);
        }
        return ret;
    }

    private Term parseTerm() throws ParseException {
        // A term starts with VAR or FUNC; anything else, including an RPAREN after a comma, is an
        // error.
        if(getToken() == Token.VAR) {
            return parseVariable();
        }

        else if(getToken() == Token.FUNC) {
            return parseComplexTerm();
        }

        else {
            throw new ParseException("A term must begin with VAR, or FUNC: " + getToken(), lexer.getOffset());
        }
    }

    private Term parseVariable() throws ParseException {
        if(getToken() == Token.VAR) {
            String v = tokenString();

            nextToken();

            // The underscore decides the class: x gives a plain Variable, while x_1 goes through
            // ShDefVariable.newInstance.
            if(v.indexOf('_') == -1) {
                return new Variable(v);
            }

            else {
                return ShDefVariable.newInstance(v);
            }
        }

        else {
            throw new ParseException("A variable must be a VAR token: " + getToken(), lexer.getOffset());
        }
    }

    private Term parseComplexTerm() throws ParseException {
        if(getToken() != Token.FUNC) {
            throw new ParseException("A complex term must begin with a FUNC token: " + getToken(), lexer.getOffset());
        }

        String f = tokenString();

        // The token after the name decides the result. LPAREN makes a ComplexTerm with at least
        // one argument; any other token is left unconsumed and the name becomes a Constant.
        Token p = nextToken();

        if(Token.LPAREN == p) {
            nextToken();

            // Checked here so that f() gets its own message rather than the generic term error
            // from parseTerm.
            if(getToken() == Token.RPAREN) {
                throw new ParseException("Zero-length term lists for functions are ungrammatical. (Leave the term list off instead, since it's a constant.)", lexer.getOffset());
            }

            Term[] ts = parseTermList();
            expect(Token.RPAREN);
            return new ComplexTerm(f,ts);
        }

        else {
            return new Constant(f);
        }
    }

    private Term[] parseTermList() throws ParseException {
        // Collects comma-separated terms in source order. At least one term is required, and a
        // trailing comma fails in parseTerm.
        List l = new ArrayList();

        l.add(parseTerm());

        while(getToken() == Token.COMMA) {
            nextToken();
            l.add(parseTerm());
        }

        Term[] ret = (Term[]) l.toArray(new Term[0]);
        return ret;
    }

    private void expect(Token token) throws ParseException {
        // Consumes only a matching token. On a mismatch the lookahead is left untouched and the
        // error offset comes from the lexer.
        if(getToken() != token) {
            throw new ParseException("Unexpected token: " + getToken(), lexer.getOffset());
        }

        nextToken();
    }

    private Token getToken() {
        return token;
    }

    private Token nextToken() throws ParseException {
        // Returns the new lookahead so callers can branch on it right after advancing, as the atom
        // and function parsers do.
        token = lexer.nextToken();
        return getToken();
    }

    private String tokenString() {
        // Valid only for the current lookahead, so every caller reads it before calling nextToken.
        return lexer.getTokenString();
    }
}
