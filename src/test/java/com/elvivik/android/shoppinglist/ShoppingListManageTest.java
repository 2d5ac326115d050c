/*
 * Drives the Shopping List screen opened from the side nav, with Milk and Eggs stored before
 * launch. The tests cover check-off with undo and deletion on pause, sharing and clearing from the
 * overflow, and adding a typed suggestion. UI state comes from row() and undo(), which return null
 * for views that are absent or hidden. Stored state is read straight from the provider with
 * stored() and count(), so a row can be gone from the screen but still in the database.
 */
package com.elvivik.android.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.providers.ShoppingListDatabase;
import com.elvivik.android.providers.ShoppingListProvider;
import com.elvivik.android.shell.ShellTestBase;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

/**
 * From side nav Shopping List: an item checked off waits behind the undo bar, comes back on
 * undo, and is deleted once the user leaves; the overflow shares the list and clears it. An
 * item added from the store's suggestions.
 */
public class ShoppingListManageTest extends ShellTestBase {

    @Before
    public void listWithMilkAndEggs() throws Exception {
        // Each item is awaited before the next is added, so their order is fixed: Eggs, added
        // last, goes on top. The share text's "Eggs\nMilk" relies on that order.
        ShoppingListDatabase.clearInstance();
        ShoppingListHelper.addItem(new ShoppingListItem("Milk"), ShoppingListSource.TYPEAHEAD, null, false);
        await("milk stored", () -> stored("Milk"));
        ShoppingListHelper.addItem(new ShoppingListItem("Eggs"), ShoppingListSource.TYPEAHEAD, null, false);
        await("eggs stored", () -> stored("Eggs"));
        // The items are stored before launch, so the list shows them when it first loads.
        launch(null);
        tapSideNav("Shopping List");
        await("the list's rows", () -> row("Milk") != null && row("Eggs") != null);
    }

    @Test
    public void aCheckedOffItemCanBeUndoneAndIsDeletedOnLeaving() throws Exception {
        row("Milk").findViewById(R.id.check_button).performClick();
        // Checking off swaps the row for the undo bar, so Milk's row disappears while the undo
        // view becomes shown.
        await("undo bar in milk's place", () -> row("Milk") == null && undo() != null);

        undo().performClick();
        await("milk back", () -> row("Milk") != null && undo() == null);

        row("Milk").findViewById(R.id.check_button).performClick();
        await("undo bar", () -> undo() != null);
        // A checked-off item stays in the provider while its undo is pending. Only leaving the
        // screen deletes it.
        assertTrue("a pending check-off stays stored", stored("Milk"));

        // Pausing is the leaving. It deletes Milk but leaves Eggs, and resume brings the activity
        // back to running.
        controller.pause();
        await("milk deleted", () -> !stored("Milk"));
        assertTrue(stored("Eggs"));
        controller.resume();
    }

    @Test
    public void theOverflowSharesTheListAndClearsIt() throws Exception {
        ComponentName notes = installShareTarget();

        chooseFromOverflow(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(notes, share.getComponent());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // startsWith allows more text after the two items. The rows appear in list order, newest
        // first.
        assertTrue(text, text.startsWith("My shopping list:\nEggs\nMilk\n"));

        chooseFromOverflow(R.id.menu_clear_all);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // count() has no type filter, so clearing must remove every row, tutorial ones included.
        // The empty-state container must also be shown.
        await("list emptied", () -> count() == 0
                && activity.findViewById(R.id.no_items_container).isShown());
    }

    /** The header's add button opens the editor; typing asks the store for suggestions. */
    @Test
    public void aPickedSuggestionIsAdded() throws Exception {
        ArrayList<View> add = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(add,
                activity.getString(R.string.shopping_list_content_desc_add_item), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The add button is found by content description, not by id.
        add.get(0).performClick();
        await("item editor", () -> activity.findViewById(R.id.shopping_list_title_input) != null);
        AutoCompleteTextView input = (AutoCompleteTextView) activity.findViewById(R.id.shopping_list_title_input);

        input.setText("coff");
        // The suggestions arrive asynchronously after typing, so the test waits until the adapter
        // holds both.
        await("suggestions", () -> input.getAdapter().getCount() == 2);
        assertEquals("12-Cup Coffee Maker", input.getAdapter().getItem(0));
        assertEquals("Cold Brew Coffee 32oz", input.getAdapter().getItem(1));

        // Clicking the adapter's row view stands in for tapping the first dropdown entry. The
        // picked title is stored and the input is cleared for the next item.
        input.getAdapter().getView(0, null, (ViewGroup) input.getParent()).performClick();
        await("picked suggestion stored", () -> stored("12-Cup Coffee Maker"));
        assertEquals("", input.getText().toString());
    }

    private void chooseFromOverflow(int itemId) {
        View overflow = activity.findViewById(R.id.action_overflow_btn);
        // The menu must be visible before the click, so a hidden overflow fails here with a
        // message.
        assertTrue("overflow shown", overflow.isShown());
        overflow.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        // Not every overflow action is complete once the listener returns, so idle(0) runs before
        // the caller asserts.
        idle(0);
    }

    /** The shown list row titled so, or null. */
    private View row(String title) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.title);
            // The undo bar's view has no title, so a null TextView is skipped. contentEquals
            // compares the CharSequence without building a String.
            if (row.isShown() && text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }

    private View undo() {
        View undo = activity.findViewById(R.id.list_view).findViewById(R.id.shopping_list_undo_text);
        // The undo text is searched only inside the list and counts only while shown, so a hidden
        // leftover view reads as null.
        return undo != null && undo.isShown() ? undo : null;
    }

    private static boolean stored(String title) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, "title=?", new String[] {title}, null)) {
            // Exactly one row must match: a missing item and a duplicate both give false.
            return c.getCount() == 1;
        }
    }

    /**
     * No selection is given, so tutorial rows are counted too.
     */
    private static int count() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ShoppingListProvider.CONTENT_URI_ITEMS, null, null, null, null)) {
            return c.getCount();
        }
    }
}
