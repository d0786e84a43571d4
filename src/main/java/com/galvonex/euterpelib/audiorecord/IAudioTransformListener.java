/*
 * Receives a conversion's outcome; shown callers pass empty strings on failure.
 */
package com.galvonex.euterpelib.audiorecord;

public interface IAudioTransformListener {

    void transformFinish(boolean result, String dir, String fileName);
}
