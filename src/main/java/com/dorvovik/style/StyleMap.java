/*
 * Parses semicolon-separated key:value pairs into a map that getStyle reads, returning null for
 * absent keys.
 */
package com.dorvovik.style;

import java.util.HashMap;

/**
 * Parses "key:value;key:value" style text into a lookup map.
 */
class StyleMap {

    HashMap<String,String> styleMap = new HashMap<String,String>();

    StyleMap(String style) {

        String [] items = style.split(";");

        for(String item : items) {

            String [] keyVal = item.split(":");
            // Items like "a:b:c" or "a" split into other lengths and are skipped; a repeated key
            // keeps its last value.
            if (2 == keyVal.length){

                styleMap.put(keyVal[0],keyVal[1]);
            }
        }
    }

    public String getStyle(String key) {

        return styleMap.get(key);
    }
}
