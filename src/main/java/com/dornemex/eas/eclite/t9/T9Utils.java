package com.dornemex.eas.eclite.t9;

/**
 * Keypad mapping of the T9 search: a typed digit 2-9 stands for its keypad letters, a typed
 * letter for itself. Letters and digits get small indexes for the tries.
 */
public class T9Utils {

	private static final String[] KEYS = {"0", "1", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

	/**
	 * The letters (or the character itself) that an input character can match.
	 */
	public static char[] getChars(char input) {
		char c = Character.toLowerCase(input);
		if (c >= '2' && c <= '9') {
			return KEYS[c - '0'].toCharArray();
		}
		return new char[] {c};
	}

	/**
	 * a-z give 0-25, 0-9 give 26-35, anything else its code above that.
	 */
	public static int getIndex(char ch) {
		char c = Character.toLowerCase(ch);
		if (c >= 'a' && c <= 'z') {
			return c - 'a';
		}
		if (c >= '0' && c <= '9') {
			return 26 + c - '0';
		}
		return 36 + c;
	}
}
