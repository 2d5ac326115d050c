/*
 * Reads the featured page's HTML straight from the server, finds a product link in it, and hands
 * that URL to the web view's client as a tapped link would. The client must claim the URL, and the
 * content pane must then hold the fragment type built for that product id, showing the title that
 * the server's catalogue gives it.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.webcontent.FeaturePageFragment;
import com.elvivik.ui.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The featured page comes from the server and a product link on it opens that product in the app. */
public class FeaturedPageTest extends ShellTestBase {

    @Test
    public void featuredPageLinkOpensProductInApp() throws Exception {
        launch(null);
        String page = fetch(loadedUrl(contentFragment()));
        Matcher link = Pattern.compile("href=\"(http://m\\.shop\\.example/p/[^\"]*/A-(\\d+))\"").matcher(page);
        assertTrue(page, link.find());

        WebView webView = (WebView) contentFragment().getView().findViewById(R.id.webview);
        // A true result means that the client handled the link itself rather than letting the web
        // view load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        idle(1000);

        assertFalse(contentFragment() instanceof FeaturePageFragment);
        // The expected type comes from the same builder used for product ids, so the check holds
        // whatever fragment class that builder returns.
        assertTrue(new ProductFragmentBuilder(link.group(2), null).getFragment().getClass()
                .isInstance(contentFragment()));
        String title = server.catalog().product(link.group(2), "tcin").get("title").getAsString();
        await("product title " + title, () -> title.equals(String.valueOf(
                ((TextView) contentFragment().getView().findViewById(R.id.pdp_product_title)).getText())));
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; an empty body makes next() throw.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
