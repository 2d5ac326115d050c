/*
 * Opens the 40" TV's page from a tv search, taps its ratings area and checks the review list that
 * follows. The first test checks that the request asks for page 1 sorted mosthelpful, and that the
 * rows come in the server's order, from review 3 down to review 1. The second test flags the first
 * review, picks the third reason and confirms, then checks the success dialog, the review key the
 * server recorded and the logged abuse request.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.products.ReviewListFragment;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ratings area of a product page opens that product's reviews; a review can be reported. */
public class ReviewsTest extends ProductsTestBase {

    private static final String TV40 = "40\" 1080p LED TV";

    @Test
    public void ratingsOnTheProductPageOpenItsReviewsMostHelpfulFirst() throws Exception {
        openReviews();

        assertTrue(server.requests().toString().contains("/v2/reviews/13000100?idType=tcin&page=1&sort=mosthelpful"));
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        List<String> titles = new ArrayList<String>();
        // Skipping header and footer rows leaves only CustomerReviewData items, so the cast holds;
        // for example, one header, three reviews and one footer give a count of 5, and i runs from
        // 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((CustomerReviewData) list.getItemAtPosition(i)).getReviewSummary());
        }
        assertEquals(Arrays.asList("Review 3 of " + TV40, "Review 2 of " + TV40, "Review 1 of " + TV40), titles);
    }

    @Test
    public void reportingAReviewSendsItsKeyAndReason() throws Exception {
        openReviews();
        ListView list = (ListView) contentFragment().getView().findViewById(R.id.list);
        // getChildAt counts laid-out children, so the first review is the child right after the
        // headers while the list is at its top.
        View firstReview = list.getChildAt(list.getHeaderViewsCount());

        firstReview.findViewById(R.id.rating_flag_inappropriate).performClick();
        idle(100);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        String spam = activity.getString(R.string.rr_report_spam);
        // Position 2 is the third reason in the list. The test expects it to be the spam text,
        // which the request check below looks for.
        reasons.getListView().performItemClick(null, 2, 2);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String title = activity.getString(R.string.rr_report_success_title);
        // The confirmation must be a new AlertDialog, showing, whose title is the success string.
        // The title is read through the Robolectric shadow.
        await("report confirmed", () -> ShadowDialog.getLatestDialog() != reasons
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(shadowTitle((AlertDialog) ShadowDialog.getLatestDialog())));
        assertEquals(Arrays.asList("13000100-3"), server.products().reportedReviews());
        String requests = server.requests().toString();
        // Logged requests are URL-encoded, so they are decoded before the search. The spam reason
        // must be followed by a comma in the query.
        assertTrue(requests, java.net.URLDecoder.decode(requests, "UTF-8")
                .contains("POST /v1/reviews/13000100-3/abuse?reason=" + spam + ","));
    }

    private static String shadowTitle(AlertDialog dialog) {
        CharSequence title = org.robolectric.Shadows.shadowOf(dialog).getTitle();
        return title == null ? null : title.toString();
    }

    /** Search, open the 40" TV's page (3 reviews), tap its ratings area and wait for its reviews to show. */
    private void openReviews() throws Exception {
        launch(null);
        search("tv");
        awaitProductTitles();
        tapProduct(TV40);
        // Waiting for the formatted count of 3 makes sure the ratings area is filled in before it
        // is tapped.
        String count = MessageFormat.format(activity.getString(R.string.pdp_read_all_reviews), 3);
        await("product page with its review count", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains(TV40) && contentTexts().contains(count));

        contentFragment().getView().findViewById(R.id.ratings_container).performClick();

        // The review text is searched for across the whole window's views.
        await("reviews", () -> contentFragment() instanceof ReviewListFragment
                && visibleTexts(activity.getWindow().getDecorView()).contains("Review 3 of " + TV40));
    }
}
