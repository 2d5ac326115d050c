/*
 * Predicate that matches resolved activities whose package name equals the stored name exactly;
 * shareText skips every activity it matches.
 */
package com.elvivik.android.util;

import android.content.pm.ResolveInfo;

final class PackageNameFilter implements Predicate<ResolveInfo> {
	final String mPackageNameFilter;

	PackageNameFilter(final String packageNameFilter) {
		this.mPackageNameFilter = packageNameFilter;
	}

	@Override
	public boolean apply(final ResolveInfo info) {
		return info.activityInfo.packageName.equals(mPackageNameFilter);
	}
}
