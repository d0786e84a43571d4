package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * The forwarded post that a comment quotes.
 */
public class RetweetDetails implements Serializable {
}
