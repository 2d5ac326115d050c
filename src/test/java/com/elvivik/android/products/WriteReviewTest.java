/*
 * Walks one guest through the whole review flow: search, product page, review list, the review
 * form with its sign-in, filling in and previewing the review, choosing a photo, and posting. Each
 * step waits on the content fragment's type before touching views, because every tap replaces the
 * fragment and the next ids exist only in the new one. At the end, the server's stored reviews for
 * the product are read back to check what was posted.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.products.ReviewListFragment;
import com.elvivik.android.fragment.products.ReviewPreviewFragment;
import com.elvivik.android.fragment.products.WriteReviewFragment;
import com.elvivik.ui.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A signed-out guest opens the review form, signs in on it, previews the review, adds a photo and posts both. */
public class WriteReviewTest extends ProductsTestBase {

    /**
     * Title of the product tapped in the results; the product page must also show it.
     */
    private static final String TV40 = "40\" 1080p LED TV";

    @Test
    public void signedOutGuestSignsInOnTheReviewFormAndPostsAReviewWithAPhoto() throws Exception {
        launch(null);
        // The flow has to begin signed out, so that the review form first shows its sign-in
        // fields.
        assertFalse(AuthHolder.isSignedIn());
        search("tv");
        awaitProductTitles();
        tapProduct(TV40);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment && contentTexts().contains(TV40));
        // The ratings area on the product page is the way into the review list.
        contentFragment().getView().findViewById(R.id.ratings_container).performClick();
        await("reviews", () -> contentFragment() instanceof ReviewListFragment);
        contentFragment().getView().findViewById(R.id.review_create_btn).performClick();
        await("review form's sign-in", () -> contentFragment() instanceof WriteReviewFragment
                && find(R.id.account_login_button).isShown());

        ((EditText) find(R.id.account_email)).setText("ivy.jay@example.com");
        ((EditText) find(R.id.account_password)).setText("Secret123");
        find(R.id.account_login_button).performClick();
        await("review form", () -> AuthHolder.isSignedIn() && contentFragment() instanceof WriteReviewFragment
                && find(R.id.rating_title).isShown());
        Spinner states = (Spinner) contentFragment().getView().findViewById(R.id.rating_state_spinner);
        // Index 1 is selected below, so at least two entries must be loaded first.
        await("states", () -> states.getAdapter().getCount() > 1);

        ((RatingBar) find(R.id.ratable_attribute_ovarall_rating)).setRating(4);
        ((EditText) find(R.id.rating_title)).setText("Sharp picture");
        ((EditText) find(R.id.rating_review)).setText("Bright, sharp and easy to set up.");
        ((EditText) find(R.id.rating_screen_name)).setText("IvyJ");
        ((EditText) find(R.id.rating_city)).setText("Minneapolis");
        states.setSelection(1);
        // Lets the selection's listener run before Done reads the form.
        idle(100);
        // Done sits in the activity's action bar, not in the fragment, so it is looked up on the
        // activity.
        activity.findViewById(R.id.altBtnActionDone).performClick();
        await("preview", () -> contentFragment() instanceof ReviewPreviewFragment);

        // the guest picks a photo from the gallery
        find(R.id.review_photo_btn).performClick();
        // The photo button starts an activity for result, and its request code of 100 is what the
        // returned result is matched against.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        // A real 8 by 8 PNG is written to the cache directory, so the picked file can be read as
        // an image.
        File photo = new File(activity.getCacheDir(), "tv.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is sent back through the picker's own intent, so the shadow routes it to the
        // requester that started it, with the photo's file URI as data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle(100);
        // This second Done posts from the preview screen.
        activity.findViewById(R.id.altBtnActionDone).performClick();

        // The photo upload is the last request awaited; the review itself is then read from the
        // server's store.
        await("photo uploaded", () -> server.requests().toString().contains("POST /v1/reviews/media"));
        List<JsonObject> reviews = server.products().reviewsOf("13000100");
        // New reviews are added at the end of the list, so the one just posted is the last entry.
        JsonObject posted = reviews.get(reviews.size() - 1);
        assertEquals("Sharp picture", posted.get("title").getAsString());
        assertEquals(4, posted.get("overallRating").getAsInt());
        // A non-empty customer id shows that the review went out under the account signed in on
        // the form.
        assertTrue(posted.get("customerId").getAsString().length() > 0);
    }

    /**
     * Looks ids up in the current content fragment's view; call it only after the fragment has
     * been awaited, since each step replaces it.
     */
    private android.view.View find(int id) {
        return contentFragment().getView().findViewById(id);
    }
}
