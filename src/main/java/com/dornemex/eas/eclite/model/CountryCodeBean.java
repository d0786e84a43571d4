package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A country or region and its calling code, e.g. name "China", code "+86", firstLetter "C".
 */
public class CountryCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String code;
	public String firstLetter;
}
