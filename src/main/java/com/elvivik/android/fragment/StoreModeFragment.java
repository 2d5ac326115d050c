package com.elvivik.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.wis.StoreModeManager;
import com.elvivik.android.wis.WisManager;

/**
 * Base class for fragments that take part in the store mode WIS panel handling.
 */
public abstract class StoreModeFragment extends Fragment
{
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Only WIS-hosted fragments report view creation, passing their translucent-bar support.
        if (WisManager.isHostedByWis(this))
        {
            getNavigationListener().getStoreModeManager().getWisManager()
                .onFragmentViewCreated(this.isTranslucentActionBarSupported());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A note about WIS, we want in WIS to just maintain state, NOT change state on resume.
        final StoreModeManager smm = getNavigationListener().getStoreModeManager();
        // Without a store mode manager, no panel state is requested.
        final WisManager wm = smm != null ? smm.getWisManager() : null;
        // WIS-hosted fragments make no request, so resuming them keeps the current panel state.
        if (!WisManager.isHostedByWis(this) && wm != null)
        {
            wm.setWisRequestState(this, getOnResumeWisPanelState());
        }
    }

    /**
     * @return the WIS panel state requested when this fragment resumes; descendants may override
     */
    protected int getOnResumeWisPanelState()
    {
        // Default requested state; subclasses override to request another.
        return 2;
    }

    /** @return true if the fragment supports a translucent Action/SystemUI bar (and currently is), false (default) if not */
    protected boolean isTranslucentActionBarSupported()
    {
        return false;
    }

    /**
     * @return handle to the host activity (if there is one) cast to type {@link com.elvivik.android.navigation.NavigationListener}
     */
    protected NavigationListener getNavigationListener()
    {
        // The host activity is expected to implement NavigationListener.
        return TypeUtils.asRequiredType(this.getActivity(), NavigationListener.class);
    }

    /**
     * @return true if the back stack of this {@link StoreModeFragment} should be reset (descendants may override if wanted)
     */
    public boolean shouldPurgeFragmentBackStack()
    {
        return false;
    }

}
