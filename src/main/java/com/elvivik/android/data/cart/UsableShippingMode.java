/*
 * Groups the ship modes offered for one fulfillment type, hands out copies of them wrapped so
 * their text is the ship mode code, and tells whether the group is LTL by matching the first
 * mode's id against a fixed set of five ids held in LTLshipModes.
 */
package com.elvivik.android.data.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsableShippingMode {

    @SerializedName("fullfillmentType")
    private String mFulfillmentType;
    @SerializedName("shippingModes")
    private List<ShippingMode> mUsableShippingModes = new ArrayList<ShippingMode>();

    public String getFulfillmentType() {
        return mFulfillmentType;
    }

    public List<ShippingMode> getUsableShippingModes() {
        return mUsableShippingModes;
    }

    /**
     * Looks only at the first mode: ids ["12055"] give true, but ["100", "12054"] give false; an
     * empty list gives false.
     */
    public boolean isLTLitem() {
        return getUsableShippingModes().size() > 0 ? LTLshipModes.isLTLshipMode(getUsableShippingModes().get(0)
                .getShipModeId()) : false;
    }
    
    /**
     * Builds a new list on each call, each wrapper holding its own clone, so changes made through
     * the wrappers do not reach this object's modes.
     */
    public List<ShippingModeWrapper> getUsableShippingModeWrappers() {
        List<ShippingModeWrapper> wrappedObjects = new ArrayList<ShippingModeWrapper>();
        for (ShippingMode mode : mUsableShippingModes) {
            wrappedObjects.add(new ShippingModeWrapper(mode));
        }
        return wrappedObjects;
    }

    enum LTLshipModes {

        TO_THE_DOOR("12054"), INSIDE_THE_DOOR("12055"), ROOM_OF_CHOICE("12056"), WHITE_GLOVE("12057"), WHITE_GLOVE_ASSEMBLY(
                "12058"), ;

        private final String mValue;

        private LTLshipModes(String name) {
            mValue = name;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Scans the five values in order; a null id matches none, because equals on a non-null
         * value returns false for null.
         */
        public static boolean isLTLshipMode(String shipModeId) {

            boolean status = false;
            for (LTLshipModes shipMode : values()) {
                if (shipMode.getValue().equals(shipModeId)) {
                    status = true;
                    break;
                }
            }
            return status;
        }
    }
}
