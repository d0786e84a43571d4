/*
 * Holds one search hit: an int id for internal entries or extPersonId for external ones, the
 * searched word, and a match array copied from the caller's Integer array.
 */
package com.dornemex.eas.eclite.t9;

public class T9SearchResult {
	private int id = 0;
	private boolean isExt = false;
	private String extPersonId;
	private String searchWord;

	private int[] match;

	public T9SearchResult(String searchWord, int id, Integer[] match,
						  boolean isExt) {
		this.id = id;
		this.searchWord = searchWord;
		// Unboxes into a fresh int array; a null array or a null element throws
		// NullPointerException.
		this.match = new int[match.length];
		for (int i = 0; i < match.length; i++)
			this.match[i] = match[i];
		this.isExt = isExt;
	}

	/**
	 * This constructor leaves id at 0.
	 */
	public T9SearchResult(String searchWord, String extPersonId,
			Integer[] match, boolean isExt) {
		this.extPersonId = extPersonId;
		this.searchWord = searchWord;
		this.isExt = isExt;
		this.match = new int[match.length];
		for (int i = 0; i < match.length; i++)
			this.match[i] = match[i];
	}

	public String getExtPersonId() {
		return extPersonId;
	}

	public boolean isExt() {
		return isExt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, so the caller's changes show here; setMatch likewise keeps
	 * the passed reference.
	 */
	public int[] getMatch() {
		return match;
	}

	public void setMatch(int[] match) {
		this.match = match;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

}
