package com.elvivik.android.handler.barcode;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.PurchasingChannel;

/**
 * This class is the implementation of {@link IBarcodeScanItemData}
 */
class BarcodeScanItemDataImpl implements IBarcodeScanItemData {

	/**
	 * This separator joins the department, class and item ids in getDpci().
	 */
	private static final String HYPHEN_STRING = "-";

	private String mProductTitle;
	private String mDescription;
	private String mDeptid;
	private String mClassid;
	private String mItemid;
	private boolean mAvailableOnTargetDotCom;
	private boolean mAvailableInLocalStore;
	private boolean mShowFiats;
	private boolean mAvailableInSurroundingStores;
	private boolean mHasPromotion;
	private String mAvailabilityMessage;
	private String mCategoryName;
	private String mUpc;
	private String mAsinId;
	private String mSellStatus;
	private String mWebCatalogNumber;
	private String mSellChannel;

	/**
	 * Default Constructor
	 */
	public BarcodeScanItemDataImpl() {

	}

	/**
	 * Constructor used for Parcel based object creation.
	 * 
	 * @param source
	 */
	public BarcodeScanItemDataImpl(Parcel source) {
		// The Parcelable CREATOR uses this to rebuild an item.
		readFromParcel(source);
	}

	/**
	 * Populate the state of the BarcodeScanItemDataImpl object from a parcel.
	 * 
	 * @param source
	 *            the parcel to read from.
	 */
	public void readFromParcel(Parcel source) {
		// Reads must follow exactly the same field order and types as writeToParcel. Reordering or
		// adding a field on only one side shifts every later value.
		mProductTitle = source.readString();
		mDescription = source.readString();
		mDeptid = source.readString();
		mClassid = source.readString();
		mItemid = source.readString();
		// Booleans travel as ints. Only 1 reads as true; any other value reads as false.
		mAvailableOnTargetDotCom = source.readInt() == 1;
		mAvailableInLocalStore = source.readInt() == 1;
		mShowFiats = source.readInt() == 1;
		mAvailableInSurroundingStores = source.readInt() == 1;
		mHasPromotion = source.readInt() == 1;
		mAvailabilityMessage = source.readString();
		mCategoryName = source.readString();
		mUpc = source.readString();
		mAsinId = source.readString();
		mSellStatus = source.readString();
		mWebCatalogNumber = source.readString();
		mSellChannel = source.readString();
	}
	
    /**
     * Android uses this to rebuild items from a parcel, for example when lists of them are passed
     * in a Bundle.
     */
    public static final Parcelable.Creator<BarcodeScanItemDataImpl> CREATOR 
    = new Parcelable.Creator<BarcodeScanItemDataImpl>() {

		public BarcodeScanItemDataImpl createFromParcel(Parcel source) {
			return new BarcodeScanItemDataImpl(source);
		}

		public BarcodeScanItemDataImpl[] newArray(int size) {
			return new BarcodeScanItemDataImpl[size];
		}
	};
	
	
	/**
	 * The order here must match readFromParcel field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mProductTitle);
		dest.writeString(mDescription);
		dest.writeString(mDeptid);
		dest.writeString(mClassid);
		dest.writeString(mItemid);
		// Booleans are written as 1 or 0 to match the checks against 1 on read.
		dest.writeInt(mAvailableOnTargetDotCom ? 1 : 0);
		dest.writeInt(mAvailableInLocalStore ? 1 : 0);
		dest.writeInt(mShowFiats ? 1 : 0);
		dest.writeInt(mAvailableInSurroundingStores ? 1 : 0);
		dest.writeInt(mHasPromotion ? 1 : 0);
		dest.writeString(mAvailabilityMessage);
		dest.writeString(mCategoryName);
		dest.writeString(mUpc);
		dest.writeString(mAsinId);
		dest.writeString(mSellStatus);
		dest.writeString(mWebCatalogNumber);
		dest.writeString(mSellChannel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getTcin() {
		// The TCIN is the web catalog number; both getters return the same field.
		return mWebCatalogNumber;
	}

	@Override
	public String getPriceForDisplay(Context context) {
		// Barcode items carry no price. Both overloads return an empty string, never null.
		return "";
	}
	
	@Override
	public String getPriceForDisplay(Context context, boolean isCartPrice) {
		return "";
	}	

	@Override
	public String getPromotionalTag() {
		// There is no tag text, only an empty string; the hasPromotion() flag is kept separately.
		return "";
	}

	@Override
	public PurchasingChannel getPurchasingChannel() {
		// Callers must not ask a barcode item for a purchasing channel; this always throws.
		throw new IllegalStateException(
				"Barcode items do not have purchasing channel");
	}

	@Override
	@Deprecated
	public boolean isOutOfStock() {
		// This always reports in stock; availability is given by the separate flags and message
		// instead.
		return false;
	}

	@Override
	public String getBulkShipmentMsg() {
		// There is no bulk shipment message; this returns null, not an empty string.
		return null;
	}

	@Override
	public String getUPC() {
		return mUpc;
	}

	@Override
	public String getDpci() {
		// The department id must be non-null, because StringBuilder(String) throws on null. For
		// example, department 12, class 34 and item 5678 give "12-34-5678".
		StringBuilder sb = new StringBuilder(mDeptid).append(HYPHEN_STRING);
		sb.append(mClassid).append(HYPHEN_STRING);
		sb.append(mItemid);
		return sb.toString();
	}

	@Override
	public String getLocatorKey() {
		// The locator key is the DPCI string, so both methods change together.
		return getDpci();
	}

	@Override
	public boolean isSpecificProduct() {
		// A scanned barcode always names one specific product.
		return true;
	}

	@Override
	public String getTitle() {
		return mProductTitle;
	}

	@Override
	public String getDescription() {
		return mDescription;
	}

	@Override
	public String getDpciDeptId() {
		return mDeptid;
	}

	@Override
	public String getDpciClassId() {
		return mClassid;
	}

	@Override
	public String getDpciItemId() {
		return mItemid;
	}

	@Override
	public boolean isAvailableOnTargetDotCom() {
		return mAvailableOnTargetDotCom;
	}

	@Override
	public boolean isAvailableInLocalStore() {
		return mAvailableInLocalStore;
	}

	@Override
	public boolean showFiats() {
		return mShowFiats;
	}

	@Override
	public boolean isAvailableInSurroundingStores() {
		return mAvailableInSurroundingStores;
	}

	@Override
	public boolean hasPromotion() {
		return mHasPromotion;
	}

	@Override
	public String getAvailabilityMessage() {
		return mAvailabilityMessage;
	}

	@Override
	public String getCategoryName() {
		return mCategoryName;
	}

	@Override
	public String getPrimaryUpc() {
		// The primary UPC and getUPC() return the same single stored UPC.
		return mUpc;
	}

	@Override
	public String getASIN() {
		return mAsinId;
	}

	@Override
	public String getSellStatus() {
		return mSellStatus;
	}

	@Override
	public String getWebCatalogNumber() {
		return mWebCatalogNumber;
	}

	@Override
	public String getSellingChannel() {
		return mSellChannel;
	}
	
	@Override
	public String getTermsAndConditions(){
		// There are never terms and conditions; this returns null.
		return null;
	}

	@Override
	public boolean isCollectionParent() {
		// A scanned item is never a collection parent.
		return false;
	}

	/**
	 * Setter for the the product title
	 * 
	 * @param productTitle
	 *            the product title
	 */
	public void setProductTitle(String productTitle) {
		mProductTitle = productTitle;
	}

	/**
	 * Setter for the the product description
	 * 
	 * @param description
	 *            the product description
	 */
	public void setDescription(String description) {
		mDescription = description;
	}

	/**
	 * Setter for the the product Department ID
	 * 
	 * @param deptid
	 *            the product Department ID
	 */
	public void setDeptid(String deptid) {
		mDeptid = deptid;
	}

	/**
	 * Setter for the the product Class ID
	 * 
	 * @param classid
	 *            the product Class ID
	 */
	public void setClassid(String classid) {
		mClassid = classid;
	}

	/**
	 * Setter for the the product Item ID
	 * 
	 * @param itemid
	 *            the product Item ID
	 */
	public void setItemid(String itemid) {
		mItemid = itemid;
	}

	/**
	 * Setter for the the product Available on TargetDotCom
	 * 
	 * @param availableOnTargetDotCom
	 *            the boolean flag for the product Available on TargetDotCom
	 */
	public void setAvailableOnTargetDotCom(boolean availableOnTargetDotCom) {
		mAvailableOnTargetDotCom = availableOnTargetDotCom;
	}

	/**
	 * Setter for the the product Available in Local Store
	 * 
	 * @param availableInLocalStore
	 *            the boolean flag for the product Available in Local Store
	 */
	public void setAvailableInLocalStore(boolean availableInLocalStore) {
		mAvailableInLocalStore = availableInLocalStore;
	}

	/**
	 * Setter for the the product Availability in Local Store, whether want to
	 * show FIATS or not
	 * 
	 * @param showFiats
	 *            the boolean flag for the product Availability in Local Store
	 *            for FIATS
	 */
	public void setShowFiats(boolean showFiats) {
		mShowFiats = showFiats;
	}

	/**
	 * Setter for the the product Available in Nearby Local Store
	 * 
	 * @param availableInSurroundingStores
	 *            the boolean flag for the product Available in Nearby Local
	 *            Store
	 */
	public void setAvailableInSurroundingStores(
			boolean availableInSurroundingStores) {
		mAvailableInSurroundingStores = availableInSurroundingStores;
	}

	/**
	 * Setter for the the product Availability Message
	 * 
	 * @param availabilityMessage
	 *            the product Availability Message
	 */
	public void setAvailabilityMessage(String availabilityMessage) {
		mAvailabilityMessage = availabilityMessage;
	}

	/**
	 * Setter for the the product Category Name
	 * 
	 * @param categoryName
	 *            the product Category Name
	 */
	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	/**
	 * Setter for the the product UPC value
	 * 
	 * @param upc
	 *            the product UPC value
	 */
	public void setUpc(String upc) {
		mUpc = upc;
	}

	/**
	 * Setter for the the product ASIN Id
	 * 
	 * @param asinId
	 *            the product ASIN Id
	 */
	public void setAsinId(String asinId) {
		mAsinId = asinId;
	}

	/**
	 * Setter for the the product Sell Status
	 * 
	 * @param sellStatus
	 *            the product Sell Status
	 */
	public void setSellStatus(String sellStatus) {
		mSellStatus = sellStatus;
	}

	/**
	 * Setter for the the product Web Catalog Number
	 * 
	 * @param webCatalogNumber
	 *            the product Web Catalog Number
	 */
	public void setWebCatalogNumber(String webCatalogNumber) {
		mWebCatalogNumber = webCatalogNumber;
	}

	/**
	 * Setter for the the product Selling Channel
	 * 
	 * @param sellingChannel
	 *            the product Selling Channel
	 */
	public void setSellChannel(String sellingChannel) {
		mSellChannel = sellingChannel;
	}

	/**
	 * Setter for the the product Specific promotion.
	 * 
	 * @param hasPromotion
	 *            the product Specific promotion
	 */
	@Override
	public void setPromotion(boolean hasPromotion) {
		// This sets the same flag that hasPromotion() returns and that the parcel writes.
		mHasPromotion = hasPromotion;
	}
}
