/*
 * Orders resolved activities by their user-visible label using case-sensitive String.compareTo,
 * treating a missing label as the empty string so it sorts first.
 */
package com.elvivik.android.util;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class LabelComparator implements Comparator<ResolveInfo> {
	final Context mContext;

	LabelComparator(final Context c) {
		this.mContext = c;
	}

	@Override
	public int compare(ResolveInfo lhs, ResolveInfo rhs) {
		final CharSequence lhsLabel = lhs.loadLabel(mContext.getPackageManager());
		final CharSequence rhsLabel = rhs.loadLabel(mContext.getPackageManager());
		return ((lhsLabel != null) ? lhsLabel.toString() : "").compareTo((rhsLabel != null) ? rhsLabel.toString() : "");
	}
}
