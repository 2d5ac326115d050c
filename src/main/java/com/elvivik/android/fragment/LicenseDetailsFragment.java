/*
 * Fragment that shows the text of two license files from the app's assets, one per text view,
 * inside a scroll view. The file names travel in the arguments bundle built by newInstance or
 * createBundle. onCreateView inflates the layout and keeps its root. onActivityCreated reads the
 * names, fills both views and scrolls back to the top, and onDestroyView drops the root reference.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvivik.ui.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LicenseDetailsFragment extends Fragment {

    public static final String LICENSE_FILE_NAMES = "license_names";

    private static final String LICENSE_SUBDIR = "licenses";

    public static LicenseDetailsFragment newInstance(final String... licenseFileNames) {
        final LicenseDetailsFragment frag = new LicenseDetailsFragment();
        frag.setArguments(createBundle(licenseFileNames));
        return frag;
    }

    public static Bundle createBundle(final String[] licenseFileNames) {
        final Bundle bundle = new Bundle();
        bundle.putStringArray(LICENSE_FILE_NAMES, licenseFileNames);
        return bundle;
    }

    private View mContainerView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContainerView = inflater.inflate(R.layout.license_details, null);
        return mContainerView;
    }

    @Override
    public void onActivityCreated(final Bundle state) {
        super.onActivityCreated(state);
        // Needs at least two names in the array: index 0 fills the main license text and index 1
        // the second one, and a shorter or missing array throws. A null entry shows the not-found
        // message instead of reading a file.
        final String[] licenseFileNames = getArguments().getStringArray(LICENSE_FILE_NAMES);
        setLicense(licenseFileNames[0], R.id.licenseText);
        setLicense(licenseFileNames[1], R.id.deloitteLicenseText);
        ((ScrollView) mContainerView.findViewById(R.id.licenseDetailScrollView)).scrollTo(0, 0);
    }

    private void setLicense(final String licenseFileName, final int textId) {
        final LinearLayout licenseLayout = (LinearLayout) mContainerView.findViewById(R.id.licenseDetailLayout);
        final String licenseText;
        if (licenseFileName == null) {
            licenseText = getString(R.string.licenseFileNotFound);
        } else {
            licenseText = readLicenseFile(licenseFileName);
        }
        ((TextView) licenseLayout.findViewById(textId)).setText(licenseText);
    }

    /**
     * Opens licenses/<name> from the assets and reads it line by line, appending a newline after
     * each line, so a two-line file gives "a\nb\n". Any IOException, such as a missing file, is
     * not thrown; it becomes the read-failed message plus the exception text.
     */
    private String readLicenseFile(final String licenseFile) {
        try {
            // get input stream to the license file in the assets
            final InputStreamReader inputStreamReader = new InputStreamReader(getActivity().getAssets().open(
                    LICENSE_SUBDIR + File.separator + licenseFile));
            final BufferedReader in = new BufferedReader(inputStreamReader);
            final StringBuilder out = new StringBuilder();
            String newLine;

            // append newline onto each line read
            // return built up string
            while ((newLine = in.readLine()) != null) {
                out.append(newLine + "\n");
            }
            return out.toString();
        } catch (final IOException e) {
            // if there's an error, return it with a generic line
            return this.getString(R.string.licenseReadFailed) + " " + e.getMessage();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment holds no view once its view is gone; setLicense only works
        // between onCreateView and this point.
        mContainerView = null;
        super.onDestroyView();
    }
}
