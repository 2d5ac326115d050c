/*
 * Records the device's rotation as three doubles under the event name "deviceOrientation".
 * Equality and hashing first go through the base Event checks (same class, same name) and then add
 * the three angles.
 */
package com.mitetia.mobileReplay.event;

/**
 * This class describes the orientation of the mobile device using Alpha, Beta and Gamma rotation.
 *
 */
public class DeviceOrientationEvent extends Event {

    private double alpha;

    private double beta;

    private double gamma;

    public DeviceOrientationEvent(double alpha, double beta, double gamma) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
    }

    public DeviceOrientationEvent() {
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        this.beta = beta;
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        this.gamma = gamma;
    }

    @Override
    public String getEventName() {
        return "deviceOrientation";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceOrientationEvent)) return false;
        if (!super.equals(o)) return false;

        DeviceOrientationEvent that = (DeviceOrientationEvent) o;

        // Double.compare is used instead of == so that NaN matches NaN and 0.0 differs from -0.0,
        // which keeps equality reflexive for NaN angles.
        return Double.compare(that.alpha, alpha) == 0
                && Double.compare(that.beta, beta) == 0
                && Double.compare(that.gamma, gamma) == 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        // Both 0.0 and -0.0 fail the != +0.0 test and hash to 0L. Other values fold their 64 bits
        // into 32 by XORing the high half into the low half: 1.0 has bits 0x3FF0000000000000,
        // which gives an int of 0x3FF00000.
        temp = alpha != +0.0d ? Double.doubleToLongBits(alpha) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = beta != +0.0d ? Double.doubleToLongBits(beta) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = gamma != +0.0d ? Double.doubleToLongBits(gamma) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
