/*
 * Builds an XML request body that adds items to a list or registry and posts it through
 * ListRegistriesServices.addOrUpdateItemListOrRegistry under the list id from the args. The args
 * Bundle is wrapped in AddItemArgs, whose add type chooses one of three item sections: standard
 * items (one item or parallel arrays), scanned barcode items, or one generic titled item. The
 * shared request framing comes from string resources, while the item elements are assembled in
 * code. One GMT timestamp is computed per build and reused in the request date and in every item.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

public class AddListItemLoader extends AsyncDataLoader<LRServiceResponse> {
    private static final String TAG = LogUtils.getLogTag(AddListItemLoader.class);

    private final AddItemArgs mHelper;
    /**
     * SimpleDateFormat is not thread-safe; each loader instance has its own. The literal Z suffix
     * is only correct because buildParams sets the zone to GMT before formatting.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public AddListItemLoader(Context context, Bundle args) {
        super(context);
        mHelper = new AddItemArgs(args);
    }

    @Override
    protected LRServiceResponse loadDataInBackground() throws AppException {
        // The body is rebuilt on every load, so each run gets a fresh timestamp and transaction
        // id.
        String addXML = buildParams();
        return ListRegistriesServices.addOrUpdateItemListOrRegistry(mHelper.getListId(), addXML);
    }

    private String buildParams() {
        final Context context = getContext();

        final Calendar calendar = Calendar.getInstance(Locale.US);
        // Set on every build, before format, so the time is always rendered in GMT whatever the
        // device zone.
        mFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String timeFormatted = mFormat.format(calendar.getTime());

        StringBuilder xmlBuilder = new StringBuilder();
        //Add start
        xmlBuilder.append(context.getString(R.string.list_reg_shared_start_param));
        // request date
        xmlBuilder.append(context.getString(R.string.list_reg_shared_request_date, timeFormatted));
        // trans ID
        xmlBuilder.append(context.getString(R.string.list_reg_shared_request_trans_id, UUID.randomUUID().toString()));
        // source info
        xmlBuilder.append(context.getString(R.string.list_reg_shared_source_info));
        // The framing opens in a fixed order: start, request date, transaction id, source info,
        // add/update start. The list id follows, then the item section, and the matching end tags
        // are appended afterwards.
        xmlBuilder.append(context.getString(R.string.list_add_update_list_start));

        xmlBuilder.append(context.getString(R.string.list_add_update_list_id, mHelper.getListId()));

        final ArrayList<IBarcodeScanItemData> barcodeItems = mHelper.getBarcodeItems();
        final boolean hasMutipleItems = mHelper.isMutipleItems();
        // The standard and barcode paths each wrap their items in the vendor channel code and
        // item-list start and end resources. The generic path emits its own VendorChannelCode
        // inside the Item element instead.
        if (mHelper.getAddType() == AddItemType.STANDARD_ITEM) {
            xmlBuilder.append(context.getString(R.string.list_add_vendor_channel_code));
            xmlBuilder.append(context.getString(R.string.list_update_item_list_start));
            // With the flag set, items come from the parallel arrays; otherwise a single item is
            // written, and an absent TCIN or UPC becomes an empty string.
            if (hasMutipleItems) {
                addStandardItems(xmlBuilder, timeFormatted, mHelper.getItemsUpc(), mHelper.getItemsTcin());
            } else {
                addStandardItem(xmlBuilder, timeFormatted, mHelper.getItemUpc(), mHelper.getItemTcin());
            }
            
            xmlBuilder.append(context.getString(R.string.list_update_item_list_end));
        } else if (mHelper.getAddType() == AddItemType.BARCODE_ITEM) {
            addBarcodeItems(xmlBuilder, timeFormatted , barcodeItems);
        } else {
            // GENERIC_ITEM is the only remaining constant, so any type other than standard or
            // barcode ends up here.
            addGenericItem(xmlBuilder, timeFormatted, mHelper.getItemTitle());
        }
        // Add/update end
        xmlBuilder.append(context.getString(R.string.list_add_update_end_param));
        // request end
        xmlBuilder.append(context.getString(R.string.list_reg_shared_end_param));

        final String addXML = xmlBuilder.toString();
        // The full body is logged at debug level, including the list id and the item values.
        LogUtils.LOGD(TAG, String.format("addXML = %s", addXML));
        return addXML;
    }

    /**
     * Each scanned item becomes a standard item element built from its primary UPC and TCIN, all
     * with the same timestamp; an empty list gives an empty wrapper.
     */
    private void addBarcodeItems(StringBuilder builder, String time, List<IBarcodeScanItemData> items) {
        final Context context = getContext();
        builder.append(context.getString(R.string.list_add_vendor_channel_code));
        builder.append(context.getString(R.string.list_update_item_list_start));
        for (IBarcodeScanItemData item : items) {
            addStandardItem(builder, time, item.getPrimaryUpc(), item.getTcin());
        }
        builder.append(context.getString(R.string.list_update_item_list_end));
    }

    /**
     * Writes one item element with fixed values: vendor source DE, displayable true, quantity
     * requested 1 and purchased 0. The UPC goes in VendorItemID and the TCIN in ASIN. The strings
     * are concatenated as given.
     */
    private static void addStandardItem(StringBuilder builder, String time, String upc, String tcin) {
        builder.append("<AddListItem>")
        .append("<TimestampUTC>").append(time).append("</TimestampUTC>")
        .append("<VendorItemID>").append(upc).append("</VendorItemID>")
        .append("<VendorSourceCode>DE</VendorSourceCode>")
        .append("<IsDisplayable>true</IsDisplayable>")
        .append("<ItemMessage/>")
        .append("<QuantityRequested>1</QuantityRequested>")
        .append("<QuantityPurchased>0</QuantityPurchased>")
        .append("<ASIN>").append(tcin).append("</ASIN>")
        .append("</AddListItem>");        
    }

    /**
     * Both arrays must be non-null. The count comes from the TCIN array, so a shorter UPC array
     * throws ArrayIndexOutOfBoundsException. For example, TCINs {"a", null} with UPCs {"1", "2"}
     * give two items, and the second has an empty ASIN.
     */
    private static void addStandardItems(StringBuilder builder, String time, String[] upcItems,
            String[] items) {
        int itemsSize = items.length;
        for (int i = 0; i < itemsSize; i++) {
            String item = items[i] != null ? items[i] : "";
            String upc = upcItems[i] != null ? upcItems[i] : "";
            addStandardItem(builder, time, upc, item);
        }
    }

    /**
     * Uses XmlSerializer so the title text is escaped. The namespace argument is null, so the
     * prefixed names and xmlns:xsi are written literally as tag and attribute names.
     */
    private static void addGenericItem(StringBuilder builder, String time, String title) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // startDocument writes an XML declaration; it is removed below because this fragment
            // sits inside an already-open request.
            serializer.startDocument("ISO-8859-1", Boolean.TRUE);
            serializer.startTag(null, "Item");
            serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            serializer.attribute(null, "xsi:type", "ItemType");
            serializer.startTag(null, "ns2:TimestampUTC");
            serializer.text(time);
            serializer.endTag(null, "ns2:TimestampUTC");

            serializer.startTag(null, "ItemTitle");
            serializer.text(title);
            serializer.endTag(null, "ItemTitle");

            serializer.startTag(null, "IsDisplayable");
            serializer.text("true");
            serializer.endTag(null, "IsDisplayable");

            serializer.startTag(null, "ItemMessage");
            serializer.endTag(null, "ItemMessage");

            serializer.startTag(null, "QuantityRequested");
            serializer.text("1");
            serializer.endTag(null, "QuantityRequested");

            serializer.startTag(null, "QuantityPurchased");
            serializer.text("0");
            serializer.endTag(null, "QuantityPurchased");

            serializer.startTag(null, "VendorSourceCode");
            serializer.text("GI");
            serializer.endTag(null, "VendorSourceCode");

            serializer.startTag(null, "VendorChannelCode");
            serializer.text("W");
            serializer.endTag(null, "VendorChannelCode");

            // end tag 'Item'
            serializer.endTag(null, "Item");
            serializer.endDocument();        
        } catch (IOException e) {
            // When serialization fails, nothing is appended, so the request is sent without an
            // item element.
            return;
        }

        // drop the XML declaration, keep only the Item element
        String tempString = writer.toString();
        // Takes everything from the first "<Item" onward, dropping the declaration; if that marker
        // is not found, the whole output is kept.
        int index = tempString.indexOf("<Item");
        if (index < 0) {
            index = 0;
        }
        builder.append(tempString.substring(index));
    }
}
