/*
 * Maps a fixed set of lowercase color names to opaque Android color ints built with Color.rgb. The
 * map is built on the first lookupColor call and kept in a static field for every later call.
 * Names not in the map, including "multicolored", return null.
 */
package com.elvivik.android.fragment.products;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class ColorLookup {

    /**
     * Stays null until the first lookupColor call fills it.
     */
    static Map<String, Integer> colorMap;
    // multicolored has no single color value in the map
    public static final String MULTICOLORED = "multicolored";

    public static Integer lookupColor(String colorName) {

        // Builds the map only on the first call.
        if (colorMap == null) {
            colorMap = new HashMap<String, Integer>();
            colorMap.put("black", Color.rgb(0, 0, 0));
            colorMap.put("beige", Color.rgb(220, 230, 210));
            colorMap.put("blue", Color.rgb(19, 120, 188));
            colorMap.put("brown", Color.rgb(140, 105, 70));
            colorMap.put("clear", Color.rgb(240, 253, 253));
            colorMap.put("cream", Color.rgb(250, 230, 210));
            colorMap.put("gray", Color.rgb(222, 222, 222));
            colorMap.put("green", Color.rgb(100, 220, 65));
            colorMap.put("off-white", Color.rgb(255, 240, 230));
            colorMap.put("orange", Color.rgb(250, 180, 80));
            colorMap.put("pink", Color.rgb(255, 200, 220));
            colorMap.put("purple", Color.rgb(175, 120, 255));
            colorMap.put("red", Color.rgb(236, 0, 0));
            colorMap.put("white", Color.rgb(253, 253, 253));
            colorMap.put("yellow", Color.rgb(255, 230, 90));
            colorMap.put("gold", Color.rgb(255, 232, 115));
            colorMap.put("silver", Color.rgb(230, 230, 230));
        }
        // Keys are matched exactly and are case-sensitive: "black" returns the black int, but
        // "Black" or "teal" returns null.
        return colorMap.get(colorName);
    }
}
