/*
 * Callback receiving the text of a tapped search type row.
 */
package com.galvonex.ui.search;

public interface SearchTypeListener {
	
	void clickType(String type);

}
