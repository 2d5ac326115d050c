package com.elvivik.android.fragment.storemode;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * View holder class used to hold all the views inflated to be displayed
 * in the view. Provides performance benefits by preventing the need to
 * re-inflate these views.
 */
public class ProductViewHolder2 {
	
	/** Position for this product within the adapter. */
    public int position;
    
    /** Root view. */
    public final View root;

    /** Title TextView. */
    public final TextView title;

    /** Product image. */
    public final ImageView image;

    /** Current price of the product (or regular price, if not on sale). */
    public final TextView price;
    
    /** Regular price of the product (only shows up when product is on sale). */
    public final TextView regularPrice;

    /** The text that shows the promotion of the product. */
    public final TextView promotionTag;

    /** Item that adds an item to the user's shopping list. */
    public final TextView addToList;
    
    /** Container holding the stars and average rating/reviews. This view will be hidden
     * if there are no reviews for an item.
     */
    public final View ratingsBarContainer;
    
    /** Rating bar that shows the average ratings of the product. */
    public final RatingBar ratingBar;
    
    /** The total review count text. */
    public TextView reviewsCount;

    /**
     * Constructor. Assigns the views for the view holder.
     * 
     * @param theRoot The inflated list item view.
     */
    public ProductViewHolder2(final View theRoot) {

        // The root's tag holds this holder, and the adapter attaches the product page listener to
        // it.
        this.root = theRoot;

        // initialize the inflated components
        // assign the views
        this.title = (TextView) theRoot.findViewById(R.id.product_title);
        // Each id must exist in the inflated layout. A missing one leaves the field null and the
        // adapter's binding fails.
        this.image = (ImageView) theRoot.findViewById(R.id.product_image);
        this.price = (TextView) theRoot.findViewById(R.id.product_price);
        this.regularPrice = (TextView) theRoot.findViewById(R.id.regular_price);
        this.promotionTag = (TextView) theRoot.findViewById(R.id.promotion_tag);
        
        // the adapter will add the click listener
        this.addToList = (TextView) theRoot.findViewById(R.id.add_to_list);
        
        // initilize ratings
        this.ratingsBarContainer = theRoot.findViewById(R.id.ratingContainer);
        // When there are no reviews, the adapter hides only ratingsBarContainer. When there are
        // reviews, it makes the container, bar and count visible together.
        this.ratingBar = (RatingBar) theRoot.findViewById(R.id.rating);
        this.reviewsCount = (TextView) theRoot.findViewById(R.id.reviewCount);
    }
}
