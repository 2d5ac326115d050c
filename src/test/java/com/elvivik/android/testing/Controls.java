/*
 * Asserts how a control appears to a user. The view must exist, be shown, be laid out with a size,
 * and carry the given word, read from its text or else its content description. An ImageView must
 * also have an image.
 */
package com.elvivik.android.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** What a user meets on a screen: a control or label that shows, has a size, and carries its word. */
public final class Controls {

    private Controls() {
    }

    /** The view shows on the laid-out screen with a size, and reads (its text, else its description) the word. */
    public static void assertShownWithWord(View view, String word) {
        assertNotNull("no view for " + word, view);
        assertTrue(word + " not shown", view.isShown());
        // Width and height are only non-zero once layout has run, so this fails for views that
        // were never measured.
        assertTrue(word + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // Text wins when the view is a TextView with non-empty text; otherwise the content
        // description is read. String.valueOf turns a null description into "null", which fails
        // against any normal word.
        CharSequence read = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? ((TextView) view).getText() : view.getContentDescription();
        assertEquals(word, String.valueOf(read));
        if (view instanceof ImageView) {
            assertNotNull(word + " has no image", ((ImageView) view).getDrawable());
        }
    }
}
