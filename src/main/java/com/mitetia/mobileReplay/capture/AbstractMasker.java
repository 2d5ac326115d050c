/*
 * Base masking policy that collects the screen rectangles to hide from a capture. Subclasses add
 * ViewMask objects to masks as they inspect views, and getMaskRects asks each mask for its
 * rectangles and joins them. Access to masks is synchronized on the list itself. Two
 * weak-reference lists and the view tags fs_masked and fs_unmasked force a view in or out of
 * masking without keeping the view alive.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractMasker implements MaskingPolicy
{
    /**
     * Guarded by its own monitor; every method in this class that touches it locks on it.
     */
    protected List<ViewMask> masks= new ArrayList<ViewMask>();
    protected int maskPadding;
    protected List<WeakReference<View>> maskedViews=new ArrayList<WeakReference<View>>();
    protected List<WeakReference<View>> unMaskedViews=new ArrayList<WeakReference<View>>();

    @Override
    public final List<Rect> getMaskRects(Paint paint) {
        // Each mask's array is appended whole, in mask order, including any null slots that mask
        // leaves.
        List<Rect> maskList=new ArrayList<Rect>();
        synchronized (masks)
        {
            for(ViewMask mask:masks)
            {
                Rect[] rects =mask.getRects(paint);
                maskList.addAll(Arrays.asList(rects));
            }
            return maskList;
        }
    }


    @Override public List<ViewMask> getMasks() {
        synchronized (masks){
            // Returns the live list, not a copy; the lock covers only reading the field.
            return masks;
        }
    }

    @Override public void clearMasks() {
        synchronized (masks){
            masks.clear();
        }
    }

    @Override public void setMaskPadding(int pad)
    {
        maskPadding=pad;
    }

    @Override
    public List<WeakReference<View>> getMaskedViews()
    {
        return maskedViews;
    }

    @Override
    public List<WeakReference<View>> getUnMaskedViews()
    {
        return unMaskedViews;
    }


    @Override public void clear()
    {
        maskedViews.clear();
        unMaskedViews.clear();

        synchronized (masks){
            masks.clear();
        }
    }

    protected boolean inMaskedViews(View v)
    {
      return inWeakViewList(maskedViews, v);
    }

    protected boolean inUnMaskedViews(View v)
    {
      return inWeakViewList(unMaskedViews, v);
    }

    private boolean inWeakViewList(List<WeakReference<View>> views, View v)
    {
        for(WeakReference<View> ref:views)
        {
            View viewRef=ref.get();
            // Matches by identity, so an equal but distinct view does not count; cleared
            // references are skipped.
            if(viewRef != null && viewRef==v)return true;
        }

        return false;
    }

    protected boolean isTaggedMasked(View observable)
    {
        return "fs_masked".equals(observable.getTag());
    }

    protected boolean isTaggedUnMasked(View observable)
    {
        return "fs_unmasked".equals(observable.getTag());
    }
}
