package edu.cmu.proofdisplay.util;

import edu.cmu.apros.language.Formula;
import edu.cmu.apros.theory.Assertion;
import edu.cmu.apros.theory.AssertionType;
import edu.cmu.apros.translation.StringTranslator;
import edu.cmu.apros.translation.firstorder.FirstOrderTranslator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses strings into {@link edu.cmu.apros.theory.Assertion}'s and throws
 * parse exceptions if it can't.
 */
public class AssertionParser {
	private StringTranslator translator = new FirstOrderTranslator(true);
	
	public Assertion parse(String s) throws ParseException {
		// Text before the last usable brace is ignored. At most one space may sit on each side of
		// |=, and the goal must start with a non-space character. For example, "{p, q} |= r" gives
		// "p, q" and "r".
		Pattern pattern = Pattern.compile(".*\\{(.*)\\} ?\\|\\= ?([^ ].*)");
		Matcher matcher = pattern.matcher(s);

		if (matcher.matches()) {
			String concatenatedFormulas = matcher.group(1);
			String goal = matcher.group(2);
			List tokens =
				tokenizeByCommasOutsideMatchedParens(concatenatedFormulas);
			// The last slot holds the goal. An empty brace pair yields no tokens, so only the goal
			// gets parsed.
			String[] strings = new String[tokens.size() + 1];
			for (int i = 0; i < tokens.size(); i++) {
				strings[i] = (String)tokens.get(i);
			}
			strings[strings.length - 1] = goal;			
			return constructAssertion(strings);
		} else {
			throw new ParseException("Syntax is {P1, P2, ..., Pn} |= G", 0);
		}
	}
	
	
	/**
	 * Given a string, this will split it up into tokens when it hits 
	 * top-level commas.<p> 
	 * So "hey,(there, whats,up),dude" would be parsed to "hey", 
	 * "(there, whats,up)" and "dude"
	 */
	List tokenizeByCommasOutsideMatchedParens(String s) throws ParseException {
		// Commas split only at depth zero. Tokens are not trimmed, so "a, b" yields "a" and " b".
		List list = new ArrayList();
		int beginIndex = 0;
		int parenCount = 0;
		
		int i = -1;
		while (++i < s.length()) {
			char c = s.charAt(i);
			if (parenCount == 0 && c == ',') {
				list.add(s.substring(beginIndex, i));
				beginIndex = i + 1;
			}
			
			if (c == '(') {
				parenCount++;
			} else if (c == ')') {
				parenCount--;
			}
		}

		// The reported offset is the length of the string, not the position of the unmatched
		// parenthesis.
		if (parenCount != 0) {
			throw new ParseException("Unmatched parentheses.", i);
		}
		
		// This drops a trailing empty token, so "a," yields only "a". An empty middle token, as in
		// "a,,b", is still kept.
		if (beginIndex < i) {
			list.add(s.substring(beginIndex, i));
		}
		
		return list;
	}
	
	/**
	 * Given an array of strings, it will produce an assertion based on them.
	 * <p>
	 * The first n - 1 elements will be parsed as assumptions and the last will
	 * be the goal.
	 */
	private Assertion constructAssertion(String[] strings)
		throws ParseException {				
		Formula[] assumptions = new Formula[strings.length - 1];
		for (int i = 0; i < strings.length - 1; i++) {
			try {				
				assumptions[i] = parseString(strings[i]);				
			} catch (ParseException e) {
				// The message becomes the failing formula's text, and the offset stays relative to
				// that formula rather than to the whole input.
				throw new ParseException(strings[i], e.getErrorOffset());
			}
		}
		
		String g = strings[strings.length - 1];
		Formula goal;
		try {
			goal = parseString(g);
		} catch (ParseException e) {
			throw new ParseException(g, e.getErrorOffset());
		}		
		
		return new Assertion(null, assumptions, goal, AssertionType.CONJECTURE);
	}
			
	private Formula parseString(String s) throws ParseException {
		return translator.parseFormula(s);
	}		
}
