/*
 * Robolectric tests open the shell's Contact Us screen from the side nav and check what each of
 * its buttons starts. The first test registers a fake dialer and a fake share target with the
 * shadow package manager, then clicks each button in turn and reads the intent it started. The
 * second test checks that a finished survey returns to Contact Us after the activity is stopped
 * and restarted. Launching, side-nav taps, fragment lookup and idling are inherited from the shell
 * base class.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.elvivik.android.fragment.contactus.ContactUsFragment;
import com.elvivik.android.fragment.webcontent.SurveyFragment;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Contact us calls guest services, rates and shares the app and opens the survey. */
public class ContactUsTest extends ShellTestBase {

    @Test
    public void contactUsDialsRatesSharesAndOpensSurvey() throws Exception {
        // The device has a dialer and a messenger.
        install(new ComponentName("phone.dialer", "phone.dialer.Dial"), filter(Intent.ACTION_DIAL));
        // The send filter also needs the text/plain type, so the fake messenger only matches
        // plain-text sends.
        IntentFilter send = filter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        install(new ComponentName("chat.app", "chat.app.Share"), send);
        launch(null);
        tapSideNav("Help");
        tapSideNav("Contact Us");
        assertTrue(contentFragment() instanceof ContactUsFragment);

        activity.findViewById(R.id.contact_online_container).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click's
        // intent must be read before the next click.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0101", dial.getDataString());

        activity.findViewById(R.id.contact_rate_app).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(server.getBaseUrl() + "/web/store/app", rate.getDataString());
        assertTrue(served(rate.getDataString()).contains("Rate the app"));

        activity.findViewById(R.id.contact_share_app).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the action and subject are
        // checked on that inner intent.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Try the Shop app", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.contact_survey).performClick();
        // Idling lets posted work, such as the fragment switch, run before the content fragment is
        // checked.
        idle(1000);
        assertTrue(contentFragment() instanceof SurveyFragment);
        assertTrue(loadedUrl(contentFragment()).startsWith(server.getBaseUrl() + "/survey/app"));
    }

    @Test
    public void finishedSurveyClosesWhenTheUserComesBack() throws Exception {
        launch(null);
        tapSideNav("Help");
        tapSideNav("Contact Us");
        activity.findViewById(R.id.contact_survey).performClick();
        idle(1000);
        // the survey's closing page loads, and the user leaves the app before the survey closes
        WebView webView = (WebView) contentFragment().getView().findViewById(R.id.webview);
        // The shadow WebView loads no pages, so the test calls onPageFinished itself to act as the
        // survey's closing page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://survey.foreseeresults.com/survey/process");
        // The user leaves before the survey closes, so the test asserts only after the activity is
        // restarted and resumed.
        controller.pause().stop();
        idle(3000);
        controller.restart().resume();
        idle(1000);
        assertTrue(contentFragment() instanceof ContactUsFragment);
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents only against filters with CATEGORY_DEFAULT, so
        // without it the fake apps would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private static void install(ComponentName activity, IntentFilter filter) throws Exception {
        // The component is registered first, and then the filter is attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
