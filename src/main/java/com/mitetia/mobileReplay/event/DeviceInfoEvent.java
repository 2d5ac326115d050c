/*
 * Holds one snapshot of the device and its OS as a serializable Event named "deviceInfo". It is
 * filled either through the seven-argument constructor or through the no-argument constructor plus
 * setters. Equality and hashing cover all seven fields, so two snapshots differ as soon as any one
 * field differs.
 */
package com.mitetia.mobileReplay.event;

/**
 * This class captures information about the device being used during the user session.
 */
public class DeviceInfoEvent extends Event {

    private String deviceFamily;

    private String deviceModel;

    private int height;

    private String osName;

    private String osVersion;

    private int width;

    private int heapSize;

    /**
     * The argument order puts width before height, while the fields declare height first; both are
     * int, so swapped arguments compile and are stored silently.
     */
    public DeviceInfoEvent(String deviceFamily, String deviceModel, String osName, String osVersion, int width, int height, int heapSize) {
        this.deviceFamily = deviceFamily;
        this.deviceModel = deviceModel;
        this.height = height;
        this.osName = osName;
        this.osVersion = osVersion;
        this.width = width;
        this.heapSize = heapSize;
    }

    public DeviceInfoEvent() {
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeapSize() {
        return heapSize;
    }

    public void setHeapSize(int heapSize) {
        this.heapSize = heapSize;
    }

    @Override
    public String getEventName() {
        // The returned name is what EventData copies into its type field when the event is
        // recorded.
        return "deviceInfo";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfoEvent)) return false;

        DeviceInfoEvent that = (DeviceInfoEvent) o;

        // The instanceof check admits this class and any subclass, and the base Event comparison
        // is not consulted. All four strings must be non-null on this instance, since each one is
        // dereferenced.
        return heapSize == that.heapSize
                && height == that.height
                && width == that.width
                && deviceFamily.equals(that.deviceFamily)
                && deviceModel.equals(that.deviceModel)
                && osName.equals(that.osName)
                && osVersion.equals(that.osVersion);
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, in a different order, with the multiply-by-31
        // scheme; the string fields must be non-null here too.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + deviceModel.hashCode();
        result = 31 * result + deviceFamily.hashCode();
        result = 31 * result + osName.hashCode();
        result = 31 * result + osVersion.hashCode();
        result = 31 * result + heapSize;
        return result;
    }
}
