/*
 * Null-tolerant helpers over Android views. They set visibility, text, click listeners and
 * clickability on one view or on many, walk parents to find positions, and look views up lazily or
 * inflate stubs on demand. The many-view forms pass a varargs array, and both the array and each
 * entry may be null.
 */
package com.elvivik.android.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * Helpers for showing, hiding and wiring views. Null views are skipped throughout.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(final View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A null array is skipped, and each null entry is skipped inside setVisibility.
     */
    public static void setMultipleVisibility(final int visibility, final View... views) {
        if (views != null) {
            for (final View view : views) {
                setVisibility(view, visibility);
            }
        }
    }

    public static void setToVisible(final View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void setToGone(final View view) {
        setVisibility(view, View.GONE);
    }

    public static void setMultipleToVisible(final View... views) {
        setMultipleVisibility(View.VISIBLE, views);
    }

    public static void setMultipleToGone(final View... views) {
        setMultipleVisibility(View.GONE, views);
    }

    public static void setMultipleToInvisible(final View... views) {
        setMultipleVisibility(View.INVISIBLE, views);
    }

    /**
     * Shows the first view and sets all the others to GONE.
     */
    public static void showFirstAndHideOthers(final View first, final View... others) {
        // The others are hidden first, so if first is also among them it still ends visible.
        setMultipleToGone(others);
        setToVisible(first);
    }

    public static void setTextAndMakeVisible(final TextView view, final CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * textResId is a string resource id, resolved by the TextView.
     */
    public static void setTextAndMakeVisible(final TextView view, final int textResId) {
        if (view != null) {
            view.setText(textResId);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the text, or hides the view when the text is not valid (null or blank).
     */
    public static void setTextAndVisibility(final TextView view, final String text) {
        if (view != null) {
            // Whitespace-only text hides the view just like null does, because isValid trims
            // first.
            if (StringUtils.isValid(text)) {
                setTextAndMakeVisible(view, text);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void setOnClickListener(final View.OnClickListener listener, final View... views) {
        if (views != null) {
            for (final View view : views) {
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    public static void clearOnClickListener(final View... views) {
        // Setting a null listener removes the click handler, but it does not clear clickability.
        // Setting a listener makes a view clickable, so call setClickable(false) as well when taps
        // must stop.
        setOnClickListener(null, views);
    }

    public static void setClickable(final boolean clickable, final View... views) {
        if (views != null) {
            for (final View view : views) {
                if (view != null) {
                    view.setClickable(clickable);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setButtonBackground(final View button, final Drawable background) {
        if (button != null) {
            // View.setBackground exists only from Jelly Bean on, so callers must check
            // hasJellyBean first.
            button.setBackground(background);
        }
    }

    /**
     * @return the view's parent when that parent is a view, else null.
     */
    public static View getParentView(final View view) {
        if (view != null) {
            final ViewParent parent = view.getParent();
            if (parent instanceof View) {
                return (View) parent;
            }
        }
        return null;
    }

    /**
     * The bottom edge of the view in the coordinates of the given ancestor: its own bottom plus
     * the tops of every parent between them.
     */
    public static int getBottomWithinParent(final View view, final View ancestor) {
        // The view must not be null. If the ancestor is not really an ancestor, the tops are
        // summed up to the root. For example, a bottom of 40 in a parent at top 100 whose parent
        // is the ancestor gives 140.
        int bottom = view.getBottom();
        ViewParent parent = view.getParent();
        // The loop stops on reaching the ancestor, so the ancestor's own top is not added.
        while (parent instanceof View && parent != ancestor) {
            bottom += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return bottom;
    }

    /**
     * Returns the view already found, or looks it up in the container when there is none yet.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(final View container, final int id, final T current) {
        // Callers pass their cached field and store the result, so the lookup runs only until a
        // view is found.
        if (current != null) {
            return current;
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return container == null ? null : (T) container.findViewById(id);
    }

    /**
     * Inflates the stub if it is still in the layout, then returns the inflated view.
     */
    public static View ensureInflated(final View layout, final int stubId, final int inflatedId) {
        if (layout == null) {
            return null;
        }
        final View stub = layout.findViewById(stubId);
        // Inflating replaces the stub in the layout, so a later call no longer finds the stub id
        // and falls through to the inflatedId lookup.
        if (stub instanceof ViewStub) {
            return ((ViewStub) stub).inflate();
        }
        return layout.findViewById(inflatedId);
    }
}
