package com.elvivik.android.fragment.shoppinglist;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.products.IStoreProduct;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.data.wis.Recipe.Ingredient;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.util.ContentValuesUtils;
import com.elvivik.android.util.StringUtils;

/**
 * Data class used to map to a row of the shopping list items, used to model the item for features related to managing a shopping item.
 *
 */
public class ShoppingListItem implements IStoreProduct {
	/**
	 * Both methods delegate to the Parcel constructor, whose read order must match writeToParcel.
	 */
	public static final Parcelable.Creator<ShoppingListItem> CREATOR = new Parcelable.Creator<ShoppingListItem>() {

		@Override
		public ShoppingListItem createFromParcel(Parcel source) {
			return new ShoppingListItem(source);
		}

		@Override
		public ShoppingListItem[] newArray(int size) {
			return new ShoppingListItem[size];
		}
	};
	/**
	 * The check id of an item that is not checked off. The table keeps no check state (its checked
	 * column was dropped in version 10): a checked item leaves the list through a pending delete.
	 */
	public static final int INVALID_CHECK_ID = -1;
	private String 			mCartwheelOfferUuid;
	private String 			mCampaignId;
	private Boolean 		mCartwheelPossible;
	private String          mDpci;
	private String          mTcin;
	private Integer         mOrdinal;
	private String          mSpecificTitle;
	private String          mGenericTitle;
	/**
	 * The id is null for items built without one, such as new items not yet stored.
	 */
	private final Long      mId;
	private Integer         mQuantity;
	/**
	 * New items start with the default type, so they count as tracked.
	 */
	private Integer         mType = ShoppingListDatabase.DEFAULT_TYPE;
	public ShoppingListItem() {
		mId = null;
	}
	public ShoppingListItem(long id) {
		mId = id;
	}

	/**
	 * Columns are read by index 0 to 10. The projection must list _id, title, title_specific,
	 * ordinal, tcin, dpci, cartwheel_possible, campaign_id, cw_offer_uuid, quantity and type in
	 * this order.
	 */
	public ShoppingListItem(Cursor c) {
		mId = c.getLong(0);
		mGenericTitle = c.getString(1);
		mSpecificTitle = c.getString(2);
        mOrdinal = c.getInt(3);
        mTcin = c.getString(4);
        mDpci = c.getString(5);
        // The flag is stored as an integer: 1 means true and any other value means false.
        mCartwheelPossible = c.getInt(6) == 1;
        mCampaignId = c.getString(7);
        mCartwheelOfferUuid = c.getString(8);
        // Ordinal, quantity and type come from getInt, so they are never null after this
        // constructor.
        mQuantity = c.getInt(9);
        mType = c.getInt(10);
	}

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Boxed fields go through
     * Serializable so null values survive.
     */
    public ShoppingListItem(Parcel source) {
        mId = (Long) source.readSerializable();
        mOrdinal = (Integer) source.readSerializable();
        mCartwheelPossible = (Boolean) source.readSerializable();
        mGenericTitle = source.readString();
        mSpecificTitle = source.readString();
        mTcin = source.readString();
        mDpci = source.readString();
        mCampaignId = source.readString();
        mCartwheelOfferUuid = source.readString();
        mQuantity = (Integer) source.readSerializable();
        mType = (Integer) source.readSerializable();
    }

    /**
     * Only the title, campaign and offer uuid are set. The id stays null and the type stays at the
     * default.
     */
    public ShoppingListItem(CartwheelItemDetails item, String campaignID) {
		this.mId = null;
		this.mGenericTitle = item.getTitle();
		mCampaignId = campaignID;
		mCartwheelOfferUuid = item.getUuid();
	}

    /**
     * The copy keeps the id, so it equals the original under equals and hashCode.
     */
    public ShoppingListItem(ShoppingListItem other) {
        this.mId = other.mId;
        this.mGenericTitle = other.mGenericTitle;
        this.mSpecificTitle = other.mSpecificTitle;
        this.mOrdinal = other.mOrdinal;
        this.mTcin = other.mTcin;
        this.mDpci = other.mDpci;
        this.mCartwheelPossible = other.mCartwheelPossible;
        this.mCampaignId = other.mCampaignId;
        this.mCartwheelOfferUuid = other.mCartwheelOfferUuid;
        this.mQuantity = other.mQuantity;
        this.mType = other.mType;
    }

	public ShoppingListItem(String genericTitle) {
		mId = null;
		mGenericTitle = genericTitle;
	}

	/**
	 * Nulls and negative ordinals leave their columns to the provider's defaults. A null cartwheel
	 * flag is true for a valid dpci on a product that is not sold online only. The check state is
	 * not stored (see INVALID_CHECK_ID).
	 */
	public ShoppingListItem(Long id, String genericTitle, String tcin, String dpci,
			PurchasingChannel channel, String specificTitle, String campaignId,
			String cartwheelOfferUuid, Integer quantity, Integer type, int ordinal,
			Boolean cartwheelPossible, boolean checked, int checkId) {
		mId = id;
		mGenericTitle = genericTitle;
		mTcin = tcin;
		mDpci = dpci;
		mSpecificTitle = specificTitle;
		mCampaignId = campaignId;
		mCartwheelOfferUuid = cartwheelOfferUuid;
		mQuantity = quantity;
		if (type != null) {
			mType = type;
		}
		mOrdinal = ordinal < 0 ? null : ordinal;
		mCartwheelPossible = cartwheelPossible != null ? cartwheelPossible
				: StringUtils.isValid(dpci) && channel != PurchasingChannel.ONLINE_ONLY;
	}

	/**
	 * An offer with its campaign; a negative ordinal or quantity leaves the column to the
	 * provider's defaults.
	 */
	public ShoppingListItem(CartwheelItemDetails item, int ordinal, int quantity,
			String specificTitle, String campaignId) {
		this(item, campaignId);
		mSpecificTitle = specificTitle;
		mOrdinal = ordinal < 0 ? null : ordinal;
		mQuantity = quantity < 0 ? null : quantity;
	}

	/**
	 * A recipe ingredient: specific and cartwheel possible when it has a valid tcin or dpci. The
	 * page type only names the page for tracking.
	 */
	public ShoppingListItem(Ingredient ingredient, String pageType, String campaignId) {
		mId = null;
		mGenericTitle = ingredient.getDescription();
		mTcin = ingredient.getTcin();
		mDpci = ingredient.getDpci();
		mCampaignId = campaignId;
		mCartwheelPossible = StringUtils.isValid(mTcin) || StringUtils.isValid(mDpci);
	}

	public Long getId() {
		return mId;
	}

	@Override
	public String getTitle() {
		// The specific title wins whenever it is set, even when a generic title exists.
		return (mSpecificTitle == null) ? mGenericTitle : mSpecificTitle;
	}

	public String getGenericTitle() {
		return mGenericTitle;
	}

	public void setGenericTitle(String genericTitle) {
		mGenericTitle = genericTitle;
	}

	public String getSpecificTitle() {
		return mSpecificTitle;
	}

	public void setSpecificTitle(String specificTitle) {
		mSpecificTitle = specificTitle;
	}

	public Integer getOrdinal() {
		return mOrdinal;
	}

	public void setOrdinal(Integer ordinal) {
		mOrdinal = ordinal;
	}

	@Override
    public String getTcin() {
		return mTcin;
	}

	public void setTcin(String tcin) {
		mTcin = tcin;
	}

	@Override
    public String getDpci() {
		return mDpci;
	}

	public void setDpci(String dpci) {
		mDpci = dpci;
	}

	public Boolean isCartwheelPossible() {
		return mCartwheelPossible;
	}

	public void setCartwheelPossible(boolean cartwheelPossible) {
		setCartwheelPossible(Boolean.valueOf(cartwheelPossible));
	}

    public void setCartwheelPossible(Boolean cartwheelPossible) {
        mCartwheelPossible = cartwheelPossible;
    }

    public String getCampaignId() {
		return mCampaignId;
	}

	public void setCampaignId(String campaignId) {
		mCampaignId = campaignId;
	}

	public String getCartwheelOfferUuid() {
		return mCartwheelOfferUuid;
	}

	public void setCartwheelOfferUuid(String cartwheelOfferUuid) {
		mCartwheelOfferUuid = cartwheelOfferUuid;
	}

	public Integer getQuantity() {
		return mQuantity;
	}

	public void setQuantity(Integer quantity) {
		mQuantity = quantity;
	}

	public boolean isSelectable() {
		return isTracked();
	}

	public boolean isTracked() {
		// A null type or any non-default type is untracked, and isSelectable follows this rule.
		return (mType != null && mType == ShoppingListDatabase.DEFAULT_TYPE);
	}

	public Integer getType() {
		return mType;
	}

	public void setType(Integer type) {
		mType = type;
	}

    /**
     * The key is chosen in this order: a valid dpci, then a valid tcin, then, for tracked items
     * only, the generic title if valid or else the specific title. An untracked item with neither
     * code yields null.
     */
    @Override
    public String getLocatorKey() {
        return isSpecificProduct() ? mDpci :
                StringUtils.isValid(mTcin) ? mTcin :
                        isTracked() ? (StringUtils.isValid(this.mGenericTitle) ? mGenericTitle : mSpecificTitle) :
                                null;
    }

	/**
	 * A simple check is made to see if this specific product is known.
	 *
	 * @return true if the item has a valid dpci
	 */
	@Override
    public boolean isSpecificProduct() {
		return StringUtils.isValid(mDpci);
	}

    // This method will return a number based on the value of the ID for a product.
    // The hashCode of the ID (0 if the ID is null) is added to the prime.
    @Override
    public int hashCode() {
        // This is 31 plus the id's hash. Every item with a null id hashes to 31, matching equals.
        final int prime = 31;

        int hashCode = prime;

        hashCode += (mId == null ? 0 : mId.hashCode());

        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        ShoppingListItem other = (ShoppingListItem) obj;
        // Identity is the id alone: titles and codes are ignored, and two items with null ids
        // compare equal.
        if (mId == null) {
            if (other.mId != null) {
                return false;
            }
        } else if (!mId.equals(other.mId)) {
            return false;
        }

        return true;
    }

    /**
     * Null fields are skipped. An item without an id produces no _id key, and an update leaves
     * unset columns untouched.
     */
    public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		ContentValuesUtils.putContentValuesIfNotNull(cv, "_id", getId());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "title", getGenericTitle());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "title_specific", getSpecificTitle());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "ordinal", getOrdinal());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "tcin", getTcin());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "dpci", getDpci());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "cartwheel_possible", isCartwheelPossible());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "campaign_id", getCampaignId());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "cw_offer_uuid", getCartwheelOfferUuid());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "quantity", getQuantity());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "type", getType());
		return cv;
	}

	/**
	 * Only title, campaign_id and cw_offer_uuid are set. There is no _id, type or quantity key.
	 */
	public static ContentValues toContentValues(CartwheelItemDetails item, String campaignID) {
		ContentValues cv = new ContentValues();
        ContentValuesUtils.putContentValuesIfNotNull(cv, "title", item.getTitle());
        ContentValuesUtils.putContentValuesIfNotNull(cv, "campaign_id", campaignID);
        ContentValuesUtils.putContentValuesIfNotNull(cv, "cw_offer_uuid", item.getUuid());
		return cv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is shared with the Parcel constructor, and both must change together.
		dest.writeSerializable(mId);
		dest.writeSerializable(mOrdinal);
		dest.writeSerializable(mCartwheelPossible);
		dest.writeString(mGenericTitle);
		dest.writeString(mSpecificTitle);
		dest.writeString(mTcin);
		dest.writeString(mDpci);
		dest.writeString(mCampaignId);
		dest.writeString(mCartwheelOfferUuid);
		dest.writeSerializable(mQuantity);
		dest.writeSerializable(mType);
	}

	/**
	 * Builds a partial item for an update: only the values set are written, and the type is left
	 * alone so tutorial rows keep theirs.
	 */
	public static class Builder {
		private String mRequestedName;
		private String mProductId;
		private String mPlid;
		private Integer mOrdinal;
		private Integer mQuantity;
		private int mCheckId = INVALID_CHECK_ID;

		/** The name the user asked for: the generic title. */
		public Builder setRequestedName(String requestedName) {
			mRequestedName = requestedName;
			return this;
		}

		/** The product's tcin. */
		public Builder setProductId(String productId) {
			mProductId = productId;
			return this;
		}

		/** The id that locates the product in the store: its dpci. */
		public Builder setPlid(String plid) {
			mPlid = plid;
			return this;
		}

		public Builder setOrdinal(int ordinal) {
			mOrdinal = ordinal;
			return this;
		}

		public Builder setQuantity(int quantity) {
			mQuantity = quantity;
			return this;
		}

		/** Not stored (see INVALID_CHECK_ID). */
		public Builder setCheckId(int checkId) {
			mCheckId = checkId;
			return this;
		}

		public ShoppingListItem build() {
			ShoppingListItem item = new ShoppingListItem(mRequestedName);
			item.mTcin = mProductId;
			item.mDpci = mPlid;
			item.mOrdinal = mOrdinal;
			item.mQuantity = mQuantity;
			item.mType = null;
			return item;
		}
	}
}
