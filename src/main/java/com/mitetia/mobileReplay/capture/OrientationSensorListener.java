/*
 * Sensor listener that turns accelerometer and magnetometer readings into device orientation
 * events. It keeps the latest reading of each sensor, and once both exist it derives azimuth,
 * pitch and roll on every event. The first result is published at once. Later results are checked
 * only when at least 500 ms have passed since the last baseline, and are published only if some
 * angle moved by 10 degrees or more. Published angles are converted to degrees, with azimuth and
 * pitch negated, and sent under the session ids given at construction.
 */
package com.mitetia.mobileReplay.capture;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mitetia.mobileReplay.event.DeviceOrientationEvent;
import com.mitetia.mobileReplay.event.EventRecord;

import java.util.Date;

public class OrientationSensorListener implements SensorEventListener
{
    private EventPublisher eventPublisher;
    private static final int MATRIX_SIZE = 9;
    private float[] magneticValues;
    private float[] accelerometerValues;
    private String sessionGroupId;
    private String sessionId;
    /**
     * MIN_VALUE marks that no baseline exists yet.
     */
    private long timestamp= Long.MIN_VALUE;
    private double currentAzimuth;
    private double currentPitch;
    private double currentRoll;


    public OrientationSensorListener(String sessionGroupId, String sessionId,EventPublisher bridge)
    {
        eventPublisher=bridge;
        this.sessionGroupId=sessionGroupId;
        this.sessionId=sessionId;
    }

    @Override public synchronized void onSensorChanged(SensorEvent event)
    {
        switch(event.sensor.getType())
        {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Copies the values so the stored reading does not share the event's array.
                magneticValues=event.values.clone();
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues=event.values.clone();
                break;
        }

        // Any event, including one from another sensor type, triggers a recomputation once both
        // readings exist.
        if(magneticValues != null && accelerometerValues != null)
        {
            captureOrientation();
        }
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy){}

    private void captureOrientation()
    {
        float[] rotationMatrix=new float[MATRIX_SIZE];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
        float[] orientationValues=new float[3];
        SensorManager.getOrientation(rotationMatrix,orientationValues);
        onOrientationEvent(orientationValues);
    }

    private void onOrientationEvent(float[] orientationValues)
    {
        long now= new Date().getTime();
        if (timestamp != Long.MIN_VALUE)
        {
            long diff=now-timestamp;
            if (diff >= 500) // threshold of 500ms
            {
                double azimuth = orientationValues[0];
                double pitch = orientationValues[1];
                double roll = orientationValues[2];
                // Example: a baseline azimuth of 0.50 rad and a new one of 0.70 rad differ by
                // 0.20, above the 0.1745 rad threshold, so the event is published even if pitch
                // and roll held still.
                boolean significantChange=
                        isSignificantChange(currentAzimuth, azimuth) |
                        isSignificantChange(currentPitch, pitch) |
                        isSignificantChange(currentRoll, roll);

                if(significantChange)
                {
                    publishOrientation(now, orientationValues);
                }

                // The baseline moves after every check that passes the time gate, published or
                // not, so a drift under 10 degrees between checks is not published even as it adds
                // up.
                timestamp = new Date().getTime();
                currentAzimuth=orientationValues[0];
                currentPitch=orientationValues[1];
                currentRoll=orientationValues[2];
            }

        }
        else
        {
            timestamp = new Date().getTime();
            currentAzimuth=orientationValues[0];
            currentPitch=orientationValues[1];
            currentRoll=orientationValues[2];
            publishOrientation(now, orientationValues);
        }
    }

    private void publishOrientation(long nowTimeMs, float[] orientationValues)
    {

        double azimuth= radiansToDegrees(orientationValues[0]);
        double pitch=radiansToDegrees(orientationValues[1]);
        double roll=radiansToDegrees(orientationValues[2]);

        // Example: an azimuth of 1.0 rad becomes about 57.3 degrees and is sent as -57.3; roll
        // keeps its sign.
        DeviceOrientationEvent event=new DeviceOrientationEvent(-azimuth, -pitch,roll);
        EventRecord<DeviceOrientationEvent> eventRecord=new EventRecord<DeviceOrientationEvent>(event, nowTimeMs);
        eventPublisher.publishSessionEvent(sessionGroupId, sessionId, eventRecord);
    }

    private static double degreesToRadians(double degrees)
    {
        return Math.PI*degrees/180;
    }

    private static double radiansToDegrees(double radians)
    {
        return (180 * radians)/Math.PI;
    }

    private static boolean isSignificantChange(double current, double old)
    {
        // The order of the arguments does not matter because of the absolute value; 10 degrees is
        // about 0.1745 rad.
        return Math.abs(current - old) >= degreesToRadians(10);
    }
}
