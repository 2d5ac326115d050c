/*
 * Per-WebView record kept by the registry. Ready, steady and valid all start false, the mask
 * snapshot stays null until the first report, and the scale is whatever registration stored.
 */
package com.mitetia.mobileReplay.capture;

class WebViewState {
    private Object javascriptInterface;
    private boolean ready;
    /**
     * Set true only after two identical mask reports in a row.
     */
    private boolean masksSteady;
    private boolean valid=false;
    /**
     * Replaced whole on each report; the previous snapshot is used only for comparison.
     */
    private MaskSnapshot maskSet;
    private float scale;

    public Object getJavascriptInterface() {
        return javascriptInterface;
    }

    public void setJavascriptInterface(Object javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    public MaskSnapshot getMaskSet() {
        return maskSet;
    }

    public void setMaskSet(MaskSnapshot maskSet) {
        this.maskSet = maskSet;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean areMasksSteady() {
        return masksSteady;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setMasksSteady(boolean masksSteady) {
        this.masksSteady = masksSteady;
    }
}
