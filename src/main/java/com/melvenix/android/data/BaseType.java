package com.melvenix.android.data;

import java.io.Serializable;

/**
 * Base of the app's serializable data objects.
 */
public class BaseType implements Serializable {
}
