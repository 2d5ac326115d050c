package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRAddressWritable;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailDataWritable;

/**
 * A factory implementation related to lists functionality.
 */
public class ListsFactory {

    /**
     * Returns an instance of the {@link LRRecipientDetailDataWritable} object.
     * 
     * @return instance of the {@link LRRecipientDetailDataWritable}
     */
    public static LRRecipientDetailDataWritable buildRecipientData() {
        // Each call returns a new instance, and callers see only the writable interface.
        return new RecipientEntry();
    }

    /**
     * Returns an instance of the {@link LRAddressWritable} object.
     * 
     * @return instance of the {@link LRAddressWritable}
     */
    public static LRAddressWritable buildAddress() {
        // Each call returns a new AddressImpl whose country code starts as "US".
        return new AddressImpl();
    }
}
