/*
 * Derives display flags and text for cart order items by scanning their attribute, adjustment and
 * ESP lists. Each boolean check walks one list, returns true on the first matching entry, and
 * treats a null list as no match. getItemVariation builds a label from the color, size or
 * delivery-method attributes using localized tags. The promo methods format adjustment
 * descriptions and disclaimers through string resources.
 */
package com.elvivik.android.cart;

import android.content.Context;
import android.text.Html;

import com.elvivik.android.data.cart.Adjustment;
import com.elvivik.android.data.cart.IOrderItem;
import com.elvivik.android.data.cart.ItemAttributes;
import com.elvivik.android.data.cart.esp.ESPOrderItem;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.Locale;

public class OrderItemHelper {

	private static final String TAG = LogUtils.getLogTag(OrderItemHelper.class);

	/**
	 * Name and value compare case-insensitively and the first match wins; a missing attribute or
	 * any value other than Y gives false.
	 */
	public static boolean isOnlineEligible(IOrderItem orderItem) {
		if (orderItem.getItemAttributes() != null) {
			for (ItemAttributes attribute : orderItem.getItemAttributes()) {
				if (attribute.getAttrName() != null
						&& "isOnlineEligible".equalsIgnoreCase(attribute.getAttrName())
						&& "Y".equalsIgnoreCase(attribute.getAttrValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as isOnlineEligible, keyed on isPickUpEligible.
	 */
	public static boolean isPickUpEligible(IOrderItem orderItem) {
		if (orderItem.getItemAttributes() != null) {
			for (ItemAttributes attribute : orderItem.getItemAttributes()) {
				if (attribute.getAttrName() != null
						&& "isPickUpEligible".equalsIgnoreCase(attribute.getAttrName())
						&& "Y".equalsIgnoreCase(attribute.getAttrValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any delivery method attribute marks the item as a gift card, whatever its value, even an
	 * empty or null one.
	 */
	public static boolean isItemGiftCard(IOrderItem orderItem) {
		if (orderItem.getItemAttributes() != null) {
			for (ItemAttributes attribute : orderItem.getItemAttributes()) {
				if (attribute.getAttrName() != null
						&& "delivery method".equalsIgnoreCase(attribute.getAttrName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike isItemGiftCard, this needs a delivery method value of E-MAIL or MOBILE in any case,
	 * so mobile gives true but EMAIL without the hyphen does not.
	 */
	public static boolean isGiftcardEmailOrMobile(IOrderItem orderItem) {
		if (orderItem.getItemAttributes() != null) {
			for (ItemAttributes attribute : orderItem.getItemAttributes()) {
				if (attribute.getAttrName() != null
						&& "delivery method".equalsIgnoreCase(attribute.getAttrName())
						&& ("E-MAIL".equalsIgnoreCase(attribute.getAttrValue())
								|| "MOBILE".equalsIgnoreCase(attribute.getAttrValue()))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Only a non-null short description counts; adjustments without one are ignored.
	 */
	public static boolean itemHasPromotion(IOrderItem orderItem) {
		if (orderItem.getAdjustment() != null) {
			for (Adjustment adjustment : orderItem.getAdjustment()) {
				if (adjustment.getShortDescription() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Any ESP entry with a non-null added flag counts, whatever the flag's value.
	 */
	public static boolean itemESPEligible(IOrderItem orderItem) {
		if (orderItem.getEspOrderItems() != null) {
			for (ESPOrderItem espOrderItem : orderItem.getEspOrderItems()) {
				if (espOrderItem.getEspAddedFlag() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches through the various ItemAttributes to see if it can delineate
	 * the product's variation - namely color and size are of importance
	 * here. If both available, string should look like:
	 * Color <color_value>, Size <size_value>
	 * If there is only the size available, should just be: 
	 * Size <size_value>
	 * If only color available: 
	 * Color <color_value>
	 *
	 * Otherwise the delivery method is used, if there is one.
	 * 
	 * @param context used to look up the label strings
	 * @param orderItem the item whose attributes are searched
	 */
	public static String getItemVariation(Context context, IOrderItem orderItem) {
		String result = null;
		String size = null;
		String color = null;
		String delivery = null;

		if (orderItem.getItemAttributes() != null) {
			for (ItemAttributes attribute : orderItem.getItemAttributes()) {
				// Names are lowercased with Locale.US so matching does not depend on the device
				// locale. A later attribute with the same name overwrites the earlier value.
				if ( (attribute.getAttrName() != null) && ("color".equals(attribute.getAttrName().toLowerCase(Locale.US)))) {
					color = attribute.getAttrValue();
				} else if ((attribute.getAttrName() != null) && ("size".equals(attribute.getAttrName().toLowerCase(Locale.US)))) {
					size = attribute.getAttrValue();
				} else if ((attribute.getAttrName() != null) && ("delivery method".equals(attribute.getAttrName().toLowerCase(Locale.US)))) {
					LogUtils.LOGD(TAG, "OrderItem" + "::" + "AttributeName: " + attribute.getAttrName()
							+ " AttributeValue:: " + attribute.getAttrValue());
					delivery = attribute.getAttrValue();
				}
			}

			// StringUtils.isValid judges each value, and the delivery method is used only when
			// neither color nor size is valid.
			boolean isColorValid = StringUtils.isValid(color);
			boolean isSizeValid = StringUtils.isValid(size);
			boolean isDeliveryValid = StringUtils.isValid(delivery);

			if (isColorValid && isSizeValid) {
				// With color Red and size M, this gives the color tag, Red, a comma, then the size
				// tag and M.
				result = String.format("%s %s, %s %s",
						context.getString(R.string.cart_tag_color), color, context.getString(R.string.cart_tag_size), size);
			} else if (isSizeValid) {
				result = String.format("%s %s", context.getString(R.string.cart_tag_size), size);
			} else if (isColorValid) {
				result = String.format("%s %s", context.getString(R.string.cart_tag_color), color);
			} else if (isDeliveryValid) {
				if (delivery != null) {
					// Hyphens are stripped before title-casing, so a value of E-MAIL becomes EMAIL
					// followed by the delivery tag.
					result = String.format("%s %s", delivery.replace("-", ""), context.getString(R.string.cart_tag_delivery));
					result = StringUtils.titleCase(result);
				}
			}
		}
		// Null when the attribute list is null or when no color, size or delivery value is valid.
		return result;
	}

	public static String getPromoTitle(Adjustment adjustment) {
		return (adjustment.getShortDescription() != null) ? adjustment.getShortDescription() : null;
	}

	public static String getAdditionalPromoTitle(Context context, int promoCount) {
		// The resource string serves as a format pattern, with promoCount as its argument.
		return String.format(context.getResources().getString(R.string.cart_promo_additional_title), promoCount);
	}

	public static CharSequence getItemPromoDisclaimer(Context context, Adjustment adjustment) {
		// Both the disclaimer and the short description must be present, or the result is null.
		// The disclaimer's HTML is first reduced to its content, then placed with the description
		// into the resource pattern, and the whole result is parsed as HTML.
		return (adjustment.getLegalDisclaimer() != null && adjustment.getShortDescription() != null) ? Html.fromHtml(String.format(context
				.getResources()
				.getString(
						R.string.cart_promo_additional_details),
				adjustment.getShortDescription(),
				StringUtils.extractContentFromHtml(adjustment.getLegalDisclaimer()))) : null;
	}
}
