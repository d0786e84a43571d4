/*
 * Static float helpers for array sum, three-component dot product and Euclidean magnitude, used by
 * the step detector.
 */
package com.renrito.third.stepdetect;

public class VectorMath {

	public static float sum(float[] a) {
		float result = 0;
		for (int i = 0; i < a.length; i++) {
			result += a[i];
		}
		return result;
	}

	public static float dot(float[] a, float[] b) {
		// Reads only the first three elements; shorter arrays throw.
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	public static float magnitude(float[] a) {
		float mag = 0;
		for (int i = 0; i < a.length; i++) {
			mag += a[i] * a[i];
		}
		mag = (float) Math.sqrt(mag);
		return mag;
	}
}
