package com.elvivik.android.view.product;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.fragment.webcontent.ReturnPolicyFragment;
import com.elvivik.ui.R;

/**
 * The Return Policy view on the product detail page
 * 
 */
public class ReturnPolicyView extends ExpandableClickView {

    public ReturnPolicyView(final Context context) {
        this(context, null);
    }

    public ReturnPolicyView(final Context context, final AttributeSet attrs) {
        // The super constructor has already applied any XML attributes. The title set below
        // replaces an XML title, and the message layout is added after any XML one.
        super(context, attrs);
        // Sets both the header title and message container for the return policy
        setHeaderTitle(R.string.pdp_return_policy_header);
        addToMessageContainer(R.layout.pdp_return_policy_message);
    }

    @Override
    public ItemDetailSection getFragmentType() {
        return ItemDetailSection.RETURN_POLICY;
    }

    @Override
    public Fragment getFragmentForView() {
        // A new fragment is created on every click.
        return ReturnPolicyFragment.newInstance();
    }

    /**
     * Sets the return policy message, or hides the message container if the message is not valid.
     * @param returnPolicyMessage the message to show
     */
    public void setReturnPolicyMessage(final String returnPolicyMessage) {
        // When the message is not valid, the whole container is hidden. The lookup assumes
        // pdp_return_message exists in the inflated message layout.
        if(ProductDisplayUtils.isValidReturnPolicyMessage(returnPolicyMessage)) {
            final TextView returnMessage = (TextView) getMessageContainer().findViewById(R.id.pdp_return_message);
            returnMessage.setText(returnPolicyMessage);
            getMessageContainer().setVisibility(View.VISIBLE);
        }
        else{
            getMessageContainer().setVisibility(View.GONE);
        }
    }

}
