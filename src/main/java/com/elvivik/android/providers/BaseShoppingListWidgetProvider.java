package com.elvivik.android.providers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.ui.R;

/**
 * Widget provider base class. Subclasses choose only the size used when the launcher reports no
 * widget dimensions; everything else is shared here.
 */
public abstract class BaseShoppingListWidgetProvider extends AppWidgetProvider {
    private static final String LOG_TAG = LogUtils.getLogTag(BaseShoppingListWidgetProvider.class);

    /** Size breakpoints */
    protected static final int SIZE_SMALL = 0;
    protected static final int SIZE_MEDIUM = 1;
    protected static final int SIZE_LARGE = 2;
    /**
     * Width breakpoints in dp: 250 or more is large, 180 to 249 is medium, and below 180 is small.
     * For example, a widget 200 dp wide is medium.
     */
    protected static final int MIN_DP_4_CELLS = 250;
    protected static final int MIN_DP_3_CELLS = 180;

    /** Known widget actions */
    private static final String ACTION_BASE = BaseShoppingListWidgetProvider.class.getName() + ".ACTION_";
    public static final String ACTION_SHOPPING_LIST = ACTION_BASE + "SHOPPING_LIST";
    public static final String ACTION_GLOBAL_SEARCH = ACTION_BASE + "GLOBAL_SEARCH";

    /** Launcher intent key to signal that the activity is launched from the shopping list widget */
    public static final String EXTRA_IS_FROM_WIDGET = "isFromWidget";
    /** Launcher intent key instructing the activity to display in add-item mode */
    public static final String EXTRA_SL_ADD_MODE = "shoppingListAddMode";

    /**
     * Gets the default widget size to use if size information is not available at runtime
     * (SDK < 16).
     *
     * @return {@link #SIZE_SMALL}, {@link #SIZE_MEDIUM}, or {@link #SIZE_LARGE}
     */
    protected abstract int getDefaultWidgetSize();

    /**
     * Called when it is time to update a widget.
     */
    @Override
    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        // Each widget id is rebuilt on its own. An empty array updates nothing.
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    protected final void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
        // Size is resolved per widget id, so two instances of the same provider can show different
        // layouts.
        appWidgetManager.updateAppWidget(appWidgetId, createViews(context, getWidgetSize(appWidgetManager,
                appWidgetId)));
    }

    /**
     * Creates the content view for the widget.
     *
     * @param context A good context.
     * @param size The size type of the widget you want.
     * @return The view ready to supply the launcher.
     */
    protected static RemoteViews createViews(final Context context, final int size) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sl_widget);

        final boolean showVoiceInput = VersionUtils.isVoiceRecognitionSupported(context);
        // Checks visibility state of each of the following based on available room in the widget:
        final boolean showLogo = (size == SIZE_MEDIUM || size == SIZE_LARGE || !showVoiceInput);
        final boolean showMessage = (size == SIZE_LARGE);
        // The add button and the message button never show together: add appears in small and
        // medium, message in large. Both open add-item text mode.
        final boolean showAdd = (size == SIZE_SMALL || size == SIZE_MEDIUM);
        // search is always shown:
        final boolean showSearch = true;

        // set visibility states for each potential element:
        setViewVisible(views, R.id.btn_target_logo, showLogo);
        if (showLogo) {
            views.setOnClickPendingIntent(R.id.btn_target_logo, getLogoIntent(context));
        }

        setViewVisible(views, R.id.btn_add, showAdd);
        if (showAdd) {
            views.setOnClickPendingIntent(R.id.btn_add, getAddPendingIntent(context));
        }

        setViewVisible(views, R.id.btn_message, showMessage);
        if (showMessage) {
            views.setOnClickPendingIntent(R.id.btn_message, getAddPendingIntent(context));
        }

        setViewVisible(views, R.id.btn_search, showSearch);
        // The click target is set unconditionally because search is always visible.
        views.setOnClickPendingIntent(R.id.btn_search, getSearchPendingIntent(context));

        setViewVisible(views, R.id.btn_voice_input, showVoiceInput);
        if (showVoiceInput) {
            views.setOnClickPendingIntent(R.id.btn_voice_input, getVoiceAddIntent(context));
        }

        return views;
    }

    /**
     * Gets the widget size based on its current dimensions.
     * <p>
     * Returns {@link #getDefaultWidgetSize()} on pre Api 16 devices.
     *
     * @return {@link #SIZE_SMALL}, {@link #SIZE_MEDIUM}, or {@link #SIZE_LARGE}
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getWidgetSize(final AppWidgetManager appWidgetManager, final int appWidgetId) {
        // default the size to small
        int size = SIZE_SMALL;

        // Widget options can only be read from API 16, so older devices fall back to the subclass
        // default.
        if (!VersionUtils.hasJellyBean()) {
            size = getDefaultWidgetSize();
        } else {
            // get size in terms of dp:
            final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

            // If the options or the min width are missing, the size stays small.
            if (options != null && options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)) {

                final int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

                // Boundaries are inclusive: 250 dp is large, while 249 dp is medium.
                if (minWidth >= MIN_DP_4_CELLS) {
                    size = SIZE_LARGE;
                } else if (minWidth >= MIN_DP_3_CELLS) {
                    size = SIZE_MEDIUM;
                } else {
                    // do nothing here, but for clarity that this is really a decision
                    size = SIZE_SMALL;
                }
            }
        }

        return size;
    }

    /**
     * Called when this widget has been laid out at a new location, size, or category; the views
     * are rebuilt for the current size.
     */
    @Override
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId, final Bundle newOptions) {
        // Rebuilding here lets the layout follow the new min width after a resize.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take up no room in the row.
     */
    private static void setViewVisible(final RemoteViews views, final int id, final boolean visible) {
        views.setViewVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    /** Create intent that launches shopping list from the logo */
    private static PendingIntent getLogoIntent(final Context context) {
        final Intent intent = getMainActivityIntent(context);
        intent.setAction(ACTION_SHOPPING_LIST);
        // Add-mode values sent to the activity: 0 for the logo (list only), 1 for text add, 2 for
        // voice add.
        intent.putExtra(EXTRA_SL_ADD_MODE, ShoppingListFragment.ADD_MODE_NONE);
        return wrapIntent(context, intent);
    }

    /** Create intent that launches shopping with the add-item in text mode */
    private static PendingIntent getAddPendingIntent(final Context context) {
        final Intent intent = getMainActivityIntent(context);
        intent.setAction(ACTION_SHOPPING_LIST);
        intent.putExtra(EXTRA_SL_ADD_MODE, ShoppingListFragment.ADD_MODE_NEW);
        return wrapIntent(context, intent);
    }

    /** Create intent that launches main activity and executes global search UI */
    private static PendingIntent getSearchPendingIntent(final Context context) {
        final Intent intent = getMainActivityIntent(context);
        intent.setAction(ACTION_GLOBAL_SEARCH);
        return wrapIntent(context, intent);
    }

    /** Create intent that launches shopping with the add-item in voice mode */
    private static PendingIntent getVoiceAddIntent(final Context context) {
        final Intent intent = getMainActivityIntent(context);
        intent.setAction(ACTION_SHOPPING_LIST);
        intent.putExtra(EXTRA_SL_ADD_MODE, ShoppingListFragment.ADD_MODE_VOICE);
        return wrapIntent(context, intent);
    }

    /** Create base intent pointing to main-activity, but have not yet set action */
    private static Intent getMainActivityIntent(final Context context) {
        // Explicit intent; each caller sets the action afterwards.
        return new Intent(context, TopLevelNavigationActivity.class);
    }

    /**
     * Wrap in an intent we can use to launch the activity, noting on the launch extras that it is
     * from the widget.
     */
    private static PendingIntent wrapIntent(final Context context, final Intent intent) {
        // The extra is added before the URI is built below, so it becomes part of the data string.
        intent.putExtra(EXTRA_IS_FROM_WIDGET, true);

        // set the intent's own URI as data so that each pending intent stays distinct
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // Because the data encodes the action and extras, logo, add and voice intents differ under
        // filterEquals. With request code 0 and FLAG_UPDATE_CURRENT, they therefore do not
        // overwrite one another.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
