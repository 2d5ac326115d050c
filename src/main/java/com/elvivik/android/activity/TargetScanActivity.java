package com.elvivik.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ViewManager;
import com.google.zxing.client.android.ViewfinderView;
import com.elvivik.android.ScanType;
import com.elvivik.android.SelectionMode;
import com.elvivik.android.barcode.BarcodeScanHistory;
import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.stores.BaseTargetLocation;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.barcode.BarcodeScanCallbacks;
import com.elvivik.android.loaders.barcode.BarcodeScanListener;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StoreManager;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that scans barcodes and QR codes and returns the results.
 */
public class TargetScanActivity extends CaptureActivity implements View.OnClickListener, BarcodeScanListener {
    private static final String TAG = TargetScanActivity.class.getSimpleName();

    /**
     * This value is both the view id given to the history header and the case matched in onCreate,
     * so other header ids must not reuse it.
     */
    public static final int HISTORY_VIEW = 10002;

    /**
     * Wait after each handled scan before the preview decodes again.
     */
    private static final long SCAN_RESTART_DELAY = 2000; // in milliseconds

    /** List of UPCs that have been scanned across the lifetime of the activity. */
    protected ArrayList<String> mScannedItems = new ArrayList<String>();

    /** Loaded scan items that are returned when the scan exits. */
    protected ArrayList<IBarcodeScanItemData> mPendingScanItems = new ArrayList<IBarcodeScanItemData>();

    protected ImageButton mTopListButton;
    protected ImageButton mBottomListButton;

    protected ViewfinderView mViewfinder;
    protected TextView mItemTitle;
    protected LinearLayout mLoadingView;
    protected Button mDoneButton;

    protected SelectionMode mScanMode;

    /** Keeps the history of scanned items. */
    protected BarcodeScanHistory mScanHistoryManager;

    private int mSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScanHistoryManager = new BarcodeScanHistory(TargetScanActivity.this);
        // The history is trimmed once per creation, before any new items are added.
        mScanHistoryManager.trimHistory();

        // default the scan mode to single
        mScanMode = SelectionMode.SINGLE;

        // A missing "requestCode" extra counts as 0. Source 1 hides the history header and rejects
        // QR codes; source 2 only hides the header.
        mSource = getIntent().getIntExtra("requestCode", 0);

        setContentView(R.layout.scan_capture);
        View root = getWindow().getDecorView();
        mViewfinder = (ViewfinderView)findViewById(R.id.viewfinder_view);
        mLoadingView = (LinearLayout)findViewById(R.id.scan_loading);
        mDoneButton = (Button)findViewById(R.id.scan_done);
        mItemTitle = (TextView)findViewById(R.id.scan_item_title);
        mBottomListButton = (ImageButton)findViewById(R.id.scan_list_bottom);
        mTopListButton = (ImageButton)findViewById(R.id.scan_list_top);
        ActionBarHelper.setTitle(root, R.string.scan);

        if ((mSource != 1) && (mSource != 2)) {
            List<TextView> headers = setupScanHeader();
            for (TextView header : headers) {
                switch (header.getId()) {
                case HISTORY_VIEW:
                    setUpHistoryClickListener(header);
                    break;
                default:
                    break;
                }
            }
        }
        // Done stays hidden until a lookup succeeds in multiple mode; the top button is a toggle
        // opened by the bottom one.
        ViewUtils.setMultipleToGone(mDoneButton, mTopListButton);
        ViewUtils.setOnClickListener(this, mBottomListButton, mTopListButton, mDoneButton);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        AccessibilityHelper.showAccessibilityToast(this, R.string.scan_content_desc);
    }

    @Override
    public void onClick(View view) {
        if (view == mBottomListButton) {
            // isShown also requires every ancestor to be visible, so a top button with a hidden
            // parent is treated as hidden and made visible.
            mTopListButton.setVisibility(mTopListButton.isShown() ? View.GONE : View.VISIBLE);
        } else if (view == mTopListButton && mScanMode == SelectionMode.SINGLE) {
            // single scan selected multi-item scanning
            mScanMode = SelectionMode.MULTIPLE;
            mBottomListButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_mode_multiple_menu));
            mTopListButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_mode_single));
            mTopListButton.setContentDescription(getResources().getString(R.string.scan_content_desc_single));
            // mScannedItems also counts barcodes whose lookup is still loading, so Done can appear
            // before any item is pending.
            if (mScannedItems.size() > 0) {
                mDoneButton.setVisibility(View.VISIBLE);
            }
            mTopListButton.setVisibility(View.GONE);
        } else if (view == mTopListButton && mScanMode != SelectionMode.SINGLE) {
            // multi-scan selected single-item scanning
            mScanMode = SelectionMode.SINGLE;
            mItemTitle.setText(R.string.scan_msg);
            mDoneButton.setVisibility(View.GONE);
            mBottomListButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_mode_single_menu));
            mTopListButton.setImageDrawable(getResources().getDrawable(R.drawable.scan_mode_multiple));
            mTopListButton.setContentDescription(getResources().getString(R.string.scan_content_desc_multiple));
            mTopListButton.setVisibility(View.GONE);
        } else if (view == mDoneButton) {
            // Done returns every pending item collected in multiple mode.
            exitScan(ScanType.MULTIPLE);
        }
    }

    /**
     * Set up the view and click event to show the history of barcodes scanned.
     * @param view the view containing 'Scan History'
     */
    private void setUpHistoryClickListener(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitScan(ScanType.HISTORY);
            }
        });
    }

    /**
     * Exits this scan activity.
     * @param scanType the type of scan used.
     */
    protected void exitScan(ScanType scanType) {
        exitScan(scanType, null);
    }

    /**
     * Exits this scan activity and includes the data returned from the scan.
     * @param scanType the type of scan used.
     * @param scanResult the result of the scan
     */
    protected void exitScan(ScanType scanType, String scanResult) {
        LogUtils.LOGD(TAG, "Scan result = " + scanResult);
        // The result keeps the launching intent's action and copies its requestCode, with 0 when
        // it was absent.
        Intent data = new Intent(getIntent().getAction());
        data.setClass(this, TopLevelNavigationActivity.class);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        data.putExtra("requestCode", getIntent().getIntExtra("requestCode", 0));

        switch (scanType) {
        case HISTORY:
            data.putExtra("scanType", ScanType.HISTORY);
            break;
        case SINGLE:
            // SINGLE and MULTIPLE both return the whole pending list. In single mode the activity
            // exits after the first successful lookup, so the list holds that lookup's items.
            data.putParcelableArrayListExtra("scanItems", mPendingScanItems);
            data.putExtra("scanType", ScanType.SINGLE);
            break;
        case MULTIPLE:
            data.putParcelableArrayListExtra("scanItems", mPendingScanItems);
            data.putExtra("scanType", ScanType.MULTIPLE);
            break;
        case QR_CODE:
            // A QR exit without content still returns RESULT_OK, but with no scanType extra.
            if (scanResult != null) {
                data.putExtra("SCAN_RESULT", scanResult);
                data.putExtra("scanType", ScanType.QR_CODE);
            }
            break;
        }

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // no options menu
        return false;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     * @param rawResult The contents of the barcode.
     * @param barcode A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor The image scaling applied from the discrepancy between screen resolution and picture
     *        resolution.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Duplicates are detected by this text, so the same code read in another format is still
        // treated as a repeat.
        String resultString = rawResult.toString();
        String resultFormat = rawResult.getBarcodeFormat().toString();

        LogUtils.LOGD(TAG, "handleDecode: rawResult=" + resultString + ", format=" + resultFormat);

        // Handle the scan result based on its format.
        if (resultFormat.equals(BarcodeFormat.QR_CODE.name())) {
            handleQrCode(resultString);
            restartPreviewAfterDelay(SCAN_RESTART_DELAY);
        } else if (mScannedItems.contains(resultString)) {
            // Repeated look up for the same barcode.
            Toast.makeText(TargetScanActivity.this, R.string.scan_repeated, Toast.LENGTH_SHORT).show();
            restartPreviewAfterDelay(SCAN_RESTART_DELAY);
        } else {
            // The code is recorded before its lookup finishes, so rescanning it while loading
            // counts as a repeat. On a failed lookup the entry is removed again.
            mScannedItems.add(resultString);
            BaseTargetLocation store = StoreManager.getMostRelevantStore(this);
            // With no relevant store, the lookup runs without a store number.
            Bundle b = BarcodeScanCallbacks.createBundle(resultString, store != null ? store.getStoreNumber() : null);
            BarcodeScanCallbacks.restartLoader(this, getSupportLoaderManager(), b, this);
            // Show the spinner while loading; onBarcodeLoadCompleted swaps the title back in.
            ViewUtils.showFirstAndHideOthers(mLoadingView, mItemTitle);
        }
    }

    private void playScanAnimation() {
        final Animation showAnimation = AnimationHelper.loadAnimation(this, R.anim.slide_out_right);
        mViewfinder.startAnimation(showAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        View root = getWindow().getDecorView();
        // hide these buttons
        ActionBarHelper.findAndHide(root, R.id.btnActionLeft);
        ActionBarHelper.findAndHide(root, R.id.btnActionRight);
        ActionBarHelper.removeGlobalSearch(root);

        ViewManager.resetSize(this);
    }

    @Override
    protected void onDestroy() {
        mScannedItems = null;
        mPendingScanItems = null;
        BarcodeScanCallbacks.destroyLoader(getSupportLoaderManager());
        super.onDestroy();
    }

    private List<TextView> setupScanHeader() {
        int left = (int)getResources().getDimension(R.dimen.content_header_padding);
        List<TextView> headers = new ArrayList<TextView>();
        final TextView scanHistory =
                ActionBarHelper.createAndAddActionBarItem(getWindow().getDecorView(), R.string.scan_history,
                        HISTORY_VIEW, left, left);

        headers.add(scanHistory);

        return headers;
    }

    @Override
    public void onBarcodeLoadCompleted(LoaderResult<ServiceResponse<IBarcodeScanData>> data) {
        // Add the loaded items to the pending list and the scan history
        boolean errOccurred = false;
        String errorMessage = "";
        // The || only reads getData() when there is no exception.
        if ((data.getException() != null) || (data.getData().hasErrors())) {
            logErrors(data);
            errorMessage = getResources().getString(R.string.no_scan_results);
            mItemTitle.setText("");
            errOccurred = true;
        } else {
            // A blank TCIN flags the whole load as failed, but valid items from the same response
            // are still added. The title ends up as the last valid title, or empty if a blank item
            // came after it.
            for (IBarcodeScanItemData scanItem : data.getData().getValidData().getBarcodeScanItems()) {
                if (StringUtils.isBlank(scanItem.getTcin())) {
                    LogUtils.LOGE(TAG, "Barcode load result contains empty TCIN");
                    errorMessage = getResources().getString(R.string.no_scan_results);
                    mItemTitle.setText("");
                    errOccurred = true;
                } else {
                    mPendingScanItems.add(scanItem);
                    mScanHistoryManager.addHistoryItem(scanItem);
                    mItemTitle.setText(scanItem.getTitle());
                }
            }
        }

        // Show an alert to the user in case of an error
        if (errOccurred) {
            Toast.makeText(TargetScanActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            // This assumes the barcode behind this load is the most recent entry, as handleDecode
            // appends it just before starting the loader. Removing it lets the code be scanned
            // again.
            mScannedItems.remove(mScannedItems.size() - 1);
        }

        // If scanner is in single mode, exit and return the scanned items.
        // otherwise, restart the viewfinder.
        if ((mScanMode == SelectionMode.SINGLE) && !errOccurred) {
            exitScan(ScanType.SINGLE);
        } else {
            playScanAnimation();
            restartPreviewAfterDelay(SCAN_RESTART_DELAY);
            ViewUtils.showFirstAndHideOthers(mItemTitle, mLoadingView);

            // Done appears only here, so only after a successful lookup in multiple mode.
            if (!errOccurred) {
                mDoneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleQrCode(String content) {
        if (mSource == 1) {
            // QR codes are not accepted from this source
            Toast.makeText(TargetScanActivity.this,
                    getResources().getString(R.string.qrcode_not_allowed), Toast.LENGTH_LONG).show();
        } else if (mScanMode == SelectionMode.MULTIPLE) {
            // QR codes are handled only in single mode.
            Toast.makeText(TargetScanActivity.this, getString(R.string.qrcode_multiple_scan), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Exactly one URL-like token is required, and the whole QR text is returned, not the
            // URL. For example, text with three tokens of which one parses gives a size of 1 and
            // exits.
            List<String> urls = parseQrCodeData(content);
            if (urls.size() == 0) {
                // show toast saying qrcode does not contain url
                Toast.makeText(TargetScanActivity.this, getString(R.string.qrcode_nourl_msg), Toast.LENGTH_SHORT)
                        .show();
            } else if (urls.size() > 1) {
                // show toast saying qrcode has too many urls
                Toast.makeText(TargetScanActivity.this, getString(R.string.qrcode_manyurls_msg), Toast.LENGTH_SHORT)
                        .show();
            } else {
                exitScan(ScanType.QR_CODE, content);
            }
        }
    }

    /**
     * the regex that will be used to parse the input string. Any thing matching this will be
     * considered a white space.
     */
    private static final String QRCODE_SPLIT_REGEX = "\\s";

    private static List<String> parseQrCodeData(String inputString) {
        List<String> urls = new ArrayList<String>();

        // The split is on single whitespace characters, so consecutive spaces produce empty
        // tokens, which fail URL parsing and are skipped.
        String[] inputStringArray = inputString.split(QRCODE_SPLIT_REGEX);

        for (String eachString : inputStringArray) {
            try {
                String url = eachString;
                // assume everything starting with www is a url
                if (url != null && url.startsWith("www")) {
                    // add http:// to allow java.net.URL to validate the
                    // url
                    url = "http://" + url;
                }
                // This only checks the form; any scheme that java.net.URL knows counts, not just
                // tokens starting with "www".
                new URL(url);
                urls.add(url);
            } catch (MalformedURLException e) {
                // not a url, skip it
            }
        }
        return urls;
    }

    private static void logErrors(LoaderResult<ServiceResponse<IBarcodeScanData>> result) {
    }
}
