/*
 * Plain holder. The no-argument constructor leaves the name null and every number at zero. The
 * other constructor sets all fields, and since there are no setters, the values never change after
 * that.
 */
package com.mitetia.mobileReplay.event;

/**
 * One changed area of a screen capture: the stored image with that area and where it lies.
 */
public class DiffRegion {

    private String name;
    private int x;
    private int y;
    private int width;
    private int height;

    public DiffRegion() {
    }

    public DiffRegion(String name, int x, int y, int width, int height) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
