/*
 * Turns the survey flag on in the served config, points the app's config endpoint at the server
 * and runs the refresh. It then opens help pages until the offer dialog appears, and accepts the
 * offer. The number of screens shown decides when the dialog appears, so the order of taps
 * matters: no dialog after the second page, a showing one after the third.
 */
package com.elvivik.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.elvivik.android.service.config.TargetConfigFactory;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.android.util.DebugSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * While the served config enables the survey, each screen shown counts as a significant
 * event; at the SDK's count (mitetia_config.json: 3) the survey is offered, and accepting opens it.
 */
public class SurveyOfferTest extends ShellTestBase {

    @Test
    public void thirdScreenOffersTheSurvey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag and the custom endpoint are set before launch, because the refresh started at
        // launch reads them.
        server.config().set("foresee.enabled", true);
        DebugSettings.setConfigUrl(app, server.getConfigUrl());
        DebugSettings.setUseCustomConfigEndpoint(app, true);
        launch(null);
        // Runs the config refresh started at launch; the enabled flag is awaited below, since the
        // refresh finishes on its own.
        runConfigRefresh(app);
        await("the survey enabled", () -> TargetConfigFactory.getTargetConfigFactory().getTargetConfig()
                .getForesee().isEnabled());

        // a Help entry empties the menu; its breadcrumb brings the entries back
        tapSideNav("Help");
        tapSideNav("Contact Us");
        tapCrumb("Help");
        tapSideNav("Terms & Conditions");
        // Two pages have been shown and no offer exists yet, so the next page is the one that must
        // bring it up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tapCrumb("Help");
        tapSideNav("Privacy Policy");

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer != null && offer.isShowing());
        // Accepting the offer is expected to start a view intent for the app survey URL.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work before the started activity is read.
        idle(0);
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, survey.getAction());
        assertEquals(server.getBaseUrl() + "/survey/app?survey=app_survey", survey.getDataString());
    }
}
