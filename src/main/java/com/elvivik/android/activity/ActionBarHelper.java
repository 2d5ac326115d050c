package com.elvivik.android.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvivik.android.overflow.OverflowDialogFragment;
import com.elvivik.android.overflow.OverflowItemSelectedListener;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.overflow.OverflowPopupMenu;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.CustomFontTextView;
import com.elvivik.ui.R;

/**
 * Helper class for modifying various views in an action bar.
 */
public class ActionBarHelper {
    /**
     * Set the title in the action bar. Convenience method for setTextAndMakeVisible.
     *
     * @param view The parent view.
     * @param titleResource The resource id of the title text.
     */
    public static void setTitle(View view, int titleResource) {
        // A null view is ignored.
        if (view != null) {
            TextView headerText = (TextView) view.findViewById(R.id.headerTitle);
            ViewUtils.setTextAndMakeVisible(headerText, titleResource);
        }
    }
    
    /**
     * Add a view to the left action bar column.
     * 
     *
     * @param view The parent view.
     * @param actionBarItem The view that you want to appear on the right side of the left column.
     * @param bRemoveExisting If true, remove all prior views from the left column.
     */
    public static void addToActionBar(View view, View actionBarItem, boolean bRemoveExisting) {
        // view and actionBarItem must be non-null. If the left column is missing, nothing happens.
        ViewGroup actionBar = (ViewGroup) view.findViewById(R.id.actionBarCompat);

        if (actionBar != null) {
            // addView throws IllegalStateException for a view that already has a parent, so the
            // item is detached first.
            if (actionBarItem.getParent() != null) {
                ((ViewGroup)actionBarItem.getParent()).removeView(actionBarItem);
            }
            
            // Clearing hides the search spacer, but the next step shows it again whenever an item
            // is added.
            if (bRemoveExisting) {
                removeAllChildren(view);
            }
           
            setSearchActionBarSpacerVisibility(view, View.VISIBLE);

			// Separate the new item from visible existing ones with a spacer
			if (actionBar.getChildCount() > 0 && atLeastOneChildVisibile(actionBar)) {
				actionBar.addView(createSpacer(actionBar), actionBar.getChildCount());
			}

			actionBar.addView(actionBarItem, actionBar.getChildCount());
        }
    }
    
    /**
     * Remove all views in the left column action bar.
     *
     * @param view The parent view.
     */
    public static void removeAllChildren(View view) {
        ViewGroup actionBar = (ViewGroup) view.findViewById(R.id.actionBarCompat);
        
        if (actionBar != null) {
            // The count is read once and index 0 is removed each time, because the remaining
            // children shift down after each removal.
            int childCount = actionBar.getChildCount();
            for (int x = 0; x < childCount; x++) {
                actionBar.removeViewAt(0);
            }
            
            setSearchActionBarSpacerVisibility(view, View.GONE);
        }
    }
    
    /**
     * Add the overflow button to the right action bar column.
     * Sets the OnClickListener on the button.

     * @param view The parent view.
     * @param menuCallbacks The callbacks, containing the options items, class with callback.
     * @param fragmentManager Used to show the overflow dialog where gingerbread and lower handle the onclick.
     * @param actionBarCallbacks The callback for when the dialog is created, so the action bar can set the same attributes on it.
     * @param visibility The visibility of the overflow button.
     */
    public static void addActionBarOverflow(final View view, 
    		final OverflowMenuCallbacks menuCallbacks, 
    		final FragmentManager fragmentManager,
    		final ActionBarHost actionBarCallbacks,
    		int visibility) {
        
        Context context = view.getContext();
        
        final ImageButton overflowButton = (ImageButton) view.findViewById(R.id.action_overflow_btn);
        
        ImageButton button;
        
        // Reuses the button already in the layout, or inflates one and gives it the overflow id
        // and icon.
        if (overflowButton == null) {
            button = (ImageButton) LayoutInflater.from(context).inflate(R.layout.action_bar_image_button, null);
            button.setId(R.id.action_overflow_btn);
            button.setImageResource(R.drawable.action_bar_overflow);
        } else {
        	button = overflowButton;
        }
        
        button.setVisibility(visibility);
        
        // set content description for accessibility
        button.setContentDescription(context.getString(R.string.action_overflow));
        
        // The listener is null when menuCallbacks is null, and the button then does nothing on
        // click.
        OnClickListener onClickListener = getActionBarOverflowClickListener(view, menuCallbacks, button, fragmentManager, actionBarCallbacks);
        
        button.setOnClickListener(onClickListener);
        // A button that is already attached is not added again, and the pipe is then left
        // unchanged.
        addToActionBarFarRight(view, button);
    }
    
    private static OnClickListener getActionBarOverflowClickListener(final View view, 
    		final OverflowMenuCallbacks menuCallbacks, final ImageButton overflowButton, final FragmentManager fragmentManager,
    		final ActionBarHost actionBarCallbacks) {
    	
    	OnClickListener onClickListener = null;
    	if (menuCallbacks != null) {
	    	onClickListener = new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// PopupMenu needs API 11. Older versions show a dialog through
	            	// fragmentManager, which is used only on that path.
	            	if (VersionUtils.hasHoneycomb()) {
	            		showOverflowMenu(view, overflowButton, menuCallbacks, actionBarCallbacks);
	            	} else {
	            		showOverflowDialog(fragmentManager, menuCallbacks, actionBarCallbacks);
	            	}
	            }
	        };
    	}
    	
    	return onClickListener;
    }

    /**
     * Simulates a button click to the overflow button found in the action bar
     *
     * @param view The parent view.
     */
    public static void clickOverflow(View view) {
    	ImageButton overflowBtn = (ImageButton) view.findViewById(R.id.action_overflow_btn);
    	if (overflowBtn != null) {
    		// Runs whatever listener addActionBarOverflow set; with none, nothing happens.
    		overflowBtn.performClick();
    	}
    }
    
    /**
     * Add view to the right action bar column.
     * 
     *
     * @param view The parent view.
     * @param actionBarItem The view that you want to appear in the right action bar column.
     */
    private static void addToActionBarFarRight(final View view, View actionBarItem) {
        ViewGroup actionBar = (ViewGroup) view.findViewById(R.id.actionBarHeader);
        
        if (actionBar != null) {
            // A view that already has a parent stays where it is. The pipe takes the visibility
            // the item has when it is added.
            if (actionBarItem.getParent() == null) {
                actionBar.addView(actionBarItem, actionBar.getChildCount());
                setActionBarPipeVisibility(view, actionBarItem.getVisibility());
            }
        }
    }
    
    /**
     * Removes view from the left action bar column
     *
     * @param view The parent view.
     * @param child The child view to be remove from the left column of the action bar.
     */
    public static void removeFromActionBar(View view, View child) {
    	// The view must contain actionBarCompat, because a null group reaches the visibility check
    	// and invalidate. Only the first child with the same id is removed.
    	ViewGroup actionBar = (ViewGroup) view.findViewById(R.id.actionBarCompat);
    	removeFromViewGroup(actionBar, child.getId());
    	
		// If no child is visible any more, hide the search spacer.
    	if (!atLeastOneChildVisibile(actionBar)) {
			setSearchActionBarSpacerVisibility(view, View.GONE);
    	}
		
        actionBar.invalidate();
    }

    public static void removeActionBarOverflow(View view) {
        View button = view.findViewById(R.id.action_overflow_btn);
        if (button != null) {
        	ImageButton ib = (ImageButton)button;
        	ib.setOnClickListener(null);
        	ib.setVisibility(View.GONE);
        	removeFromActionBarFarRight(view, ib);
        }
    }

    public static void removeGlobalSearch(View view) {
        View button = view.findViewById(R.id.btnActionSearch);
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }

        View spacer = view.findViewById(R.id.search_action_bar_spacer);
        if (spacer != null && spacer.getParent() != null) {
            ((ViewGroup) spacer.getParent()).removeView(spacer);
        }
    }

    private static void removeFromActionBarFarRight(View view, View child) {
        if (child != null) {
            // The view must contain actionBarHeader, since invalidate runs on it unconditionally.
            ViewGroup farRightContainer = (ViewGroup) view.findViewById(R.id.actionBarHeader);

            // If the return is true, the view was successfully removed.
			boolean bViewRemoved = removeFromViewGroup(farRightContainer, child.getId());
			
			/* If we removed a view from the far-right container, which neighbors the overflow vertical line,
			 * then remove the line too.
			 */ 
            if (bViewRemoved) {
                setActionBarPipeVisibility(view, View.GONE);
            }

            farRightContainer.invalidate();
        }
    }

	protected static void findAndHide(View view, int resId) {
		View v = view.findViewById(resId);
		ViewUtils.setToGone(v);
	}

	protected static TextView createAndAddActionBarItem(View view, int resid, int id, int paddingLeft, int paddingRight) {
		TextView result = createTextView(view, id, paddingLeft, paddingRight);
		result.setText(resid);
		// Replaces everything in the left column with the new text item.
		addToActionBar(view, result, true);
		return result;
	}

	static void showOverflowDialog(FragmentManager fm, final OverflowMenuCallbacks menuCallbacks, final ActionBarHost actionBarHost) {
		// The same array supplies the label for the selected position.
		final CharSequence[] values = menuCallbacks.onCreateTargetOverflowOptionsDialog();

		OverflowDialogFragment dialog = OverflowDialogFragment.show(fm, values);

		dialog.setOnItemSelectedListener(new OverflowItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				menuCallbacks.onTargetOverflowOptionsDialogItemSelected(position, values[position]);
			}
		});

		// On both paths the menu callbacks run before the host callback.
		menuCallbacks.onOverflowCreated(dialog);
		actionBarHost.onActionBarOverflowCreated(dialog);
	}

	/**
	 * PopupMenu needs API 11; callers reach this only behind the Honeycomb check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void showOverflowMenu(View view, final ImageButton anchorView, final OverflowMenuCallbacks menuCallbacks, final ActionBarHost actionBarHost) {

		OverflowPopupMenu popMenu = new OverflowPopupMenu(view.getContext(), anchorView);

		MenuInflater menuInflater = popMenu.getMenuInflater();

		menuCallbacks.onCreateTargetOverflowOptionsMenu(popMenu.getMenu(), menuInflater);

		popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				return menuCallbacks.onTargetOverflowOptionsMenuItemSelected(item);
			}
		});

		menuCallbacks.onOverflowCreated(popMenu);
		// The popup is shown before the host is told. The dialog path shows the dialog in
		// OverflowDialogFragment.show, before either callback.
		popMenu.show();
		actionBarHost.onActionBarOverflowCreated(popMenu);
	}

	/**
	 * Removes only the first match. Returns false for a null container or when nothing matches.
	 */
	private static boolean removeFromViewGroup(ViewGroup farRightContainer, int prevId) {
		boolean bResult = false;
		if (farRightContainer != null) {
	        for (int x = 0; x < farRightContainer.getChildCount(); x++) {
	            if (farRightContainer.getChildAt(x).getId() == prevId) {
	            	farRightContainer.removeViewAt(x);
	            	bResult = true;
	            	break;
	            }
	        }
		}
		
		return bResult;
	}

	private static TextView createTextView(View parentView, final int id, int paddingLeft, int paddingRight) {
		Context context = parentView.getContext();
		TextView btn = new CustomFontTextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		btn.setLayoutParams(params);
		btn.setId(id);
		btn.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		btn.setPadding(paddingLeft, 0, paddingRight, 0);
		return btn;
	}
	
	private static boolean atLeastOneChildVisibile(ViewGroup actionBar) {
		boolean bResult = false;
		for (int x = 0; x < actionBar.getChildCount(); x++) {
			if (actionBar.getChildAt(x).getVisibility() == View.VISIBLE) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	/**
	 * Creates and inflates a new action bar spacer view.
	 * @param actionBar Parent view of the resulting view.
     * @return The spacer view.
     */
	private static ImageView createSpacer(ViewGroup actionBar) {
		// The parent supplies the layout params, but the spacer is not attached; the caller adds
		// it.
		return (ImageView) LayoutInflater.from(actionBar.getContext()).inflate(R.layout.action_bar_spacer, actionBar, false);
	}
	
	private static void setActionBarPipeVisibility(View view, int visibility) {
		View pipe = view.findViewById(R.id.action_bar_pipe);
        
        if (pipe != null) {
        	pipe.setVisibility(visibility);
        }
	}
	
	private static void setSearchActionBarSpacerVisibility(View view, int visibility) {
        View spacer = view.findViewById(R.id.search_action_bar_spacer);
        
        if (spacer != null) {
        	spacer.setVisibility(visibility);
        }
	}

	public static void setActionBarHidden(View view, boolean shouldBeHidden) {
		ViewGroup actionBarHeaderContainer = (ViewGroup) view.findViewById(R.id.actionBarHeaderContainer);

		if (actionBarHeaderContainer != null) {
			// Only VISIBLE and GONE are switched; an INVISIBLE container is left as it is.
			if (shouldBeHidden && actionBarHeaderContainer.getVisibility() == View.VISIBLE) {
				actionBarHeaderContainer.setVisibility(View.GONE);
			} else if (!shouldBeHidden && actionBarHeaderContainer.getVisibility() == View.GONE) {
				actionBarHeaderContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void setGlobalSearchVisibility(View view, int newVisibility, boolean setDirect) {
		View searchButton = view.findViewById(R.id.btnActionSearch);
		// setDirect applies the change at once. Otherwise the change is posted, and skipped when
		// the value already matches. A missing button is ignored either way.
		if (setDirect && searchButton != null) {
			searchButton.setVisibility(newVisibility);
		} else {
			setVisibility(searchButton, newVisibility);
		}
	}

	public static int getCartVisibility(View view) {
		View cartBtn = view.findViewById(R.id.btnActionRight);
		// A missing button reads as GONE.
		return cartBtn == null ? View.GONE : cartBtn.getVisibility();
	}

	public static void setCartVisibility(View view, int newVisibility) {
		View cartBtn = view.findViewById(R.id.btnActionRight);
		setVisibility(cartBtn, newVisibility);
	}

	public static void setNavVisibility(View view, int newVisibility) {
		View navBtn = view.findViewById(R.id.btnActionLeft);
		View navDivider = view.findViewById(R.id.actionLeftDivider);
		ViewUtils.setMultipleVisibility(newVisibility, navBtn, navDivider);
	}

	public static int getOverflowVisibility(View view) {
		View overflowBtn = view.findViewById(R.id.action_overflow_btn);
		return overflowBtn == null ? View.GONE : overflowBtn.getVisibility();
	}

	public static void setOverflowVisibility(View view, int newVisibility) {
		View overflowBtn = view.findViewById(R.id.action_overflow_btn);
		setVisibility(overflowBtn, newVisibility);
		// The pipe changes at once, while the button's own change is posted.
		setActionBarPipeVisibility(view, newVisibility);
	}

	public static void setSpacersHidden(View view, boolean shouldBeHidden) {
		ViewGroup actionBarHeader = (ViewGroup) view.findViewById(R.id.actionBarHeader);
		setAllVisibility(actionBarHeader, R.id.search_action_bar_spacer, shouldBeHidden ? View.GONE : View.VISIBLE);
	}

	private static void setVisibility(View oldView, int newVisibility) {
		// Clickable changes now, but visibility changes only when the post runs. Until then
		// getVisibility still reports the old value, so a repeated call posts again.
		if (oldView != null && oldView.getVisibility() != newVisibility) {
			oldView.setClickable(newVisibility == View.VISIBLE);
			postVisibility(oldView, newVisibility);
		}
	}

	/**
	 * Sets the visibility of all children with the given id, keeping two of them
	 * from being visible right after one another.
	 */
	private static void setAllVisibility(ViewGroup parent, int viewId, int visibility) {
		// prevId holds the id of the last visible child, and is 0 before there is one. Shown
		// children [spacer, button, spacer, spacer] become visible, visible, visible, gone. A
		// hidden child in between does not reset prevId.
		int prevId = 0;
		if (parent != null) {
			for (int x = 0; x < parent.getChildCount(); x++) {
				View child = parent.getChildAt(x);

				if (child.getId() == viewId) {
					if (visibility == View.VISIBLE && prevId == viewId) {
						// The previous visible child is already one of these
						child.setVisibility(View.GONE);
						continue;
					} else {
						child.setVisibility(visibility);
					}
				}

				if (child.getVisibility() == View.VISIBLE) {
					prevId = child.getId();
				}

			}
		}
	}

	private static void postVisibility(final View oldView, final int newVisibility) {
		// Runs later from the UI thread's message queue.
		oldView.post(new Runnable() {
			@Override
			public void run() {
				oldView.setVisibility(newVisibility);
			}
		});
	}
}
