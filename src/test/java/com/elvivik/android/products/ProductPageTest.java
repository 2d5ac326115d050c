package com.elvivik.android.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvivik.android.activity.TargetScanActivity;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.fragment.scan.ScanHistoryFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J11/J27/J28/J29/J39: the product page, reached from search results, a scanned barcode and a QR link, with its Cartwheel offer; scan history. */
public class ProductPageTest extends ProductsTestBase {

    @Test
    public void tappingASearchResultShowsItsProductPage() throws Exception {
        launch(null);
        search("tv");
        awaitProductTitles();

        tapProduct("55\" 4K Ultra HD Smart TV");

        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("55\" 4K Ultra HD Smart TV") && contentTexts().contains("$449.99"));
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
        assertTrue(server.requests().contains("GET /cartwheel/items?type=DPCI&ids=072-11-1063&details=true"));
    }

    @Test
    public void scannedUpcOpensItsProductPage() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();

        scanner.handleDecode(new Result("491002033392", null, null, BarcodeFormat.UPC_A), null, 1f);

        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Wireless Over-Ear Headphones"));
        assertTrue(server.requests().toString().contains("upc=491002033392"));
    }

    @Test
    public void scannedQrLinkOpensTheProductItNames() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();

        scanner.handleDecode(new Result("http://m.shop.example/p/-/A-13000248", null, null, BarcodeFormat.QR_CODE),
                null, 1f);

        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && contentTexts().contains("Earbuds with Microphone"));
    }

    @Test
    public void scanHistoryListsTheScannedProducts() throws Exception {
        launch(null);
        TargetScanActivity scanner = openScanner();
        scanner.handleDecode(new Result("491002033392", null, null, BarcodeFormat.UPC_A), null, 1f);
        returnFrom(scanner);
        await("product page", () -> contentFragment() instanceof ProductDetailFragment);

        scanner = openScanner();
        scanner.findViewById(TargetScanActivity.HISTORY_VIEW).performClick();
        returnFrom(scanner);

        await("scan history", () -> contentFragment() instanceof ScanHistoryFragment
                && contentTexts().contains("Wireless Over-Ear Headphones"));
    }

    private ShadowActivity.IntentForResult mScanRequest;

    /** "Scan" typed into the header search opens the scanner for a result, as the scan suggestion does. */
    private TargetScanActivity openScanner() {
        search("Scan");
        mScanRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(mScanRequest != null && TargetScanActivity.class.getName()
                .equals(mScanRequest.intent.getComponent().getClassName()));
        return Robolectric.buildActivity(TargetScanActivity.class, mScanRequest.intent).setup().get();
    }

    /** Waits for the scanner to finish and hands its result to the launcher, as the system does. */
    private void returnFrom(TargetScanActivity scanner) throws Exception {
        await("scanner done", scanner::isFinishing);
        Intent data = shadowOf(scanner).getResultIntent();
        assertTrue(shadowOf(scanner).getResultCode() == Activity.RESULT_OK);
        controller.pause();
        shadowOf(activity).receiveResult(mScanRequest.intent, Activity.RESULT_OK, data);
        controller.resume();
        idle(500);
    }
}
