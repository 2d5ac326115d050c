package com.elvivik.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An edit field that reports a delete key pressed while it is already empty.
 */
public class PinField extends CustomFontEditText
{
	private PinDeleteListener mListener;
	
	public PinField(Context context)
	{
		super(context);
	}

	public PinField(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PinField(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}	
	
	public void setOnPinDeleteListener(PinDeleteListener listener)
	{
		mListener = listener;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//	PIN Field will send an keyboard event for a delete press so we need to be
		//	able to use that to handle a delete back of PIN Field.  An optional
		//	PinDeleteListener can be implemented that will be called during the event
		//	handler.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && this.length() == 0)
		{
			if(mListener != null) {
				mListener.onDelete(this);
			}
		}
		// The event is always passed on, so the listener cannot consume it, and normal key
		// handling still runs.
		return super.onKeyDown(keyCode, event);
	}	
	
}
