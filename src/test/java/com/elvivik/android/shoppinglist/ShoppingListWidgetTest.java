/*
 * Builds the shopping list widgets with Robolectric's AppWidgetManager and clicks their buttons.
 * Each click returns the started intent, and the tests check its action and add-mode extra. Most
 * tests hand the intent to an already running activity through open(). The last one cold-starts
 * the app with it through launch(). In both cases the tests follow the item editor until the typed
 * or spoken item is stored.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.fragment.shoppinglist.ShoppingListFragment;
import com.elvivik.android.providers.BaseShoppingListWidgetProvider;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.providers.ShoppingListWidgetProvider_Large;
import com.elvivik.android.providers.ShoppingListWidgetProvider_Small;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The widget's buttons open the list, add by text or voice, and search; from there, adding by
 * typing and by voice goes through ShoppingListEditFragment.
 */
public class ShoppingListWidgetTest extends ShellTestBase {

    @Before
    public void freshList() {
        ShoppingListDatabase.clearInstance();
    }

    @Test
    public void smallWidgetButtonsOpenTheListAddModeAndSearch() throws Exception {
        View widget = widget(ShoppingListWidgetProvider_Small.class);
        // No speech recognizer is registered in this test, so the small widget hides its voice
        // button. The message button is hidden too.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_target_logo).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.btn_message).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.btn_voice_input).getVisibility());

        // The logo button carries add mode 0, the add button 1, and, in the voice test, the voice
        // button 2.
        Intent logo = click(widget, R.id.btn_target_logo);
        assertEquals(BaseShoppingListWidgetProvider.ACTION_SHOPPING_LIST, logo.getAction());
        assertEquals(0, logo.getIntExtra(BaseShoppingListWidgetProvider.EXTRA_SL_ADD_MODE, -1));
        assertTrue(logo.getBooleanExtra(BaseShoppingListWidgetProvider.EXTRA_IS_FROM_WIDGET, false));
        assertEquals(TopLevelNavigationActivity.class.getName(), logo.getComponent().getClassName());

        assertEquals(1, click(widget, R.id.btn_add).getIntExtra(BaseShoppingListWidgetProvider.EXTRA_SL_ADD_MODE, -1));
        assertEquals(BaseShoppingListWidgetProvider.ACTION_GLOBAL_SEARCH, click(widget, R.id.btn_search).getAction());

        open(logo);
        assertTrue(contentFragment() instanceof ShoppingListFragment);
        // A cleared database holds the tutorial rows, so their first title shows the list has
        // loaded.
        await("the list's rows", () -> visibleTexts(contentFragment().getView()).contains("Welcome to your Shopping List!"));
    }

    @Test
    public void largeWidgetAddsATypedItemToTheList() throws Exception {
        View widget = widget(ShoppingListWidgetProvider_Large.class);
        Intent add = click(widget, R.id.btn_add);
        open(add);

        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.shopping_list_title_input);
        assertNotNull("add mode opens the item editor", input);
        input.setText("Paper towels");
        // The editor action stores the typed text as a new item. No button is tapped.
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);

        // The item must be both stored in the provider and shown by the list.
        await("typed item stored and listed", () -> stored("Paper towels")
                && visibleTexts(contentFragment().getView()).contains("Paper towels"));
    }

    @Test
    public void voiceButtonAddsTheRecognizedItem() throws Exception {
        // A device with a speech recognizer: the widget shows its voice button.
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The recognizer is found only through an intent filter that includes CATEGORY_DEFAULT.
        // With the filter registered before the widget is built, the widget shows its voice
        // button.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognize");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recognizer, filter);

        View widget = widget(ShoppingListWidgetProvider_Small.class);
        Intent voice = click(widget, R.id.btn_voice_input);
        assertEquals(2, voice.getIntExtra(BaseShoppingListWidgetProvider.EXTRA_SL_ADD_MODE, -1));
        open(voice);

        // Add mode 2 makes the activity start a speech-recognition request for a result. The test
        // answers it with RESULT_OK and a one-entry results list, as a recognizer would.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Dish soap")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);

        // the spoken words fill the item editor; the user confirms them as typed text
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.shopping_list_title_input);
        // The result arrives asynchronously, so the test waits for the words to fill the editor
        // before confirming them.
        await("spoken words in the editor", () -> "Dish soap".equals(input.getText().toString()));
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        await("spoken item stored", () -> stored("Dish soap"));
    }

    @Test
    public void addButtonStartsTheAppColdOnTheItemEditor() throws Exception {
        // launch with the widget's intent starts a new activity from it, instead of delivering it
        // to a running one as open() does.
        launch(click(widget(ShoppingListWidgetProvider_Large.class), R.id.btn_add));
        assertTrue(contentFragment() instanceof ShoppingListFragment);
        assertNotNull("add mode opens the item editor", activity.findViewById(R.id.shopping_list_title_input));
    }

    /** The widget's intent reaches the running app (singleTop): paused, handed the intent, resumed. */
    private void open(Intent intent) {
        launch(null);
        // The calls must run in this order: the activity is paused before it receives the new
        // intent and resumed after.
        controller.pause().newIntent(intent).resume();
        idle(0);
    }

    private View widget(Class<? extends android.appwidget.AppWidgetProvider> provider) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Each call creates a new widget instance of the given provider with the sl_widget layout.
        // Its view has the provider's click intents attached.
        int id = widgets.createWidget(provider, R.layout.sl_widget);
        return widgets.getViewFor(id);
    }

    /** Taps a widget button as the launcher does and returns the intent it started. */
    private Intent click(View widget, int id) {
        widget.findViewById(id).performClick();
        // The widget's button starts its activity on the application, not on a test activity, so
        // the intent is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("button starts an activity", started);
        return started;
    }

    private boolean stored(String title) {
        // Exactly one row with the title must exist, so a duplicate add also fails.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, "title=?", new String[] {title}, null)) {
            return c.getCount() == 1;
        }
    }
}
