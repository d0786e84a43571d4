/*
 * Plain holder for one search history entry: eid, type, keyword and update time.
 */
package com.melvenix.android.domain;

public class SearchHistory {
	public String eid;
	public String type;
	public String keyWord;
	public String updateTime;
}
