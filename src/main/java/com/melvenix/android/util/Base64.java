package com.melvenix.android.util;

/**
 * Base64 text of bytes; the same as the eclite Base64.
 */
public class Base64 extends com.dornemex.eas.eclite.ui.utils.Base64 {
}
