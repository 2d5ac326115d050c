/*
 * Registers a speech recognizer activity so the mic button appears, taps it, and then plays the
 * recognizer's part by sending results through the pending intent carried in the launched
 * recognizer intent. The search activity that this pending intent starts is handed back to the
 * running activity as a new intent. The test then checks the listed titles, the server request and
 * the saved search history.
 */
package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.view.View;

import com.elvivik.android.database.AppLocalDataStore;
import com.elvivik.android.testing.ShadowSearchableRegistry;
import com.elvivik.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The mic in the header search starts the recognizer; what it heard runs the same product search. */
@Config(shadows = ShadowSearchableRegistry.class)
public class VoiceSearchTest extends ProductsTestBase {

    @Test
    public void spokenQueryListsTheMatchingProductsAndIsKeptInHistory() throws Exception {
        // the device has a speech recognizer
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // The activity and a filter for ACTION_RECOGNIZE_SPEECH with the default category are both
        // needed before an implicit recognize-speech intent can resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        launch(null);
        type("");

        View mic = activity.findViewById(R.id.voiceButton);
        assertTrue("no mic shown", mic.isShown());
        mic.performClick();
        // The mic's click is read back as the next started activity, and its action must be the
        // recognizer's.
        Intent listen = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());

        // the recognizer heard "headphones" and hands it to the pending intent it was given
        Intent heard = new Intent();
        // Both extras are filled: QUERY carries the term, and EXTRA_RESULTS carries the
        // recognizer's list of matches, here a single entry.
        heard.putExtra(SearchManager.QUERY, "headphones");
        heard.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("headphones")));
        ((PendingIntent) listen.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT))
                .send(RuntimeEnvironment.getApplication(), 0, heard);
        // The pending intent starts its activity from the application, so the intent is read from
        // the application's shadow rather than the activity's.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pausing, delivering the intent through onNewIntent and resuming follows the lifecycle of
        // a running activity that receives a new intent.
        controller.pause().newIntent(search).resume();

        assertEquals(new HashSet<String>(Arrays.asList("Noise Cancelling Headphones", "Wireless Over-Ear Headphones")),
                new HashSet<String>(awaitProductTitles()));
        assertTrue(server.requests().toString().contains("/v2/products/search?searchTerm=headphones"));
        // The history entry may be stored after the results show, so it is awaited rather than
        // asserted at once.
        await("search history", () -> "headphones".equals(new AppLocalDataStore(activity).getLastProductSearchHistory()));
    }
}
