/*
 * Wraps header views found under a given root view and wires them to optional listeners. Sign-in
 * taps go straight to the sign-in listener. Sign-out taps first show a DialogHelper dialog, and
 * the listener runs only from that dialog's click callback. The up listener is fixed at
 * construction and attached to the title only while setDisplayTitleAsUpEnabled(true) is in effect.
 */
package com.elvivik.android.fragment.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * Cart header with title, share, sign-in and sign-out controls.
 */
public class CartHeader {
    public final ImageButton mShareBtn;
    public final TextView mHeaderTitle;
    public final TextView mHeaderText;
    public final Button mSignInButton;
    public final Button mSignOutButton;
    final Context mContext;
    final UpClickListener mOnUpClickListener;
    /**
     * Listeners can be set after construction, because each click handler reads the field at click
     * time and ignores a null.
     */
    SignInClickListener mOnSignInClickListener;
    SignOutClickListener mOnSignOutClickListener;

    public CartHeader(final Context context, final UpClickListener upClickListener, View v) {
        this.mContext = context;
        this.mOnUpClickListener = upClickListener;
        mHeaderTitle = (TextView)v.findViewById(R.id.cartHeaderTitle);
        mHeaderText = (TextView)v.findViewById(R.id.native_cart_header_string);
        mShareBtn = (ImageButton)v.findViewById(R.id.action_bar_share_button);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO Share Click functionality
                Toast.makeText(context, "Share is unimplemented.", Toast.LENGTH_SHORT).show();        
            }
        });
        
        mSignInButton = (Button)v.findViewById(R.id.action_bar_signin_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSignInClickListener != null) {
                    mOnSignInClickListener.onSignInClicked();
                }
            }
        });
        
        mSignOutButton = (Button)v.findViewById(R.id.action_bar_signout_button);
        mSignOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySignOutDialog();
            }
        });
    }
    
    /**
     * One shared instance, attached to the title whenever up navigation is enabled; it checks the
     * up listener for null.
     */
    private final View.OnClickListener upClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnUpClickListener != null) {
                mOnUpClickListener.onUpClicked();
            }
        }
    };
    
    public void setOnSignInClickListener(SignInClickListener onSignInClickListener) {
        mOnSignInClickListener = onSignInClickListener;
    }

    public void setOnSignOutClickListener(SignOutClickListener onSignOutClickListener) {
        mOnSignOutClickListener = onSignOutClickListener;
    }
    
    /**
     * Enabling puts the up arrow as the title's left drawable and makes taps on the title call the
     * up listener; disabling removes both.
     */
    public final void setDisplayTitleAsUpEnabled(boolean enabled) {
        Drawable drawable = enabled ? mContext.getResources().getDrawable(R.drawable.up_arrow) : null;
        mHeaderTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        View.OnClickListener listener = enabled ? this.upClickListener : null;
        mHeaderTitle.setOnClickListener(listener);
    }

    public void setShareButtonVisibility(int visibility) {
        mShareBtn.setVisibility(visibility);
    }

    public void setSignInButtonVisibility(int signinVisibility) {
        mSignInButton.setVisibility(signinVisibility);
    }
    
    public void setSignOutButtonVisibility(int signoutVisibility) {
        mSignOutButton.setVisibility(signoutVisibility);
    }
    
    /**
     * Swaps which auth button is showing, for a signed-out state.
     */
    public void showSignInHideSignOut(){
        ViewUtils.showFirstAndHideOthers(mSignInButton, mSignOutButton);
    }
    
    public void showSignOutHideSignIn(){
        ViewUtils.showFirstAndHideOthers(mSignOutButton, mSignInButton);
    }
    
    /**
     * Signing out happens only from the dialog's click callback, not on the button tap itself.
     */
    final void displaySignOutDialog() {
        DialogHelper.showSignOutDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mOnSignOutClickListener != null) {
                    mOnSignOutClickListener.onSignOutClicked();
                }
            }
        });
    }
}
