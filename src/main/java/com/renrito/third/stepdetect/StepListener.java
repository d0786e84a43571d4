/*
 * Receives each detected step with the detector's running step count.
 */
package com.renrito.third.stepdetect;

public interface StepListener {

    public void onStep(int steps);

}
