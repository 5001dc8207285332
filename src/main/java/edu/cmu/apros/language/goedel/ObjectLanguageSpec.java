package edu.cmu.apros.language.goedel;

import edu.cmu.apros.language.Language;
import edu.cmu.apros.language.LanguageSpec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Specifies the token patterns and connective symbols
 * of the Object-Language.
 */
public class ObjectLanguageSpec implements LanguageSpec {


	public Map getPatterns() {
		Map patterns = new HashMap();
		Map compiledPatterns = new HashMap();

		patterns.put( GoedelToken.WHITESPACE, "\\s+" );
		patterns.put( GoedelToken.LPAREN, "\\(" );
		// The quantifier and its dot are matched together with the parenthesis, so "(A." is
		// distinct from LPAREN followed by REL.
		patterns.put( GoedelToken.LUNIV, "\\(A\\." );
		patterns.put( GoedelToken.LEXST, "\\(E\\." );
		patterns.put( GoedelToken.UNIV, "A" );
		patterns.put( GoedelToken.EXST, "E" );
		patterns.put( GoedelToken.NOT, "~" );
		// The lookahead stops "A." and "E." from matching as relations. A bare "A" or "P" still
		// matches, so REL overlaps UNIV and EXST.
		patterns.put( GoedelToken.REL, "[A-Z]([a-z]*(?!\\.))[0-9]*" );
		patterns.put( GoedelToken.CONST, "[a-e][0-9]*" );
		patterns.put( GoedelToken.VAR, "[u-z][0-9]*" );
		patterns.put( GoedelToken.FUNC, "[f-h][0-9]*" );
		patterns.put( GoedelToken.COMMA, "," );
		patterns.put( GoedelToken.RPAREN, "\\)" );
		patterns.put( GoedelToken.AND, "&" );
		// "v" alone also matches VAR, so only the longer match reads "v." as a disjunction.
		patterns.put( GoedelToken.OR, "v\\." );
		patterns.put( GoedelToken.IMPL, "->" );
		// "<-" is a prefix of "<->", so preferring the longest match keeps a biimplication from
		// being split.
		patterns.put( GoedelToken.REVIMPL, "<-" );
		patterns.put( GoedelToken.IFF, "<->" );
		patterns.put( GoedelToken.QUOTE, "_\\|" );

		// Anchor each pattern to the current matching position
		for (Iterator i = patterns.keySet().iterator();i.hasNext();){
			GoedelToken token = (GoedelToken)i.next();
			compiledPatterns.put( token, Pattern.compile( "\\G" + (String)patterns.get( token ) ) );
		}

		return compiledPatterns;
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getAnd()
	 */
	public String getAnd() {
		return "&";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getOr()
	 */
	public String getOr() {
		return "v.";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getImpl()
	 */
	public String getImpl() {
		return "->";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getIff()
	 */
	public String getIff() {
		return "<->";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getNot()
	 */
	public String getNot() {
		return "~";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getExst()
	 */
	public String getExst() {
		return "E.";
	}

	/* (non-Javadoc)
	 * @see edu.cmu.apros.language.LanguageSpec#getUniv()
	 */
	public String getUniv() {
		return "A.";
	}

	/**
	 * Returns true if the given object is the Language.OBJECT_LANGUAGE object.
	 * @param o the object to test
	 * @return true if o is Language.OBJECT_LANGUAGE
	 */
	public boolean equals(Object o){
		// True only for the object Language.OBJECT_LANGUAGE itself; other instances compare
		// unequal.
		if(o == Language.OBJECT_LANGUAGE) return true;
		return false;
	}

}  // End of class ObjectLanguageSpec
