/*
 * Shows one store's indoor map image. The store arrives as a Parcelable under "storedata" in the
 * fragment arguments. onCreateView shows the store name and a spinner drawable rotating inside the
 * zoomable image, then starts a background bitmap load from a URL built from the store number,
 * handing it the image view to fill. The instance is retained across configuration changes.
 */
package com.elvivik.android.fragment.map;

import static com.elvivik.android.util.LogUtils.LOGD;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.android.service.StoresServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.view.ZoomableImageView;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

public class StoreIndoorMapFragment extends Fragment {

    private static final String TAG = LogUtils.getLogTag(StoreIndoorMapFragment.class);


    /**
     * A null argument becomes an empty Bundle, so getArguments is never null. Even so,
     * onCreateView needs a store under "storedata" before it can read the name.
     */
    public static Fragment newInstance(Bundle args){
        StoreIndoorMapFragment frag = new StoreIndoorMapFragment();
        if (args == null) {
            args = new Bundle();
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The retained instance survives configuration changes, but onCreateView still runs again
        // for each new view and starts a fresh load.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TargetLocation store = getArguments().getParcelable("storedata");
        View root = inflater.inflate(R.layout.store_indoor_map, null);
        ZoomableImageView storeImage = (ZoomableImageView) root.findViewById(R.id.storeImage);
        // The spinner drawable and the rotate animation act as a placeholder until the load task
        // delivers the bitmap into this view.
        storeImage.setImageResource(R.drawable.spinner_holo_large_back);
        ((TextView)root.findViewById(R.id.storeName)).setText(store.getName());
        String url = StoresServices.getStoreMapImageURL(store.getStoreNumber());

        LOGD(TAG, "Store indoor map:" + url);
        HttpBitmapLoadTask task = new FadingBitmapLoadTask(url,  storeImage);
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        storeImage.startAnimation(rotation);
        // Started after the placeholder animation so the spinner is already turning while the
        // request is in flight.
        task.executeOnThreadPool();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
