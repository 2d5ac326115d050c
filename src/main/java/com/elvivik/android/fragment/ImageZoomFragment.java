package com.elvivik.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvivik.ui.R;

/**
 * Base for a screen showing an image with a title and a dismiss button. Arguments are built with
 * createBundle.
 */
public abstract class ImageZoomFragment extends BaseFragment implements View.OnClickListener {
    
    public String mImageURL;
    private String mTitleText=null;
    
    /**
     * These keys must match the ones read in onCreate.
     */
    protected static Bundle createBundle(String title, String imageURL) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("imageurl", imageURL);
        return args;
    }
    
    /**
     * Called when the fragment is created.
     * @param savedInstanceState if the fragment is being re-created from a previous saved state, 
     * this is the state.  Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, normally through createBundle; otherwise getArguments()
        // returns null and this throws.
        mTitleText = getArguments().getString("title");
        mImageURL = getArguments().getString("imageurl");
    }

    /**
     * Called when the fragment should create it's view hierarchy. This method sets up the view
     * 
     * @return the view that was created
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdp_image_zoom, container, false);
        TextView productName = (TextView) view.findViewById(R.id.productTitle);
        // A null title leaves the layout's own text in place.
        if (mTitleText!=null) {
            productName.setText(mTitleText);
        }
        ImageButton dismissButton = (ImageButton) view.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(this);

        return view;
    }

   

    
    @Override
    public void onClick(View v) {
        // Pops the top back stack entry. The fragment closes this way only if it was added to the
        // back stack.
        getFragmentManager().popBackStack();        
    }
}
