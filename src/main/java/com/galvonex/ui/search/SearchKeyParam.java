/*
 * Holds a search keyword plus time and author fields, each starting as an empty string.
 */
package com.galvonex.ui.search;

public class SearchKeyParam {
	public String keyTime;
	public String keyWord;
	public String keyAutor;

	public SearchKeyParam() {
		keyTime = "";
		keyWord = "";
		keyAutor = "";
	}

	public SearchKeyParam(String strKeyWord) {
		keyTime = "";
		keyWord = "";
		keyAutor = "";
		keyWord = strKeyWord;
	}

	/**
	 * Arguments are stored as given, so passing null replaces the empty-string default.
	 */
	public SearchKeyParam(String strKeyWord, String strKeyTime,
			String strKeyAutor) {
		keyTime = "";
		keyWord = "";
		keyAutor = "";
		keyWord = strKeyWord;
		keyTime = strKeyTime;
		keyAutor = strKeyAutor;
	}
}
