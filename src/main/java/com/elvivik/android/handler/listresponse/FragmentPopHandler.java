package com.elvivik.android.handler.listresponse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Handler used to enable communication between fragments. Can be used to deliver a
 * message to an existing fragment on the back stack, adding any optional data to the
 * fragments arguments. The handler performs this delivery by popping the fragments
 * above it off the back stack.
 */
public class FragmentPopHandler extends Handler {   
    /**
     * Constant used to package a {@link Message} so that the {@link FragmentPopHandler}
     * will {@link FragmentManager#popBackStack() popBackStack()} an additional time.
     */
    public static final int POP_BACK_STACK_TWICE_ARG = 2;
    /**
     * Store a weak reference to the fragment so that we don't inadvertently create
     * a memory leak.
     */
    private final WeakReference<Fragment> mFragmentRef;

    /**
     * Create a new instance of a {@link FragmentPopHandler Handler}. The
     * handler delivers messages (in the form of additional data to be added to the
     * arguments of an existing fragment) by popping the fragments above it off the back
     * stack.
     * @param pFragment  A link back to the {@link Fragment} where this handler was
     * created.
     */
    public FragmentPopHandler(Fragment pFragment) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so construct
        // this on a thread that has one, normally the main thread.
        super();
        mFragmentRef = new WeakReference<Fragment>(pFragment);
    }

    /**
     * Receive messages indicating that data should be added to the handlers
     * {@link Fragment} arguments. The back stack is popped once, or twice if the
     * argument of the message is
     * <code>FragmentPopHandler.POP_BACK_STACK_TWICE_ARG</code>.
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message pMessageObj) {
        final Fragment fragment = mFragmentRef.get();
        // If the fragment has already been collected, the message is dropped without popping
        // anything.
        if (null != fragment) {
            final FragmentManager fragMgr = fragment.getFragmentManager();
            // Always pops once. Only arg1 equal to POP_BACK_STACK_TWICE_ARG adds a second pop; any
            // other arg1 pops once.
            fragMgr.popBackStack();
            final int popCount = pMessageObj.arg1;
            if (POP_BACK_STACK_TWICE_ARG == popCount) {
                fragMgr.popBackStack();
            }
            final Bundle data = pMessageObj.getData();
            if (null != data) {
                // Requires the fragment to have been given an arguments Bundle. popBackStack is
                // asynchronous, so this merge runs before the pop takes effect.
                fragment.getArguments().putAll(data);
            }
        }
    }
}
