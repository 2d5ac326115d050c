/*
 * A list row that ignores new touches while the adapter has a different row selected and is not in
 * mini-list mode, so only the selected row responds.
 */
package com.elvivik.android.fragment.shoppinglist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elvivik.android.adapters.BaseViewHolder;
import com.elvivik.android.adapters.ShoppingListAdapter;
import com.elvivik.android.util.TypeUtils;

public class ShoppingListItemLayout extends LinearLayout {

	private ShoppingListAdapter mAdapter;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ShoppingListItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShoppingListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShoppingListItemLayout(Context context) {
		super(context);
	}

	public void setAdapter(ShoppingListAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Rows whose tag is not a BaseViewHolder dispatch touches normally.
		BaseViewHolder holder = TypeUtils.asOptionalType(getTag(), BaseViewHolder.class);
		if (holder != null) {
			// setAdapter must have been called before tagged rows are touched; -1 means no row is
			// selected.
			long selectedId = mAdapter.getSelectedId();
			long id = holder.id;

			if (!mAdapter.isInMiniListMode() && selectedId != -1 && selectedId != id) {
				// Only ACTION_DOWN is refused; returning false there keeps the rest of that
				// gesture from reaching this row.
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					return false;
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}
}
