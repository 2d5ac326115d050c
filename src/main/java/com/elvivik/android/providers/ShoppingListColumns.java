package com.elvivik.android.providers;

/**
 * The external columns for the shopping list.
 * 
 */
public final class ShoppingListColumns {

    /**
     * The row ID.
     */
    public static final String _ID = "_id";

    /**
     * The generic title of the item.
     */
    public static final String TITLE_GENERIC = "title";

    /**
     * The specific title of the item.
     */
    public static final String TITLE_SPECIFIC = "title_specific";

    /**
     * The ordinal value in the list.
     */
    public static final String ORDINAL = "ordinal";

    /**
     * The TCIN.
     */
    public static final String TCIN = "tcin";

    /**
     * The DPCI.
     */
    public static final String DPCI = "dpci";

    /**
     * The "Cartwheel possible" flag.
     */
    public static final String CARTWHEEL_POSSIBLE = "cartwheel_possible";

    /**
     * The "Campaign ID" field.
     */
    public static final String CAMPAIGN_ID = "campaign_id";

    /**
     * The "Cartwheel offer UUID" field.
     */
    public static final String CW_OFFER_UUID = "cw_offer_uuid";

    /**
     * The "checked off" flag.
     */
    @Deprecated
    public static final String CHECKED = "checked";

    /**
     * The quantity of the item.
     */
    public static final String QUANTITY = "quantity";

    /**
     * The item type (default or tutorial).
     */
    public static final String TYPE = "type";

    /**
     * The columns to use for a shopping list query.
     */
    public static final String[] PROJECTION = {
            _ID,
            TITLE_GENERIC,
            TITLE_SPECIFIC,
            ORDINAL,
            TCIN,
            DPCI,
            CARTWHEEL_POSSIBLE,
            CAMPAIGN_ID,
            CW_OFFER_UUID,
            QUANTITY,
            TYPE
    };
}
