/*
 * Detects steps from accelerometer samples. Each sample goes into 50-slot rings whose average
 * estimates gravity; the sample projected onto that normalized direction, minus the gravity
 * magnitude, gives vertical acceleration, and the last 10 such values are summed as a velocity
 * estimate. A step fires when that sum rises across 10 and more than 0.5 s has passed since the
 * last step, and the listener receives the running count.
 */
package com.renrito.third.stepdetect;

/**
 * 重力计步
 */
public class StepDetector {

	private static final int ACCEL_RING_SIZE = 50;
	private static final float STEP_THRESHOLD = 10f;
	private int stepCount;
	private int accelRingCounter;
	private float[] accelRingX;
	private float[] accelRingY;
	private float[] accelRingZ;
	private int velRingCounter;
	private float[] velRing;
	private long lastStepTimeNs;
	private float oldVelocityEstimate;

	private StepListener listener;

	public StepDetector() {
		accelRingX = new float[ACCEL_RING_SIZE];
		accelRingY = new float[ACCEL_RING_SIZE];
		accelRingZ = new float[ACCEL_RING_SIZE];

		velRing = new float[10];
		stepCount = 0;
		accelRingCounter = 0;
		velRingCounter = 0;
		lastStepTimeNs = 0;
		oldVelocityEstimate = 0;
	}

	public void setListener(StepListener listener) {
		this.listener = listener;
	}

	public void onSensorSample(long timeNs, float x, float y, float z, boolean newDay) {
		float latestAccel[] = new float[] { x, y, z };
		accelRingCounter++;
		accelRingX[accelRingCounter % ACCEL_RING_SIZE] = latestAccel[0];
		accelRingY[accelRingCounter % ACCEL_RING_SIZE] = latestAccel[1];
		accelRingZ[accelRingCounter % ACCEL_RING_SIZE] = latestAccel[2];

		float[] worldZ = new float[3];
		// Until 50 samples arrive, divide by the count seen; unfilled slots hold zero, so the sum
		// stays correct.
		worldZ[0] = VectorMath.sum(accelRingX) / Math.min(accelRingCounter, ACCEL_RING_SIZE);
		worldZ[1] = VectorMath.sum(accelRingY) / Math.min(accelRingCounter, ACCEL_RING_SIZE);
		worldZ[2] = VectorMath.sum(accelRingZ) / Math.min(accelRingCounter, ACCEL_RING_SIZE);

		float normalization_factor = VectorMath.magnitude(worldZ);

		worldZ[0] = worldZ[0] / normalization_factor;
		worldZ[1] = worldZ[1] / normalization_factor;
		worldZ[2] = worldZ[2] / normalization_factor;

		float currentZ = 0;
		currentZ = VectorMath.dot(worldZ, latestAccel) - normalization_factor;

		velRingCounter++;
		velRing[velRingCounter % 10] = currentZ;

		float velocityEstimate = VectorMath.sum(velRing);

		// Fires only on an upward crossing, so a sum staying above 10 counts once; 500000000 ns is
		// 0.5 s, so a crossing 0.3 s after a step is ignored.
		if (velocityEstimate > STEP_THRESHOLD && oldVelocityEstimate <= STEP_THRESHOLD
				&& (timeNs - lastStepTimeNs > 500000000)) {
			// Resetting before the increment means the listener receives 1 for the first step
			// after newDay.
			if (newDay) {
				stepCount = 0;
			}
			stepCount++;
			listener.onStep(stepCount);
			lastStepTimeNs = timeNs;
		}
		oldVelocityEstimate = velocityEstimate;
	}
}
