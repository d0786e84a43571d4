/*
 * Declares an empty class that has no fields or methods.
 */
package com.melvenix.android.image;

public class KdImageDownloader {
}
