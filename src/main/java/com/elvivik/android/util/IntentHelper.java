/*
 * Builds and starts intents for viewing URLs, sharing plain text, dialing and map directions, and
 * reports whether any activity can handle an intent. openUri either opens the browser at once or
 * first shows a confirm dialog whose OK button later calls openBrowser through
 * OpenBrowserClickListener. The shareText overloads funnel into one that lists the ACTION_SEND
 * text targets, sorts them with LabelComparator, drops those the filter matches and hands the rest
 * to a chooser. Browser and chooser launches turn a missing activity into a long toast.
 */
package com.elvivik.android.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.elvivik.android.cart.UrlRouter;
import com.elvivik.android.service.StoresServices;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntentHelper {
	private static final String TEL = "tel:";
	private static final String STOCK_MESSAGING_APP_PACKAGE_NAME = "com.android.mms";

	public static void openUri(Context c, String uri, String message, boolean showConfirmation) {
		// Nothing opens unless the user presses OK; Cancel has no listener and just dismisses the
		// dialog.
		if (showConfirmation) {
			AlertDialog.Builder builder = new AlertDialog.Builder(c);

			builder.setTitle(c.getResources().getString(R.string.open_browser_window));
			builder.setMessage(message);
			builder.setPositiveButton(c.getResources().getString(R.string.ok), new OpenBrowserClickListener(c, uri));
			builder.setNegativeButton(c.getResources().getString(R.string.cancel), null);
			builder.show();
		} else {
			openBrowser(c, uri);
		}
	}

	static void openBrowser(Context c, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// UrlRouter may append parameters before parsing, so the opened URI can differ from the
		// one passed in.
		uri = UrlRouter.addOmnitureParametersIfNeeded(uri);
		intent.setData(Uri.parse(uri));

		try {
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, ErrorHelper.getErrorMessage(c, e), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shares text, excluding the stock messaging app.
	 * 
	 * @param c
	 *            Context
	 * @param subject
	 *            Subject of content to be shared
	 * @param body
	 *            Content to share
	 * @param chooserTitle
	 *            Title of dialog shown to user
	 */
	public static void shareText(final Context c, final String subject, final String body, final String chooserTitle) {
		shareText(c, subject, body, chooserTitle, STOCK_MESSAGING_APP_PACKAGE_NAME);
	}

	/**
	 * @param packageNameFilter
	 *            Do not include activities of the package with exactly this name
	 */
	public static void shareText(final Context c, final String subject, final String body, final String chooserTitle,
			final String packageNameFilter) {
		Predicate<ResolveInfo> packageNameFilterPredicate = null;
		// A null package name means no filter, so every resolved share target is offered.
		if (packageNameFilter != null) {
			packageNameFilterPredicate = new PackageNameFilter(packageNameFilter);
		}
		shareText(c, subject, body, chooserTitle, packageNameFilterPredicate);
	}

	/**
	 * 
	 * @param c
	 *            Context
	 * @param subject
	 *            Subject of content to be shared
	 * @param body
	 *            Content to share
	 * @param chooserTitle
	 *            Title of dialog shown to user
	 * @param filter
	 *            Use to exclude intents
	 */
	public static void shareText(final Context c, final String subject, final String body, final String chooserTitle,
			final Predicate<ResolveInfo> filter) {
		Intent target = new Intent(Intent.ACTION_SEND);
		target.setType("text/plain");
		target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		PackageManager pm = c.getPackageManager();
		List<Intent> intents = new ArrayList<Intent>();
		// Flags 0 lists every matching activity, not only those that would answer an implicit
		// startActivity.
		List<ResolveInfo> resolvedActivities = pm.queryIntentActivities(target, 0);

		if (!resolvedActivities.isEmpty()) {
			// Sorting fixes the order of the list built below, which decides which target becomes
			// the chooser's base intent.
			Collections.sort(resolvedActivities, new LabelComparator(c));
			for (ResolveInfo info : resolvedActivities) {
				String packageName = info.activityInfo.packageName;
				boolean excludeActivity = filter != null && filter.apply(info);

				if (excludeActivity) {
					continue;
				}

				// Each target gets an explicit intent naming its package and activity, so it
				// resolves to that one component only.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.setPackage(packageName);
				ComponentName packageComponent = new ComponentName(packageName, info.activityInfo.name);
				shareIntent.setComponent(packageComponent);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				// The subject is always attached; the text only when StringUtils.isNotEmpty(body)
				// holds.
				if (StringUtils.isNotEmpty(body)) {
					shareIntent.putExtra(Intent.EXTRA_TEXT, body);
				}

				intents.add(shareIntent);
			}
		}

		if (!intents.isEmpty()) {
			// The last target becomes the chooser's base intent and the rest go in as initial
			// intents; with targets A, B, C, C is the base and A, B are extras. If no target is
			// left, nothing is started.
			Intent chooserIntent = Intent.createChooser(intents.remove(intents.size() - 1), chooserTitle);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
			startActivityWithChooser(c, chooserIntent);
		}
	}

	private static void startActivityWithChooser(final Context c, Intent chooserIntent) {
		try {
			c.startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, ErrorHelper.getErrorMessage(c, e), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @param phoneNumber
	 * @return a new Intent that will open the dial Activity with the given phone
	 *         number.
	 */
	public static Intent createDialIntent(final String phoneNumber) {
		// Builds a tel: URI by plain concatenation; ACTION_DIAL only fills in the dialer and needs
		// no call permission.
		return new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("%s%s",
				TEL, phoneNumber)));
	}

	public static boolean supportsIntentAction(final Context context, final String action) {
		final Intent intent = new Intent(action);
		return supportsIntent(context, intent);
	}

	public static boolean supportsIntent(final Context context, final Intent intent) {
		boolean result = false;

		final PackageManager pkManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that would answer a plain startActivity with
		// this intent.
		final List<ResolveInfo> list = pkManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (list.size() > 0) {
			result = true;
		}

		return result;
	}

	public static void navigateTo(Context context, String address) {
		final String url = StoresServices.getDirectionsURL(address);
		// The directions URL comes from StoresServices; startActivity here is not wrapped, so an
		// ActivityNotFoundException reaches the caller.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
