/*
 * Top-level holder of a product detail response. Gson fills a list of
 * ProductDetailCatalogEntryView from "CatalogEntryView", and this class answers list-level
 * questions about it. The single-value getters read only the first entry and return null when the
 * list is empty. The warranty methods walk every entry. replaceWarranties rewrites a warranty
 * text, formatting its heading when one is present, and pushes it into each entry that already has
 * a warranty.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.data.products.IProductDetailListData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsData implements IProductDetailListData {

    @SerializedName("CatalogEntryView")
    private List<ProductDetailCatalogEntryView> mCatalogEntryView = new ArrayList<ProductDetailCatalogEntryView>();

    public ProductDetailsData(){
    }

    public ProductDetailsData(final Parcel in){
        readFromParcel(in);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<? extends ProductDetailData> getCatalogEntryView() {
        return mCatalogEntryView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        in.readList(mCatalogEntryView, this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(mCatalogEntryView);
    }
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ProductDetailsData createFromParcel(final Parcel parcel) {
            return new ProductDetailsData(parcel);
        }

        @Override
        public ProductDetailsData[] newArray(final int size) {
            return new ProductDetailsData[size];
        }
    };

    @Override
    public int getTotalItemCount() {
        // Counts the entries held in the list, not any total the server might report.
        return mCatalogEntryView.size();
    }

    @Override
    public List<ProductItemData> getProductDetails() {
        // Returns a new list, so adding to or removing from it leaves this object unchanged; the
        // entries themselves are still shared.
        List<ProductItemData> products = new ArrayList<ProductItemData>();
        products.addAll(mCatalogEntryView);
        return products;
    }

    public CatalogEntryView getFirstCatalogEntryView(){
        // A null or empty list gives null, and getFirstCatEntryId and getDPCI pass that null
        // through.
        return (mCatalogEntryView == null || mCatalogEntryView.size() == 0 ? null : mCatalogEntryView.get(0));
    }

    public String getFirstCatEntryId() {

        CatalogEntryView cev = getFirstCatalogEntryView();
        return (cev == null ? null: cev.getCatalogNumber());
    }

    public String getDPCI() {

        CatalogEntryView cev = getFirstCatalogEntryView();
        return (cev == null ? null: cev.getDpci());
    }

    /**
     * Returns true as soon as any entry reports a warranty; a null list or a list with no
     * warranties gives false.
     */
    public boolean hasAWarranty() {
        if(mCatalogEntryView != null){
            for(ProductDetailCatalogEntryView cev: mCatalogEntryView){
                if(cev.hasWarranty()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If the warranty text starts with "Warranty Information", its HTML entities are removed
     * and "Warranty Information:" is made bold.
     *
     * The resulting text then replaces the warranty of every item that has one.
     */
    public void replaceWarranties(String warranty) {
        // An empty warranty leaves every entry unchanged.
        if (!StringUtils.isEmpty(warranty)) {
            if (warranty.startsWith(WARRANTY_INFORMATION)) {
                // Decoding twice turns doubly-escaped text such as "&amp;lt;" into "<" in the
                // plain result.
                warranty = Html.fromHtml(Html.fromHtml(warranty).toString()).toString();
                // Example: "Warranty Information &amp;amp; 1 year" decodes to "Warranty
                // Information & 1 year". Cutting off the 20-character heading and trimming leaves
                // "& 1 year", and the builder produces "<strong>Warranty Information:</strong> & 1
                // year".
                StringBuilder sbWarranty = new StringBuilder();
                sbWarranty.append("<").append(STRONG).append(">").append(WARRANTY_INFORMATION).append(":</").append(STRONG).append("> ")
                        .append(warranty.substring(WARRANTY_INFORMATION.length()).trim());
                warranty = sbWarranty.toString();
            }

            // Entries without a warranty do not get one, and null entries are skipped. Every entry
            // that has a warranty receives the same text.
            for (ProductDetailData datum : getCatalogEntryView()) {
                if (datum != null && datum.hasWarranty()) {
                    datum.replaceWarranty(warranty);
                }
            }
        }
    }

    /**
     * Tag name used to build the bold heading in replaceWarranties.
     */
    public static final String STRONG = "strong";
    public static final String WARRANTY_INFORMATION = "Warranty Information";

}
