/*
 * Holds one product carousel's data: its type, display title, product list and optional ids and
 * labels, all fixed at construction. Built-in carousels get a title from their label or their
 * type's string resource, while promoted carousels take an explicit title and always use the
 * PROMOTED_PRODUCTS type. Instances travel between components as Parcelables, written and read
 * field by field in one fixed order.
 */
package com.elvivik.android.fragment.storemode;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.android.util.StringUtils;

import java.util.List;

/**
 * Domain object that represents a view holding a carousel of product thumbnails.
 */
public class WisCarousel implements Parcelable {

  private final CarouselType mType;
  private final String mTitle;
  private final List<WisCarouselProduct> mProducts;
  private final String mCategoryIds;
  private final String mTrackingId;
  private final String mLabel;
  private final String mServiceName;

  public WisCarousel(CarouselType type, List<WisCarouselProduct> products, String label,
      String trackingId) {
    mType = type;
    // A non-blank label wins as the title; otherwise the type's default title resource is looked
    // up through the application instance.
    mTitle = StringUtils.isNotBlank(label) ? label :
        TargetApplication.getInstance().getString(type.titleResId);
    mProducts = products;
    mCategoryIds = null;
    mTrackingId = trackingId;
    mLabel = label;
    mServiceName = null;
  }

  public WisCarousel(String title, List<WisCarouselProduct> products, String categoryId,
      String trackingId, String label, String serviceName) {
    // The type is fixed here, so this constructor is the only one that sets category ids and
    // service name.
    mType = CarouselType.PROMOTED_PRODUCTS;
    mTitle = title;
    mProducts = products;
    mCategoryIds = categoryId;
    mTrackingId = trackingId;
    mLabel = label;
    mServiceName = serviceName;
  }

  /**
   * Copies type, label and tracking id onto a new product list. The title is derived again from
   * the label, and category ids and service name become null.
   */
  public static WisCarousel from(WisCarousel base, List<WisCarouselProduct> products) {
    return new WisCarousel(base.getType(), products, base.getLabel(), base.getTrackingId());
  }

  public CarouselType getType() {
    return mType;
  }

  public String getTitle() {
    return mTitle;
  }

  public List<WisCarouselProduct> getProducts() {
    return mProducts;
  }

  public String getCategoryIds() {
    return mCategoryIds;
  }

  public String getTrackingId() {
    return mTrackingId;
  }

  public String getLabel() {
    return mLabel;
  }

  public String getServiceName() {
    return mServiceName;
  }

  // Parcelable methods

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The type is stored by ordinal, so reordering CarouselType constants changes which type a
    // stored value maps back to.
    dest.writeInt(mType.ordinal());
    dest.writeString(mTitle);
    dest.writeList(mProducts);
    dest.writeString(mCategoryIds);
    dest.writeString(mTrackingId);
    dest.writeString(mLabel);
    dest.writeString(mServiceName);
  }

  public static final Parcelable.Creator<WisCarousel> CREATOR
      = new Parcelable.Creator<WisCarousel>() {
    @Override
    public WisCarousel createFromParcel(Parcel source) {
      return new WisCarousel(source);
    }

    @Override
    public WisCarousel[] newArray(int size) {
      return new WisCarousel[size];
    }
  };

  /**
   * Must read the fields in exactly the order writeToParcel writes them.
   */
  WisCarousel(Parcel source) {
    mType = CarouselType.values()[source.readInt()];
    mTitle = source.readString();
    mProducts = source.readArrayList(WisCarouselProduct.class.getClassLoader());
    mCategoryIds = source.readString();
    mTrackingId = source.readString();
    mLabel = source.readString();
    mServiceName = source.readString();
  }

}
