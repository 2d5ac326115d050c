/*
 * Opens the licences screen through Help in the side nav and checks that both licence text views
 * were filled with the bundled texts.
 */
package com.elvivik.android.shell;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvivik.android.fragment.LicenseDetailsFragment;
import com.elvivik.ui.R;

import org.junit.Test;

/** Help > Open Source Licenses shows the licence texts shipped in the assets. */
public class LicensesTest extends ShellTestBase {

    @Test
    public void licensesShowTheBundledTexts() throws Exception {
        // launch marks onboarding as done, so the side nav can be used at once.
        launch(null);
        tapSideNav("Help");
        tapSideNav("Open Source Licenses");

        assertTrue(contentFragment() instanceof LicenseDetailsFragment);
        String apache = ((TextView) activity.findViewById(R.id.licenseText)).getText().toString();
        // The shown text is passed as the failure message, so a mismatch prints the whole text.
        assertTrue(apache, apache.contains("Apache License") && apache.contains("Version 2.0"));
        String notice = ((TextView) activity.findViewById(R.id.deloitteLicenseText)).getText().toString();
        assertTrue(notice, notice.startsWith("Notice for components provided by Deloitte"));
    }
}
