/*
 * Extends ArrayAdapter with a shared layout inflater and a rotate animation loaded once per
 * adapter, and makes both addAll overloads work on any API level. Calls to addAll go to
 * addAllItems, which uses the platform bulk add from Honeycomb on and otherwise adds each item
 * through add in iteration order.
 */
package com.elvivik.android.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

import java.util.Collection;
import java.util.List;

public class BaseListAdapter<T> extends ArrayAdapter<T> {
    protected final LayoutInflater mInflater;
    protected final Animation mProgressAnimation;

    public BaseListAdapter(Context context, List<T> data) {
        // Passes resource id 0, so subclasses built this way supply their own getView rather than
        // relying on ArrayAdapter's default row inflation.
        this(context, 0, data);
    }

    public BaseListAdapter(Context context, int resource, List<T> data) {
        super(context, resource, data);
        mInflater = LayoutInflater.from(context);
        mProgressAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
    }

    /* Routes addAll through addAllItems, which adds items one by one before Honeycomb */
    @Override
    public void addAll(Collection<? extends T> collection) {
        addAllItems(collection);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void addAllItems(Collection<? extends T> collection) {
        // ArrayAdapter.addAll only exists from Honeycomb; the annotations above silence lint
        // because this runtime check guards the call.
        if (VersionUtils.hasHoneycomb()) {
            super.addAll(collection);
        } else {
            for (T item : collection) {
                add(item);
            }
        }
    }

    @Override
    public void addAll(T... items) {
        addAllItems(items);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void addAllItems(T... items) {
        if (VersionUtils.hasHoneycomb()) {
            super.addAll(items);
        } else {
            for (T item : items) {
                add(item);
            }
        }
    }

}
