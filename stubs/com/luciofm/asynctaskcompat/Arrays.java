// Stand-in for asynctaskcompat (com.luciofm.asynctaskcompat.Arrays): copyOf as in java.util.Arrays.
package com.luciofm.asynctaskcompat;

public class Arrays {
    public static byte[] copyOf(byte[] original, int newLength) {
        return java.util.Arrays.copyOf(original, newLength);
    }
}
