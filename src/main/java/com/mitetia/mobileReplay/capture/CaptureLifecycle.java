/*
 * Base for capture lifecycle states that re-walk the view tree. setRootView attaches a global
 * layout listener, so every layout pass of the root view runs the walker, and requestWalk runs the
 * same walk on demand. Subclasses supply the start, stop, interface-activity and detach behaviour.
 */
package com.mitetia.mobileReplay.capture;

import android.view.View;
import android.view.ViewTreeObserver;

abstract class CaptureLifecycle
{
    protected ViewWalker walker;
    protected CaptureRequester context;
    protected View rootView;

    /**
     * Kept in a field so detach can remove the same listener instance that setRootView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            onLayoutChange();
        }
    };

    protected CaptureLifecycle(CaptureRequester context,final ViewWalker walker)
    {
        this.context=context;
        this.walker=walker;
    }

    /**
     * Removes the layout listener; setRootView adds it again. After detach, requestWalk and
     * onLayoutChange need a walker set again through setWalker.
     */
    void detach()
    {
        if(rootView!=null)
        {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        walker=null;
        rootView=null;
    }

    /**
     * Needs a non-null view and a walker already set, because both are dereferenced here.
     */
    void setRootView(View view)
    {
        rootView=view;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        walker.setRootView(rootView);
    }

    abstract void startCapture();

    abstract void onInterfaceActivity();

    abstract void stopCapture();

    boolean requestWalk()
    {
        walker.walk();
        // Reports true whatever the walk does.
        return true;
    }

    public void setWalker(ViewWalker walker)
    {
        this.walker=walker;
    }

    void onLayoutChange()
    {
        walker.walk();
    }


    abstract void onDetach();
}
