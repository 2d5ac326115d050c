/*
 * Covers the product page from several ways in. From search results it checks price, sharing
 * through the overflow menu's chooser, the offer, full item info and the store-only page. From the
 * scanner it opens single scans, multi-scans, QR links, a collection link and the scan history.
 * The scan tests share one sequence: openScanner starts the scanner from the header search and
 * keeps the request in mScanRequest. scan feeds a decode result to the scanner. returnFrom hands
 * the scanner's result back to the launcher between pause and resume. returnFrom therefore needs
 * the request that openScanner saved, and openScanner must run before each scan.
 */
package com.elvivik.android.products;

import static com.elvivik.android.testing.Controls.assertShownWithWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.elvivik.android.activity.TargetScanActivity;
import com.elvivik.android.fragment.collection.CollectionFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment2;
import com.elvivik.android.fragment.scan.ScanHistoryFragment;
import com.elvivik.android.fragment.scan.ScanResultsFragment;
import com.elvivik.ui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

/**
 * The product page, reached from search results, a scanned barcode and a QR link, with its
 * Cartwheel offer, and a collection's page opening its items; a store-only item's store page; single and multi-scan;
 * scan history.
 */
public class ProductPageTest extends ProductsTestBase {

    @Test
    public void tappingASearchResultShowsItsProductPageWhichSharesItsPageUrl() throws Exception {
        installShareTarget();
        launch(null);
        search("tv");
        awaitProductTitles();

        tapProduct("55\" 4K Ultra HD Smart TV");

        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("55\" 4K Ultra HD Smart TV") && contentTexts().contains("$449.99"));
        // A product that can go on a list shares from the action bar's overflow.
        shadowOf(activity).clearNextStartedActivities();
        View overflow = activity.findViewById(R.id.action_overflow_btn);
        assertTrue("overflow shown", overflow.isShown());
        overflow.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the share item, because the shadow popup is
        // not tapped on screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_share));
        idle(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared text is read from
        // that inner intent.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this item: http://m.shop.example/p/55-4k-ultra-hd-smart-tv/-/A-13000137",
                text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void productPageShowsTheCartwheelOfferOnTheProduct() throws Exception {
        launch(null);
        search("coffee");
        awaitProductTitles();

        tapProduct("12-Cup Coffee Maker");

        await("cartwheel offer", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("12-Cup Coffee Maker")
                && contentTexts().contains("Cartwheel offer - 10% off"));
        // Here requests() is searched as a collection, not as a string, so one recorded request
        // must equal this line exactly.
        assertTrue(server.requests().contains("GET /cartwheel/items?type=DPCI&ids=072-11-1063&details=true"));
        Button seeOffer = (Button) contentFragment().getView().findViewById(R.id.pdp_see_cartwheel_offer);
        assertTrue(seeOffer.isShown());
        assertEquals(activity.getString(R.string.pdp_see_cartwheel_offer), seeOffer.getText().toString());
    }

    @Test
    public void seeFullItemInfoOpensTheProductsDetails() throws Exception {
        launch(null);
        search("tv");
        awaitProductTitles();
        tapProduct("40\" 1080p LED TV");
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentFragment().getView().findViewById(R.id.pdp_see_full_item_info).isShown());

        // The whole details container is clicked, not the "see full item info" label, so a tap
        // anywhere on the block must open it.
        contentFragment().getView().findViewById(R.id.pdpItemDetailsContainer).performClick();

        await("full item info", () -> fullItemInfo() != null && fullItemInfo().getView() != null
                && visibleTexts(fullItemInfo().getView()).contains("UPC: 491002003005"));
        String info = visibleTexts(fullItemInfo().getView());
        assertTrue(info, info.contains("Full HD LED television with three HDMI inputs."));
        assertTrue(info, info.contains("Online item number: 13000100"));
    }

    @Test
    public void storeOnlyItemOpensTheStorePageWithItsControls() throws Exception {
        launch(null);
        search("pot");
        awaitProductTitles();

        tapProduct("Cast Iron Dutch Oven");

        // A store-only item opens ProductDetailFragment2 instead of the usual page, which is why
        // the type differs from the other tests.
        await("store-only page", () -> contentFragment() instanceof ProductDetailFragment2
                && contentFragment().getView() != null
                && contentFragment().getView().findViewById(R.id.pdp_product_title).isShown());
        View page = contentFragment().getView();
        assertShownWithWord(page.findViewById(R.id.pdp_product_title), "Cast Iron Dutch Oven");
        assertShownWithWord(page.findViewById(R.id.pdp_list_price), activity.getString(R.string.pdp_prices_vary_by_store));
        assertShownWithWord(page.findViewById(R.id.pdp_channel), "in stores only");
        assertShownWithWord(page.findViewById(R.id.pdp_find_in_a_target_store),
                activity.getString(R.string.native_cart_find_at_target_store));
        assertTrue(visibleTexts(page), visibleTexts(page).contains("072-11-1395"));
        assertTrue(server.requests().toString().contains("/v1/products/barcode?upc=13001395"));
    }

    /**
     * Null until the details are opened, because it only finds the child fragment placed in the
     * page's detail section.
     */
    private Fragment fullItemInfo() {
        return contentFragment().getChildFragmentManager().findFragmentById(R.id.pdp_detail_sections);
    }

    @Test
    public void scannedUpcOpensItsProductPage() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();

        scan(scanner, "491002033392", BarcodeFormat.UPC_A);

        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Wireless Over-Ear Headphones"));
        // The scanned code is sent as is in the lookup, so the request must carry the same digits
        // that were scanned.
        assertTrue(server.requests().toString().contains("upc=491002033392"));
    }

    @Test
    public void multiScanListsEveryScannedProduct() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();
        // These two list controls are tapped in this order before any scan, so the scanner
        // collects several codes and does not leave after the first.
        scanner.findViewById(R.id.scan_list_bottom).performClick();
        scanner.findViewById(R.id.scan_list_top).performClick();

        scan(scanner, "491002033392", BarcodeFormat.UPC_A);
        scan(scanner, "491002003005", BarcodeFormat.UPC_A);
        // The done button only shows once codes have been collected in this mode, and tapping it
        // finishes the scanner.
        assertTrue(scanner.findViewById(R.id.scan_done).isShown());
        scanner.findViewById(R.id.scan_done).performClick();

        returnFrom(scanner);
        await("scan results", () -> contentFragment() instanceof ScanResultsFragment && listTitles().size() == 2);
        assertEquals(Arrays.asList("Wireless Over-Ear Headphones", "40\" 1080p LED TV"), listTitles());
        // One request fetches both products, which shows that the scans were batched and not
        // looked up one at a time.
        assertTrue(server.requests().toString().contains("GET /v2/products/13000211,13000100?"));
    }

    @Test
    public void scannedQrLinkOpensTheProductItNames() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();

        scan(scanner, "http://m.shop.example/p/-/A-13000248", BarcodeFormat.QR_CODE);

        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Earbuds with Microphone"));
    }

    @Test
    public void scannedCollectionLinkOpensItsPageWhoseCollectionButtonListsItsItems() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();
        scan(scanner, "http://m.shop.example/p/-/A-13002001", BarcodeFormat.QR_CODE);
        returnFrom(scanner);
        await("collection's page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Cozy Dorm Room Collection")
                && contentFragment().getView().findViewById(R.id.pdp_shop_collections).isShown());

        contentFragment().getView().findViewById(R.id.pdp_shop_collections).performClick();

        await("collection items", () -> contentFragment() instanceof CollectionFragment && !listTitles().isEmpty());
        assertEquals(Arrays.asList("Queen Cotton Sheet Set", "Down Alternative Comforter", "Memory Foam Pillow"),
                listTitles());
    }

    @Test
    public void scanHistoryListsTheScannedProducts() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();
        scan(scanner, "491002033392", BarcodeFormat.UPC_A);
        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment);

        // The second scanner gets a new request, which replaces the one in mScanRequest before
        // returnFrom uses it.
        scanner = openScanner();
        scanner.findViewById(TargetScanActivity.HISTORY_VIEW).performClick();
        returnFrom(scanner);

        await("scan history", () -> contentFragment() instanceof ScanHistoryFragment
                && contentTexts().contains("Wireless Over-Ear Headphones"));
    }

    /**
     * Written by openScanner and read by returnFrom, so each returnFrom answers the most recent
     * request.
     */
    private ShadowActivity.IntentForResult mScanRequest;

    /** "Scan" typed into the header search opens the scanner for a result, as the scan suggestion does. */
    private TargetScanActivity openScanner() {
        search("Scan");
        mScanRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(mScanRequest != null && TargetScanActivity.class.getName()
                .equals(mScanRequest.intent.getComponent().getClassName()));
        return Robolectric.buildActivity(TargetScanActivity.class, mScanRequest.intent).setup().get();
    }

    /** The camera reads the code; waits until the scanner leaves or, scanning several, shows the looked-up title. */
    private void scan(TargetScanActivity scanner, String code, BarcodeFormat format) throws Exception {
        // The bitmap is null and the scale factor is 1, so only the decoded text and format reach
        // the scanner.
        scanner.handleDecode(new Result(code, null, null, format), null, 1f);
        View title = scanner.findViewById(R.id.scan_item_title);
        // A single scan makes the scanner leave, while a multi-scan shows the looked-up title, so
        // the wait accepts either.
        await("scan of " + code, () -> scanner.isFinishing() || title.getVisibility() == View.VISIBLE);
    }

    /** Waits for the scanner to finish and hands its result to the launcher, as the system does. */
    private void returnFrom(TargetScanActivity scanner) throws Exception {
        // getResultIntent and getResultCode only hold the scanner's answer once it is finishing.
        await("scanner done", scanner::isFinishing);
        Intent data = shadowOf(scanner).getResultIntent();
        assertTrue(shadowOf(scanner).getResultCode() == Activity.RESULT_OK);
        // The result is delivered between pause and resume, the order in which onActivityResult
        // runs before the launcher comes back.
        controller.pause();
        shadowOf(activity).receiveResult(mScanRequest.intent, Activity.RESULT_OK, data);
        controller.resume();
        // The half-second idle lets the launcher act on the result before the caller's await
        // starts.
        idle(500);
    }
}
