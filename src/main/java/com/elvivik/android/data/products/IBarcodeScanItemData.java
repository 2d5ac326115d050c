package com.elvivik.android.data.products;

/**
 * Barcode scan item data dealing with barcode scan responses with the details for a single product. Parent type is
 * IProductItemData.
 */
public interface IBarcodeScanItemData extends IProductItemData {
    /**
     * The DPCI is exposed as department, class and item parts here, and as one string through
     * IStoreProduct.
     */
    public String getDpciDeptId();

    public String getDpciClassId();

    public String getDpciItemId();

    public String getDescription();

    public String getASIN();

    public String getWebCatalogNumber();

    public String getPrimaryUpc();

    public String getAvailabilityMessage();

    public String getSellStatus();

    public String getSellingChannel();

    public boolean isAvailableOnTargetDotCom();

    public boolean isAvailableInLocalStore();

    public boolean isAvailableInSurroundingStores();

    public boolean showFiats();

    public String getCategoryName();

    public boolean hasPromotion();

    /**
     * Mutable flag, so the promotion state can be set after loading.
     */
    public void setPromotion(boolean hasPromotion);
}
