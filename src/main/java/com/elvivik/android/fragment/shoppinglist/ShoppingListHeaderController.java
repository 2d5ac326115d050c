/*
 * Manages what the shopping list shows in the action bar area, moving between three states held in
 * mState: the normal action bar with an add button and overflow, an alternate header swapped in
 * while the list overscrolls, and a next-stop header that replaces the action header and locks the
 * navigation slider. init must run first to build the add button, the alternate header and the
 * next-stop header. The list drives the alternate header through the OverscrollListener callbacks,
 * and user actions flow out through ShoppingListHeaderListener. It also supplies the overflow menu
 * and dialog entries and keeps a reference to an open overflow dialog.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.elvivik.android.data.products.IProductLocation;
import com.elvivik.android.overflow.OverflowDialog;
import com.elvivik.android.overflow.OverflowDialogDismissListener;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

public class ShoppingListHeaderController implements View.OnClickListener, OverscrollListener,
        OverflowDialogDismissListener, OverflowMenuCallbacks {

    protected NavigationListener mNavListener;
    /**
     * Duration of each title fade made by getAlphaAnimation.
     */
    private static final long ANIM_DURATION_MS = 100;
    /**
     * Arguments for getAlphaAnimation; any value other than FADE_IN yields a fade-out.
     */
    private static final int FADE_OUT = 0;
    private static final int FADE_IN = 1;

    //The states we allow the header to be in
    private static final int STATE_ACTION_BAR = 0;
    private static final int STATE_ALT_HEADER = 1;
    private static final int STATE_NEXT_STOP_HEADER = 2;

    private final Context mContext;

    private ShoppingListHeaderListener mShoppingListHeaderListener;

    final ActionBarHost mActionBar;
    private ImageButton mAddBtn;

    /**
     * Alternate header inflated for the action bar; stays null if the activity has no
     * actionBarCompat container.
     */
    View mAltHeader;
    private ViewGroup mAltActionHeader;
    private View mActionHeader;
    private NextStopViewHolder mNextStopViewHolder;
    private AltHeaderViewHolder mAltHeaderViewHolder;
    private OverflowDialog mOverflow;

    /**
     * Set when an overscroll starts and cleared on reset or on leaving edit mode, so one
     * overscroll gesture shows the alternate header at most once.
     */
    private boolean mIsScrolling = false;
    /**
     * Makes onOverscrollMax notify the listener once; only onExitEditMode clears it again.
     */
    private boolean mIsOverScrolled = false;
    /**
     * Last value passed to showOverflowButton; showActionBar uses it to decide whether to reveal
     * the overflow button.
     */
    private boolean mListHasItems = false;
    /**
     * Only showActionBar, showAltHeader and the next-stop show and dismiss methods change this;
     * the overscroll, release and dismiss paths test it before acting.
     */
    private int mState = STATE_ACTION_BAR;

    public ShoppingListHeaderController(ShoppingListHeaderListener listener, ActionBarHost actionbar, Context context) {
        mShoppingListHeaderListener = listener;
        mActionBar = actionbar;
        mContext = context;
    }

    public void setNavigationListener(NavigationListener listener) {
        mNavListener = listener;
    }

    /**
     * Order matters: the add button must exist before showActionBar adds it, and
     * initNextStopHeader calls activity.findViewById directly, so activity must not be null here.
     */
    public void init(Activity activity) {
        initActionBar();
        initAltActionHeader(activity);
        initNextStopHeader(activity);
    }

    /**
     * Leaves any next-stop or alternate header before taking the controller's items out of the
     * action bar; the alternate header itself is removed only when its fade-out finishes.
     */
    public void release() {
        if (mState == STATE_NEXT_STOP_HEADER) {
            dismissNextStopHeader();
        }
        if (mState == STATE_ALT_HEADER) {
            dismissAltHeader();
        }
        removeActionBar(mActionBar);
    }

    @Override
    public void onClick(View view) {
        // Only the add button and the next-stop department icon register this controller as their
        // click listener; other views are ignored.
        if (view == mAddBtn) {
            if (mShoppingListHeaderListener != null) {
                mShoppingListHeaderListener.onAddItemClicked();
            }
        } else if (mNextStopViewHolder != null && view == mNextStopViewHolder.departmentImage) {
            if (mShoppingListHeaderListener != null) {
                mShoppingListHeaderListener.onDepartmentClicked();
            }
        }
    }

    private void initActionBar() {
        // Inflated without a parent because showActionBar adds it to the action bar host later.
        mAddBtn = (ImageButton) LayoutInflater.from(mContext).inflate(R.layout.action_bar_image_button, null);
        mAddBtn.setImageResource(R.drawable.shopping_list_add);
        mAddBtn.setContentDescription(mAddBtn.getContext().getString(R.string.shopping_list_content_desc_add_item));
        mAddBtn.setVisibility(View.VISIBLE);
        mAddBtn.setOnClickListener(this);

        if (mActionBar != null) {
            // Hides global search and adds the overflow button hidden; showActionBar and
            // showOverflowButton reveal it later.
            mActionBar.setGlobalSearchVisibility(View.GONE, true);
            mActionBar.addActionBarOverflow(this, View.GONE);
        }
    }

    public void resumeFragment() {
        if (mOverflow != null) {
            mOverflow.dismiss();
            mActionBar.clickOverflow();
        }
        // The next-stop header keeps the navigation slider locked, so the lock is applied again on
        // resume.
        if (mState == STATE_NEXT_STOP_HEADER && mNavListener != null) {
            mNavListener.lockSlider();
        }
    }

    public void showActionBar() {
        mState = STATE_ACTION_BAR;

        if (mActionBar != null) {
            if (mAddBtn != null) {
                mActionBar.addToActionBar(mAddBtn, true);
            }
            mActionBar.setNavButtonVisibility(View.VISIBLE);
            mActionBar.setCartButtonVisibility(View.VISIBLE);
            // The overflow is revealed only when the last showOverflowButton call reported items;
            // otherwise its visibility is left as it was.
            if (mListHasItems) {
                mActionBar.setOverflowVisibility(View.VISIBLE);
            }
            mActionBar.hideSpacers(false);
            ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
        }
    }

    /**
     * Stores whether the list has items for later showActionBar calls, apart from the visibility
     * asked for now; for example show false with listHasItems true hides the button now but lets
     * showActionBar reveal it again.
     */
    public void showOverflowButton(boolean show, boolean listHasItems) {
        mListHasItems = listHasItems;
        if (mActionBar != null) {
            mActionBar.setOverflowVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores global search and takes the overflow, spacers and add button back out of the action
     * bar.
     */
    public void removeActionBar(ActionBarHost actionbar) {
        if (actionbar != null) {
            actionbar.setGlobalSearchVisibility(View.VISIBLE, true);
            mActionBar.removeActionBarOverflow();
            mActionBar.hideSpacers(false);
            actionbar.removeFromActionBar(mAddBtn);
        }
    }

    private void initAltActionHeader(Activity activity) {
        if (activity != null) {
            ViewGroup actionBarCompat = (ViewGroup) activity.findViewById(R.id.actionBarCompat);
            if (actionBarCompat != null) {
                // Inflated against actionBarCompat for its layout parameters but not attached;
                // showAltHeader later adds it through the action bar host.
                mAltHeader = LayoutInflater.from(mContext)
                        .inflate(R.layout.shopping_list_alt_header, actionBarCompat, false);
                mAltHeaderViewHolder = new AltHeaderViewHolder(mAltHeader);
            }
        }
    }

    /**
     * Callback from list when the list has started to overscroll. Replaces the action bar with an alt one.
     */
    @Override
    public void onOverscrollStart() {
        // Starts only from the plain action bar state and once per gesture, so repeated overscroll
        // callbacks and the next-stop state leave the header alone.
        if (mActionBar != null && mState == STATE_ACTION_BAR && !mIsScrolling) {
            mIsScrolling = true;
            showAltHeader();
        }
    }

    /**
     * Swaps the alternate header in, hides the other action bar controls and spacers, and fades
     * the title in from transparent over 100 ms.
     */
    private void showAltHeader() {
        mState = STATE_ALT_HEADER;
        mActionBar.addToActionBar(mAltHeader, true);
        mActionBar.setNavButtonVisibility(View.GONE);
        mActionBar.setCartButtonVisibility(View.GONE);
        mActionBar.setOverflowVisibility(View.GONE);
        mActionBar.hideSpacers(true);
        mAltHeaderViewHolder.title.startAnimation(getAlphaAnimation(FADE_IN));
    }

    public void dismissAltHeader() {
        // Does nothing unless the alternate header is showing and a listener is still attached;
        // mState stays STATE_ALT_HEADER until the fade-out ends.
        if (mState == STATE_ALT_HEADER && mShoppingListHeaderListener != null) {
            Animation anim = getAlphaAnimation(FADE_OUT);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the 100 ms fade-out to finish; showActionBar then restores
                    // the normal controls and resets the state.
                    if (mActionBar != null) {
                        mActionBar.removeFromActionBar(mAltHeader);
                        showActionBar();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mAltHeaderViewHolder.title.startAnimation(anim);
        }
    }

    /**
     * Callback from the list when the overscroll is released.
     */
    @Override
    public void onOverscrollReset() {
        // Clearing the flag lets the next overscroll gesture show the alternate header again once
        // the state is back to the action bar.
        mIsScrolling = false;
        dismissAltHeader();
    }

    /**
     * Shows the navigation button, stops hiding the spacers and fades out the alternate header if
     * it is up.
     */
    public void onShowEditMode() {
        mActionBar.setNavButtonVisibility(View.VISIBLE);
        // Hide the cart button until they exit edit mode
        mActionBar.setCartButtonVisibility(View.GONE);
        // No overflow options until they exit edit mode
        mActionBar.setOverflowVisibility(View.GONE);
        mActionBar.hideSpacers(false);
        dismissAltHeader();
    }

    /**
     * Resets both overscroll flags so a new overscroll can show the alternate header and notify
     * the listener again, then restores the normal action bar.
     */
    public void onExitEditMode() {
        mIsScrolling = false;
        mIsOverScrolled = false;
        showActionBar();
    }

    private static Animation getAlphaAnimation(int state) {
        Animation anim;
        if (state == FADE_IN) {
            anim = new AlphaAnimation(0f, 1f);
        } else {
            anim = new AlphaAnimation(1f, 0f);
        }
        anim.setDuration(ANIM_DURATION_MS);
        // fillBefore applies the starting alpha from the first frame, so a fade-in begins fully
        // transparent.
        anim.setFillBefore(true);
        return anim;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onSwipeProgress(float progress) {
        if (VersionUtils.hasHoneycomb()) {
            // On Honeycomb and later the view property is set directly, scaling about the view's
            // default pivot at its center.
            mAltHeaderViewHolder.headerUnderline.setScaleX(progress);
        } else {
            // Older versions reproduce the scale with a zero-length ScaleAnimation that keeps its
            // end state through fillAfter; the pivot sits at the horizontal center and the bottom
            // edge of the view.
            Animation open = new ScaleAnimation(progress,
                    progress,
                    1,
                    1,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    1);
            open.setDuration(0);
            open.setFillBefore(true);
            open.setFillAfter(true);
            mAltHeaderViewHolder.headerUnderline.startAnimation(open);
        }
    }

    /**
     * Drops references to views and the listener so they can go with the fragment's view;
     * mAltHeader and the action bar host are kept. Methods that use the cleared views need init to
     * run again first.
     */
    public void onDestroyView() {
        mNextStopViewHolder = null;
        mAddBtn = null;
        mAltHeaderViewHolder = null;
        mShoppingListHeaderListener = null;
        mOverflow = null;

        mActionHeader = null;
        mAltActionHeader = null;
    }

    @Override
    public void onOverscrollMax() {
        // Notifies the listener only on the first maximum overscroll; later ones are ignored until
        // onExitEditMode clears mIsOverScrolled.
        if (!mIsOverScrolled) {
            mIsOverScrolled = true;
            if (mShoppingListHeaderListener != null) {
                mShoppingListHeaderListener.onOverscroll();
            }
        }
    }

    @Override
    public CharSequence[] onCreateTargetOverflowOptionsDialog() {
        // The dialog entries are plain labels, so a selection is matched by comparing against
        // these same strings.
        return new CharSequence[]{mContext.getString(R.string.shopping_list_share),
                mContext.getString(R.string.shopping_list_clear_all)};
    }

    @Override
    public boolean onTargetOverflowOptionsDialogItemSelected(int which, CharSequence item) {
        // Matches by label text rather than by which, and needs the header listener to be set;
        // unknown labels return false.
        boolean handled = true;
        if (mContext.getString(R.string.shopping_list_share).equals(item)) {
            mShoppingListHeaderListener.onShareList();
        } else if (mContext.getString(R.string.shopping_list_clear_all).equals(item)) {
            mShoppingListHeaderListener.createClearAllDialog();
        } else {
            handled = false;
        }
        return handled;
    }

    /*
     *  Overflow Menu Callbacks
     */
    @Override
    public void onCreateTargetOverflowOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.shopping_list_overflow, menu);
    }

    @Override
    public boolean onTargetOverflowOptionsMenuItemSelected(MenuItem item) {
        // Matches on the ids of the shopping_list_overflow menu and needs the header listener to
        // be set; other ids return false.
        boolean handled = true;
        if (R.id.menu_share == item.getItemId()) {
            mShoppingListHeaderListener.onShareList();
        } else if (R.id.menu_clear_all == item.getItemId()) {
            mShoppingListHeaderListener.createClearAllDialog();
        } else {
            handled = false;
        }
        return handled;
    }

    /*
     *  Overflow Dialog Callbacks
     */

    @Override
    public void onOverflowCreated(OverflowDialog overflow) {
        // Remembers the open dialog so resumeFragment can dismiss it, and registers for the
        // dismissal that forgets it.
        mOverflow = overflow;
        mOverflow.setOnOverflowDialogDismissListener(this);
    }

    @Override
    public void onOverflowDialogDismissed() {
        // Unregisters and forgets the dialog once it closes, so resumeFragment only acts on a
        // dialog that is still open.
        if (mOverflow != null) {
            mOverflow.setOnOverflowDialogDismissListener(null);
            mOverflow = null;
        }
    }

    private void initNextStopHeader(Activity activity) {

        mActionHeader = activity.findViewById(R.id.actionBarHeader);
        mAltActionHeader = (ViewGroup) activity.findViewById(R.id.altContentHeader);
        // Clears earlier content first so calling init again does not stack another next-stop
        // header in the container.
        mAltActionHeader.removeAllViews();

        // With a root given, inflate attaches the layout to mAltActionHeader and returns that
        // container, so the holder looks up the header views inside it.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.shopping_list_next_stop_header, mAltActionHeader);

        mNextStopViewHolder = new NextStopViewHolder(view);
        mNextStopViewHolder.departmentImage.setOnClickListener(this);
    }

    public void showNextStopHeader() {
        // Enters only from the plain action bar state; while the alternate header shows, or on a
        // repeat call, nothing changes.
        if (mState == STATE_ACTION_BAR) {
            mState = STATE_NEXT_STOP_HEADER;
            // The alternate content header holding the next-stop views replaces the normal action
            // header, and the slider stays locked until dismissNextStopHeader.
            ViewUtils.showFirstAndHideOthers(mAltActionHeader, mActionHeader);
            if (mNavListener != null) {
                mNavListener.lockSlider();
            }
        }
    }

    public void dismissNextStopHeader() {
        // Acts only in the next-stop state, so calling it otherwise leaves the slider lock
        // untouched.
        if (mState == STATE_NEXT_STOP_HEADER) {
            mState = STATE_ACTION_BAR;
            ViewUtils.showFirstAndHideOthers(mActionHeader, mAltActionHeader);
            if (mNavListener != null) {
                mNavListener.unlockSlider();
            }
        }
    }

    /**
     * Needs the next-stop header built by init; the department string picks both the icon and the
     * formatted label.
     */
    public void setNextStopDepartment(IProductLocation location) {
        // If the location isn't set or there isn't a valid department
        if (location == null || location.getDepartment() == null) {
            // Show the location unavailable and hide everything else
            ViewUtils.showFirstAndHideOthers(mNextStopViewHolder.locationUnavailable,
                    mNextStopViewHolder.departmentContainer,
                    mNextStopViewHolder.departmentImage);
        } else {
            // Otherwise set the department info and image
            String department = location.getDepartment();
            Drawable icon = DepartmentIcons.getIcon(department);
            // All three views are set explicitly because an earlier call may have hidden them
            // while showing the unavailable message.
            mNextStopViewHolder.departmentContainer.setVisibility(View.VISIBLE);
            mNextStopViewHolder.departmentImage.setVisibility(View.VISIBLE);
            mNextStopViewHolder.locationUnavailable.setVisibility(View.GONE);

            mNextStopViewHolder.department.setText(DepartmentIcons.formatDepartmentLabel(department));
            mNextStopViewHolder.departmentImage.setImageDrawable(icon);
        }
    }
}
