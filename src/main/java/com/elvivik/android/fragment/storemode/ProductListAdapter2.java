package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.android.data.pointinside.DetailedStoreProduct;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.PriceFormatter;
import com.elvivik.android.util.RatingViews;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

public class ProductListAdapter2 extends ArrayAdapter<DetailedStoreProduct> {

    /** Layout inflater to manually inflate layouts. */
    private final LayoutInflater mInflater;

    /**
     * Define the minimum price that is valid. A product must have a value
     * GREATER than 1 cent to be considered valid.
     */
    private static final double MIN_PRICE = .01;

    /**
     * {@code View.OnClickListener} for PDP. This defines behavior for when a product image
     * is clicked (which takes the user to the PDP).
     */
    private View.OnClickListener mPdpClickListener;

    /**
     * {@code View.OnClickListener} for adding a product to a shopping list.
     */
    private View.OnClickListener mAddToListListener;

    /**
     * Defines whether or not the user is in a pilot store. If they are,
     * then we should show the price. Otherwise we don't show a price.
     */
    private boolean mIsInPilotStore = false;

    /**
     * Constructor. Creates a new ListAdapter. Holds the context and collection of
     * products. Sets class instances to point to objects that handle
     * click behavior when clicking Add to List or an item.
     *
     * @param theContext The context. From the Activity.
     * @param theProducts List of products to be shown.
     * @param thePdpClickListener Click listener that takes the user to the PDP.
     * @param theAddToListListener Click listener that adds the product to a shopping list.
     */
    public ProductListAdapter2(final Context theContext, final List<DetailedStoreProduct> theProducts,
    				final View.OnClickListener thePdpClickListener, final View.OnClickListener theAddToListListener) {

        // getView inflates g2s_search_list_item itself. The layout passed here is used only by
        // inherited ArrayAdapter methods such as getDropDownView.
        super(theContext, R.layout.shopping_list_item, theProducts);

        this.mInflater = LayoutInflater.from(theContext);

        mPdpClickListener = thePdpClickListener;
        mAddToListListener = theAddToListListener;

        // Read once here, so a later store change only takes effect in a new adapter.
        mIsInPilotStore = StoreManager.isInPilotStore();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        View v = view;
        ProductViewHolder2 holder = null;

        // Always instantiate the animation since it will be needed to animate the
        // fade in of an image (if exists).
        final Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);

        // If we are not using a recycled view from memory, we need to do additional work to load,
        // "initialize" and set up the view.
        if (v == null) {

            // initialize the view
            v = mInflater.inflate(R.layout.g2s_search_list_item, parent, false);

            // create the view holder
            holder = new ProductViewHolder2(v);

            // store view holder with the view for better performance
            v.setTag(holder);
        }
        else {
            // Get the view holder for the recycled view.
            holder = (ProductViewHolder2) v.getTag();
        }

        // track the position of this view in the adapter, related in onClick
        holder.position = position;

        // get the shopping list item at the specified position
        DetailedStoreProduct product = getItem(position);

        // fill in the title
        holder.title.setText(product.getTitle());

        // setup the onClick for the root and the Add To List buttons
        holder.root.setOnClickListener(mPdpClickListener);
        // Both listeners are shared by all rows. They find the row's holder in the clicked view's
        // tag: the root has it from creation, and the add-to-list button gets it just below.
        holder.addToList.setOnClickListener(mAddToListListener);

        // set the view holder on the add to list button so its click listener can read it
        holder.addToList.setTag(holder);

        // show the product image
        showProductImage(product.getImagePattern(), holder.image, rotateAnimation);

        // Show the sale price, price and promotion text if they exists.
        showPrice(holder.price, holder.regularPrice, product);
        showPromotion(holder.promotionTag, product);

        // Each show method sets its views visible or gone in every branch, so a recycled row never
        // keeps the previous item's price, promotion or rating.
        showRatings(holder.ratingsBarContainer, holder.ratingBar, holder.reviewsCount, product);

        return v;
    }

    private void showRatings(final View ratingsBarContainer, final RatingBar ratingBar, TextView reviewsCount, final DetailedStoreProduct product) {
        final int numReviews = product.getTotalReviews();
        final float averageRating = product.getOverallRating();

        // only show the reviews block if there are reviews
        if (numReviews > 0 && averageRating > 0) {
            // set up and show the reviews rating container
            reviewsCount.setText(getContext().getString(R.string.g2s_reviews_format, numReviews));
            RatingViews.setRating(getContext(), ratingBar, averageRating, ratingsBarContainer);
            ViewUtils.setMultipleToVisible(ratingsBarContainer, ratingBar, reviewsCount);
        } else {
            ViewUtils.setToGone(ratingsBarContainer);
        }    	
    }
    
    /**
     * Method that shows a products image in the list. If a valid image URL exists
     * for a product, we will show an image. Otherwise, we will show the load
     * error image.
     *
     * @param theImageUrl The image URL for the target product to be shown,
     * if exists.
     * @param theImage The ImageView in the layout that contains the product
     * image.
     * @param theRotateAnimation The animation to rotation spinner.
     */
    protected void showProductImage(final String theImageUrl, final ImageView theImage,
                                    final Animation theRotateAnimation) {

        // See if we have a valid image URL before we try to load it in.
        if (isValidImageURL(theImageUrl)) {

            // reset the image to the default value
            theImage.setImageResource(R.drawable.spinner_holo_large_back);

            // load the image
            final HttpBitmapLoadTask loadImageTask = new FadingBitmapLoadTask(theImageUrl, theImage);

            // begin the rotate animation and start the loading task
            theImage.startAnimation(theRotateAnimation);
            loadImageTask.executeOnThreadPool();

        }
        else {
            // URLs that fail validation show the error image without any network request.
            theImage.setImageResource(R.drawable.image_load_error);
        }
    }

   
    /**
     * Method for validating if an image URL is valid or not.
     *
     * @param theImageUrl The URL to be handled.
     * @return True if the URL is non-empty and contains the Scene7 image URL. Otherwise, false.
     */
    private static boolean isValidImageURL(final String theImageUrl) {
    	
    	// A URL must be non-empty and contain the configured Scene7 base. URLs from any other host
    	// count as invalid.
    	return StringUtils.isValid(theImageUrl) && (theImageUrl.contains(TargetServices.getConfiguration().getImageUrls().getScene7()));

    }

    /**
     * Gives the ability to set a product promotion in the product list. Shows the
     * TextView only if the product is on sale or has a Cartwheel offer.
     *
     * @param theTextView The text view that may be shown depending on whether the
     * product has a promotion or not.
     * @param theProduct The product in the list.
     */
    protected void showPromotion(final TextView theTextView, final DetailedStoreProduct theProduct) {

        final boolean onSale = hasSalePromotion(theProduct);
        final boolean offersCartwheel = theProduct.isCartwheel();

        if (onSale || offersCartwheel) {

            final Resources resources = getContext().getResources();

            final String text;

            // Both offers share one combined string rather than two separate labels.
            if (onSale && offersCartwheel) {
                text = resources.getString(R.string.g2s_list_sale_and_cartwheel_offer);
            }
            else if (onSale) {
                text = resources.getString(R.string.g2s_list_sale_promotion);
            }
            else {
                text = resources.getString(R.string.g2s_list_cartwheel_offer);
            }

            ViewUtils.setTextAndMakeVisible(theTextView, text);
        }

        // if there is no promotion, ensure this is gone
        else {
            ViewUtils.setToGone(theTextView);
        }
    }
    
    /**
     * Uses the position as the item id.
     */
    @Override
    public long getItemId(int position) { return position; }

    /**
     * Method for displaying the proper price based on various scenarios. Shows
     * either a regular price, a sale price with strikethrough price, or a 
     * alterative message about the price.
     * 
     * @param theCurrentPriceView The normal price, or current price, of the 
     * product.
     * @param theOriginalPriceView The original price, which will be shown
     * with a strikethrough line if the product is on sale.
     * @param theProduct The {@link DetailedStoreProduct} being shown.
     */
    private void showPrice(final TextView theCurrentPriceView,
                           final TextView theOriginalPriceView,
                           final DetailedStoreProduct theProduct) {

        /*
         * We don't want to display a price if the user isn't in a pilot store.
         * If this is the case, just hide the textviews.
         */
        if (!mIsInPilotStore) {
            // Outside a pilot store, both price views are hidden regardless of the product's
            // prices.
            ViewUtils.setMultipleToGone(theCurrentPriceView, theOriginalPriceView);
            return;
        }

        // currentPrice holds the product's original price, and salePrice holds its current price.
        final double currentPrice = theProduct.getOriginalPrice();
        final double salePrice = theProduct.getCurrentPrice();

        // On sale, the lower current price goes in the main view and the original price is shown
        // struck through below.
        if (hasSalePromotion(theProduct)) {
            String priceStr = PriceFormatter.getDollarString(salePrice);
            ViewUtils.setTextAndMakeVisible(theCurrentPriceView, priceStr);
            showRegularPrice(theOriginalPriceView, currentPrice);
        }

        else {
            // if you have a valid price, show it.
            if (salePrice > MIN_PRICE) {
                final String priceStr = PriceFormatter.getDollarString(salePrice);
                ViewUtils.setTextAndMakeVisible(theCurrentPriceView, priceStr);
            }

            // no valid price, show a message to the user.
            else {
                String priceNotAvailable = getContext().getString(R.string.g2s_price_not_available);
                ViewUtils.setTextAndMakeVisible(theCurrentPriceView, priceNotAvailable);
            }

            ViewUtils.setToGone(theOriginalPriceView);
        }
    }

    /**
     * Method for displaying the regular price of the product. This shows the
     * regular price with a strikethrough line through the line to signify that
     * the user can save some money. The original price of the product is shown.
     * 
     * @param theOriginalPriceView The text view where the original price will
     * be shown.
     * @param theCurrentPrice The original price of the product.
     */
    private void showRegularPrice(final TextView theOriginalPriceView,
                                  final double theCurrentPrice) {
        
        // Show the regular price in a string format.
        final String priceString = PriceFormatter.getDollarString(theCurrentPrice);

        // get the complete string to show
        final StringBuilder key = new StringBuilder(getContext().getString(R.string.reg_price_prefix));
        key.append(" ").append(priceString);

        // show strikethrough for the value
        // get value positions in complete string
        final int valuePosition = key.indexOf(priceString);
        final int valuePosition2 = key.length();
        // False selects SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the price is
        // not struck.
        final boolean includeEnd = false;

        final Spannable span = new SpannableString(key.toString());
        span.setSpan(new StrikethroughSpan(), valuePosition, valuePosition2,
                     (includeEnd ? Spannable.SPAN_INCLUSIVE_INCLUSIVE : Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));

        theOriginalPriceView.setText(span, TextView.BufferType.SPANNABLE);
        // show the sale description
        ViewUtils.setToVisible(theOriginalPriceView);
    }

    /**
     * Method for determining if a product has any kind of promotion.
     *
     * @param theProduct The product to evaluate.
     *
     * @return True if the product is on sale or has a Cartwheel offer.
     * Otherwise false.
     */
    protected boolean hasPromotion(final DetailedStoreProduct theProduct) {

        // Same conditions showPromotion uses to decide whether the tag is visible.
        return theProduct.isCartwheel() || hasSalePromotion(theProduct);
    }

    /**
     * Method for determining if a product is a Sale promotion. Determining if
     * a product has a sale promotion is done by ensuring the original price is
     * greater than the current price. 
     *
     * @param theProduct The product to evaluate.
     *
     * @return True if the product has a sale promotion.
     */
    public boolean hasSalePromotion(final DetailedStoreProduct theProduct) {

        final double originalPrice = theProduct.getOriginalPrice();
        final double currentPrice = theProduct.getCurrentPrice();

        // Example: original 10.00 and current 7.50 is a sale. Equal prices, or a current price of
        // 0.01, are not.
        return (originalPrice > MIN_PRICE) && (currentPrice > MIN_PRICE) &&
                (originalPrice > currentPrice);
    }
}
