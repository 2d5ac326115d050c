/*
 * Maps card-type labels to enum constants, so label text can be turned into a card type without
 * failing on input it does not recognise.
 */
package com.elvivik.android.fragment.cart;

public enum CardType {
    VISA("visa"),
    MASTERCARD("mastercard"),
    AMEX("american express"),
    DISCOVER("discover"),
    TARGETVISA("target visa credit card"),
    TARGETBUSINESS("target business card"),
    TARGETCARD("target card"),
    TARGETDEBIT("target debit card"),
    TARGETREDCARD("target red card"),
    GENERIC("generic"),
    UNKNOWN("unknown");

    private final String label;

    private CardType(String inLabel) {
        label = inLabel;
    }

    /**
     * Matching ignores case, so "Visa" and "VISA" both give VISA; a null label or one that matches
     * no constant returns UNKNOWN rather than throwing.
     */
    public static CardType fromString(String inLabel) {
        if (null != inLabel) {
            for (CardType type : values()) {
                if (inLabel.equalsIgnoreCase(type.label)) {
                    return type;
                }
            }
        }

        return UNKNOWN;
    }
}
