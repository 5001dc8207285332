package edu.cmu.apros.language.goedel;

import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.LanguageSpec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Specifies the token patterns and connective symbols
 * of the Meta-Language.
 */
public class MetaLanguageSpec implements LanguageSpec {


	/**
	 * A new map is built on every call. HashMap gives no order, so the caller must choose between
	 * overlapping patterns such as LPAREN and LUNIV, or UNIV and NOT.
	 */
	public Map getPatterns() {
		Map patterns = new HashMap();
		Map compiledPatterns = new HashMap();

		patterns.put( GoedelToken.WHITESPACE, "\\s+" );
		patterns.put( GoedelToken.LPAREN, "\\(" );
		patterns.put( GoedelToken.LUNIV, "\\(FORALL" );
		patterns.put( GoedelToken.LEXST, "\\(EXISTS" );
		patterns.put( GoedelToken.UNIV, "FORALL" );
		patterns.put( GoedelToken.EXST, "EXISTS" );
		patterns.put( GoedelToken.NOT, "NOT" );
		patterns.put( GoedelToken.REL, "ZF" );
		// The first letter decides the kind: a to e constants, u to z variables, f to h functions.
		// For example, b12 is a constant.
		patterns.put( GoedelToken.CONST, "[a-e][0-9]*" );
		patterns.put( GoedelToken.VAR, "[u-z][0-9]*" );
		patterns.put( GoedelToken.FUNC, "[f-h][0-9]*" );
		patterns.put( GoedelToken.COMMA, "," );
		patterns.put( GoedelToken.RPAREN, "\\)" );
		patterns.put( GoedelToken.AND, "AND" );
		patterns.put( GoedelToken.OR, "OR" );
		patterns.put( GoedelToken.IMPL, "IMPLIES" );
		patterns.put( GoedelToken.REVIMPL, "REVERSEIMPLIES" );
		patterns.put( GoedelToken.IFF, "IFF" );
		patterns.put( GoedelToken.LBRACKET, "\\[" );
		patterns.put( GoedelToken.RBRACKET, "\\]" );
		patterns.put( GoedelToken.RGOEDBRACKET, ">" );
		patterns.put( GoedelToken.LGOEDBRACKET, "<" );
		// A quote opens an object-language formula, which ObjectLanguageSpec's quote closes.
		patterns.put( GoedelToken.QUOTE, "\\|_" );

		// Anchor each pattern to the current matching position
		for (Iterator i = patterns.keySet().iterator();i.hasNext();){
			GoedelToken token = (GoedelToken)i.next();
			// "\\G" makes a match start exactly where the previous match ended, so a token cannot
			// be found further along the input.
			compiledPatterns.put( token, Pattern.compile( "\\G" + (String)patterns.get( token ) ) );
		}

		return compiledPatterns;
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getAnd()
	 */
	public String getAnd() {
		return "AND";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getOr()
	 */
	public String getOr() {
		return "OR";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getImpl()
	 */
	public String getImpl() {
		return "IMPLIES";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getIff()
	 */
	public String getIff() {
		return "IFF";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getNot()
	 */
	public String getNot() {
		return "NOT";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getExst()
	 */
	public String getExst() {
		return "EXISTS";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getUniv()
	 */
	public String getUniv() {
		return "FORALL";
	}

	/**
	 * Returns true if the given object is the Language.META_LANGUAGE object.
	 * @param o the object to test
	 * @return true if o is Language.META_LANGUAGE
	 */
	public boolean equals(Object o){
		// True only for the object Language.META_LANGUAGE itself; any other MetaLanguageSpec
		// instance compares unequal.
		if(o == Language.META_LANGUAGE) return true;
		return false;
	}

}  // End of class MetaLanguageSpec
