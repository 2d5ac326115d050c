/*
 * Lists the screen orientations an InterfaceOrientationEvent can carry; toString returns each
 * constant's stored label, which here matches its name.
 */
package com.mitetia.mobileReplay.event;

public enum Orientation {
    LEFT("LEFT"), RIGHT("RIGHT"), PORTRAIT("PORTRAIT"), DOWN("DOWN"), UNDEFINED("UNDEFINED");

    private String type;

    Orientation(String type) {
        this.type = type;
    }

    public String toString() {
        return this.type;
    }
}
