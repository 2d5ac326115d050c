/*
 * Carries one coupon offer's URI, description, name and expiration date, and can be passed through
 * an Android Parcel. Writing stores the three strings, then the date formatted with the coupon
 * date parser; reading takes them back in the same order and parses the date again. A date that
 * fails to parse becomes the default expiration, so isExpired, which compares against the current
 * time, then returns true.
 */
package com.elvivik.android.handler.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.data.coupons.ICouponOffer;
import com.elvivik.android.util.DateFormatUtils;
import com.elvivik.android.util.LogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of <code>ICouponOffer</code>.
 * 
 */
class CouponOfferImpl implements ICouponOffer {
	
	private static final String TAG = LogUtils.getLogTag(CouponOfferImpl.class);

    /**
     * Epoch millisecond zero. It is used when a served or parcelled date cannot be parsed, so that
     * offer reads as expired.
     */
    static final long DEFAULT_EXPIRATION = 0;

    private String mUri;
	private String mDescription;
	private String mName;
	private Date mExpiration;
	
    public void setUri(String uri) {
		mUri = uri;
	}

	public void setDescription(String description) {
		mDescription = description;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setExpiration(Date expirationDate) {
		mExpiration = expirationDate;
	}
	
	public String getUri() {
		return mUri;
	}

	public String getDescription() {
		return mDescription;
	}
	
	public String getName() {
		return mName;
	}

    public Date getExpiration() {
        return mExpiration;
    }  
    
    public CouponOfferImpl() {
    }
    
    public CouponOfferImpl(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public boolean isExpired() {
        // True only when the expiration is strictly before now; an expiration equal to the current
        // instant counts as not expired.
        if (mExpiration.before(Calendar.getInstance().getTime())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }
    
    /**
     * Field order here must match writeToParcel, because a Parcel is read back sequentially by
     * position.
     */
    private void readFromParcel(Parcel in) {
        mUri = in.readString();
        mDescription = in.readString();
        mName = in.readString();
        try {
            mExpiration = DateFormatUtils.getCouponDateParser().parse(in.readString());
        } catch (ParseException e) {
            LogUtils.LOGD(TAG, "Error parsing expiration date from CouponOffer parcel", e);
            mExpiration = new Date(DEFAULT_EXPIRATION);
        }
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeString(mDescription);
        dest.writeString(mName);
        // The date travels as text, so it keeps only what the coupon date format keeps.
        dest.writeString(DateFormatUtils.getCouponDateParser().format(mExpiration));
        
    }
    
    /**
     * Android uses this static CREATOR to rebuild offers, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<CouponOfferImpl> CREATOR = new Parcelable.Creator<CouponOfferImpl>() {
        
        @Override
        public CouponOfferImpl createFromParcel(Parcel source) {
            return new CouponOfferImpl(source);
        }
        
        @Override
        public CouponOfferImpl[] newArray(int size) {
            return new CouponOfferImpl[size];
        }
    };
}
