package com.renrito.third.stepdetect;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renrito.third.RenriToSports;
import com.renrito.third.db.DBUtils;
import com.renrito.third.entity.DBStepEntity;

import java.util.Date;

public class SensorStepCounter implements SensorEventListener {

    private SensorManager sensorManager;
    // Detect sensor type.
    // 0 - TYPE_STEP_DETECTOR
    // 1 - TYPE_STEP_COUNTER
    // 2 - ACCELEROMETER
    private int sensorMode = 2;

    /** Record the count of step when first time catching step sensor. */
    private int lastCount = 0;

    private boolean newDay = false;

    /**
     * Static, so shared by every counter instance; saveStep stores it as the step value for the
     * current hour.
     */
    public static int stepDelta;
    private Context context;

    private StepDetector detector;
    private DBUtils dbUtils;

    public SensorStepCounter(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (dbUtils == null) {
            dbUtils = DBUtils.getInstance(context);
        }
    }

    /** Enable step detect sensor. Remember to unregisterSensors() on exit. */
    private void registerAccelerometerFallback() {
        sensorMode = 2;
        detector = new StepDetector();
        detector.setListener(new DetectorStepListener());
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The detector's windows count samples rather than time, so the sampling rate sets how
        // long 50 and 10 samples last.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /** Save current step count record by day (hour). */
    private void saveStep() {
        Date date = new Date();
        DBStepEntity dbStepEntity = new DBStepEntity();
        // Hour key from STEP_DF; all events in the same hour share one row.
        long dateTemp = Long.parseLong(RenriToSports.STEP_DF.format(date));
        // 时间 (most key)
        dbStepEntity.setDataTime(dateTemp);
        // 步数
        dbStepEntity.setStep(stepDelta);
        // 根据格式化时间查询当前时间条目是否存在
        int ret = dbUtils.saveOrUpdate(dateTemp);
        // 0 means no row exists for this hour yet: the row is created with this event's steps,
        // and newDay resets the accelerometer detector's count on its next step.
        if (0 == ret) {
            newDay = true;
            lastCount = 0;
            if (sensorMode != 1 || stepDelta < 1) stepDelta = 1;
            dbStepEntity.setStep(stepDelta);
            dbUtils.saveStep(dbStepEntity);
        } else {
            newDay = false;
            dbUtils.updateStep(dbStepEntity);
        }
    }

    /**
     * Enable step sensors according to device's feature. Choose by priority:
     * TYPE_STEP_COUNTER / TYPE_STEP_DETECTOR / TYPE_ACCELEROMETER
     */
    public void registerSensors() {
        Sensor sensorDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor sensorCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Priority: step counter, then step detector, then accelerometer.
        if (sensorCounter != null) { // Count sensor.
            sensorMode = 1;
            sensorManager.registerListener(this, sensorCounter, SensorManager.SENSOR_DELAY_UI);
        } else if (sensorDetector != null) { // Counter sensor unavailable,
            // detector available.
            sensorMode = 0;
            sensorManager.registerListener(this, sensorDetector, SensorManager.SENSOR_DELAY_UI);
        } else { // Both sensors unavailable, try to register accelerometer
            // sensor.
            registerAccelerometerFallback();
        }
    }

    public void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (dbUtils != null) {
            dbUtils.closeDataBase();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorMode == 1) { // Count sensor.
            // The stored reading is loaded and the new one saved before the delta, so lastCount is
            // the previous event's total even across process restarts.
            SharedPreferences sharedPreferences = this.context.getApplicationContext().getSharedPreferences(
                    "LAST_COUNT_STEP", Context.MODE_PRIVATE);
            lastCount = sharedPreferences.getInt("LAST_COUNT_STEP", 0);

            SharedPreferences.Editor sharedPre = sharedPreferences.edit();
            sharedPre.putInt("LAST_COUNT_STEP", (int) event.values[0]);
            sharedPre.commit();

            // 0 means no stored reading; the first event only sets a baseline and saves nothing.
            if (lastCount == 0) { // First time get sensor event
                lastCount = (int) event.values[0];
            } else {
                // Example: stored 1200, reading 1205 gives stepDelta 5.
                stepDelta = (int) event.values[0] - lastCount;
                saveStep();
            }
        } else if(sensorMode == 0){ // Detector sensor.
            // The detector sensor reports 1.0 per step; other values are ignored.
            if(event.values[0] == 1.0f){
                stepDelta = 1;
                saveStep();
            }
        } else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // 重力计步
            detector.onSensorSample(event.timestamp, event.values[0], event.values[1], event.values[2], newDay);
        }
    }

    /**
     * 重力计步
     */
    class DetectorStepListener implements StepListener {
        @Override
        public void onStep(int steps) {
            // Each detected step is saved as a delta of 1; the detector's running total is
            // ignored.
            stepDelta = 1;
            saveStep();
        }

    }

}
