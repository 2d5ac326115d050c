/*
 * Drives the lists and registries screens end to end under Robolectric against the test server:
 * finding a list by its owner's name, reading a found list's items, adding a product to an
 * existing or new list from its product page, and adding a free-text item to one's own list. Tests
 * either build their own activities through the static start, or use the base class's launcher
 * activity through the inherited start(). The static start records each controller in CONTROLLERS
 * so tearDown can destroy it. Every step that depends on loader, network or layout work waits
 * through waitUntil, which advances the main looper until a condition holds. Auth state is cleared
 * before each test, so any sign-in a test needs goes through the cart pane.
 */
package com.elvivik.android.lists;

import static com.elvivik.android.lists.ListsTestSupport.signInFromCart;
import static com.elvivik.android.lists.ListsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.elvivik.android.activity.FindListActivity;
import com.elvivik.android.activity.TopLevelNavigationActivity;
import com.elvivik.android.adapters.AddToListItem;
import com.elvivik.android.adapters.AddToListItemType;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.fragment.listregistry.CreateProfileFragment;
import com.elvivik.android.fragment.listregistry.ListRegDetailsFragment;
import com.elvivik.android.fragment.products.ProductDetailFragment;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.loaders.listregistry.ListSummaryLoaderCallbacks;
import com.elvivik.android.products.ProductsTestBase;
import com.elvivik.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import stubserver.ListsHandler;

/**
 * Find someone's list, view its items, add a product to my list from its page, add an item to my list;
 * an account without a lists profile creates one on the way to a new list.
 */
public class ListsTest extends ProductsTestBase {

    /** Jordan Avery's own list of the stand-in's data set. */
    private static final String GAME_NIGHT = "5002";

    /**
     * Shared across tests because the static start registers into it. It is emptied in tearDown,
     * so each test destroys only the activities it created itself.
     */
    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        // Clears any signed-in state left by an earlier test, so every test starts signed out.
        AuthHolder.clearData();
    }

    @After
    public void tearDown() {
        // Activities left running would keep their sign-in receivers for the next test.
        for (ActivityController<?> controller : CONTROLLERS) {
            // Runs the teardown steps in lifecycle order. Each controller was brought to the
            // resumed state by setup() in start, so pause must come first.
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
    }

    @Test
    public void findFormNeedsTwoLettersOfTheLastName() throws Exception {
        // A one-letter last name is below the form's two-letter minimum, so the search must be
        // refused.
        FindListActivity find = findByName("Jordan", "A");

        // A refused form stays open instead of finishing with a result, and the error text is set
        // on the last-name field itself.
        assertFalse(find.isFinishing());
        assertEquals(find.getString(R.string.list_bad_lastname),
                ((EditText) find.findViewById(R.id.list_last_name)).getError().toString());
    }

    @Test
    public void listFoundByOwnerNameOpensWithItsItems() throws Exception {
        // A valid name makes the find screen finish and hand its search back in the result
        // intent's extras.
        FindListActivity find = findByName("Jordan", "Avery");
        assertTrue(find.isFinishing());
        Intent result = shadowOf(find).getResultIntent();

        // The find form's answer runs the program's find loader in the host.
        TopLevelNavigationActivity host = start(Robolectric.buildActivity(TopLevelNavigationActivity.class));
        final List<LoaderResult<LRTargetListSummaryResponseData>> found =
                new ArrayList<LoaderResult<LRTargetListSummaryResponseData>>();
        // Feeds the find screen's own result extras to the find loader, so the search runs exactly
        // as the form built it. The lambda collects each delivered result into found.
        ListSummaryLoaderCallbacks.restartLoader(host, host.getSupportLoaderManager(), result.getExtras(),
                responseData -> found.add(responseData));
        // The loader works on a real thread, so the result arrives only after some polling.
        waitUntil(() -> !found.isEmpty());
        List<TargetListData> lists = found.get(0).getData().getTargetLists();
        // startFind scoped the search to weddings, so only the one wedding list of this owner is
        // expected.
        assertEquals(1, lists.size());
        TargetListData wedding = lists.get(0);
        assertEquals("Jordan and Sam's Wedding", wedding.getTitle());

        // Builds the details screen's arguments from the found list's own title, id and owner
        // name, so the screen loads the same list the search returned.
        host.showFragment(ListRegDetailsFragment.newInstance(ListArgs.buildBundle(wedding.getTitle(),
                wedding.getListId(), null, wedding.getOwnerName(), ListRegistryType.WEDDING, false, false)));
        ListView listView = (ListView) waitForView(host, R.id.list);
        // The adapter can hold rows that are not LRListItemData, as the loop below allows, so a
        // row count above two is only the cue that items have arrived. The actual item count is
        // checked after filtering.
        waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 2);

        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof LRListItemData) {
                titles.add(((LRListItemData) item).getDescription());
            }
        }
        // Four item rows are expected in all, of which only two are checked by description.
        assertEquals(4, titles.size());
        assertTrue(titles.contains("12-Cup Coffee Maker"));
        assertTrue(titles.contains("Picnic blanket"));
    }

    @Test
    public void productAddedFromItsPageIsOnMyList() throws Exception {
        // Takes the server-side list before signing in, so the test can watch its items change on
        // the server directly rather than through the app.
        ListsHandler.GiftList mine = server.lists().list(GAME_NIGHT);
        start();
        signInFromCart(activity, "jordan.avery@example.com", "Secret123");
        ProductDetailFragment page = openTvPage();
        addToList();

        // My lists and registries load into the dialog; I pick "Game Night".
        waitUntil(() -> dialog(page) != null && dialog(page).getDialog() != null
                && dialog(page).getDialog().findViewById(R.id.dialogList) != null);
        ListView lists = (ListView) dialog(page).getDialog().findViewById(R.id.dialogList);
        // -1 marks "not found". The loop keeps the last matching row, and startsWith lets the
        // row's title carry more text after the list name.
        int gameNight = -1;
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            Object row = lists.getAdapter().getItem(i);
            if (row instanceof AddToListItem && ((AddToListItem) row).getTitle().startsWith("Game Night")) {
                gameNight = i;
            }
        }
        assertTrue(gameNight >= 0);
        // Fires the list's item-click listener directly, with the row's position given as both
        // position and id; no row view is passed.
        lists.performItemClick(null, gameNight, gameNight);

        // Index 3 is the fourth item, the one this test expects the add to append. Its tcin and
        // upc are compared with those of the product opened by openTvPage.
        waitUntil(() -> mine.items().size() == 4);
        assertEquals("13000100", mine.items().get(3).tcin);
        assertEquals("491002003005", mine.items().get(3).upc);
    }

    @Test
    public void accountWithoutListsProfileCreatesOneAndAddsTheProductToANewList() throws Exception {
        start();
        signInFromCart(activity, "hal.ives@example.com", "Secret123");
        ProductDetailFragment page = openTvPage();

        // No profile, no lists: the dialog offers a new list; the app finds no profile for it and asks for one.
        newList(page);
        // The account has no lists profile, so choosing a new list leads to the create-profile
        // form instead of a new list.
        await("the create-profile form", () -> contentFragment() instanceof CreateProfileFragment
                && activity.findViewById(R.id.create_profile).isShown());
        EditText lastName = (EditText) activity.findViewById(R.id.create_profile_last_name);
        // The form comes prefilled with the signed-in account's first and last names.
        assertEquals("Hal", ((EditText) activity.findViewById(R.id.create_profile_first_name)).getText().toString());
        assertEquals("Ives", lastName.getText().toString());
        // Clears the last name to prove the form refuses an empty name before anything is sent.
        lastName.setText("");
        activity.findViewById(R.id.create_profile).performClick();
        idle(500);
        // An empty last name gets the same error text as the find form's name check, and no
        // profile may reach the server.
        assertEquals(activity.getString(R.string.list_bad_lastname), String.valueOf(lastName.getError()));
        assertNull(server.lists().profile("U502"));
        lastName.setText("Ives-Jones");
        activity.findViewById(R.id.create_profile).performClick();
        // Creating the profile must return the app to the same product page object, resumed,
        // because the second newList works on that page.
        await("back at the product page", () -> server.lists().profile("U502") != null
                && contentFragment() == page && page.isResumed());
        assertEquals("Ives-Jones", server.lists().profile("U502").lastName);

        // With a profile, a new list is made and the product goes on it.
        newList(page);
        // Both conditions share one wait: the new list must exist on the server and must already
        // hold the product.
        waitUntil(() -> server.lists().listsOf("U502").size() == 1
                && server.lists().listsOf("U502").get(0).items().size() == 1);
        assertEquals("13000100", server.lists().listsOf("U502").get(0).items().get(0).tcin);
    }

    @Test
    public void itemAddedToMyListIsOnTheServersList() throws Exception {
        ListsHandler.GiftList mine = server.lists().list(GAME_NIGHT);
        start();
        signInFromCart(activity, "jordan.avery@example.com", "Secret123");

        // No entry of the app opens a list as its owner: the owner's list screen is opened in the launcher.
        activity.showFragment(ListRegDetailsFragment.newInstance(ListArgs.buildBundle(mine.title, mine.listId, null,
                "Jordan Avery", ListRegistryType.OTHER, true, false)));
        // The add-item button exists before it is visible, so the test waits for both before
        // clicking it.
        waitForView(activity, R.id.list_reg_add_item);
        waitUntil(() -> activity.findViewById(R.id.list_reg_add_item).isShown());
        activity.findViewById(R.id.list_reg_add_item).performClick();
        idle();

        // This dialog is looked up by the tag "dialog" on the activity's fragment manager. The
        // product page's dialogs, by contrast, live in the page's child fragment manager.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.list_generic_name)).setText("Sunscreen");
        ((AlertDialog) shown).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // The text typed into the dialog lands as a generic item, not a product, at the end of the
        // list.
        waitUntil(() -> mine.items().size() == 4);
        assertEquals("Sunscreen", mine.items().get(3).title);
        assertTrue(mine.items().get(3).isGeneric());
    }

    /**
     * Searches, opens the named product and waits until the page's overflow button shows, since
     * addToList clicks it.
     */
    private ProductDetailFragment openTvPage() throws Exception {
        search("tv");
        tapProduct("40\" 1080p LED TV");
        await("product page", () -> contentFragment() instanceof ProductDetailFragment
                && activity.findViewById(R.id.action_overflow_btn) != null
                && activity.findViewById(R.id.action_overflow_btn).isShown());
        return (ProductDetailFragment) contentFragment();
    }

    /** Taps "Add to list" on the product page, then the dialog's new-list row, and adds the list by its given name. */
    private void newList(ProductDetailFragment page) throws Exception {
        // Each wait below gates the next tap, because every dialog appears only after the app's
        // work on the main looper has run.
        addToList();
        waitUntil(() -> dialog(page) != null && dialog(page).getDialog() != null
                && dialog(page).getDialog().findViewById(R.id.dialogList) != null);
        ListView rows = (ListView) dialog(page).getDialog().findViewById(R.id.dialogList);
        // Clicks every row of the ADD_NEW_LIST type. Each row is cast to AddToListItem, so the
        // dialog must hold only such rows at this point.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((AddToListItem) rows.getAdapter().getItem(i)).getType() == AddToListItemType.ADD_NEW_LIST) {
                rows.performItemClick(null, i, i);
            }
        }
        // The name dialog opens in the page's child fragment manager. Its positive button is
        // pressed without typing, which accepts the name the dialog already holds.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("newListDialog") != null);
        DialogFragment named = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("newListDialog");
        ((AlertDialog) named.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button press before the caller goes on.
        idle();
    }

    /** Taps "Add to list" in the product page's overflow menu. */
    private void addToList() {
        // Clicking the overflow button makes the page show a PopupMenu, which Robolectric records
        // as the latest popup.
        activity.findViewById(R.id.action_overflow_btn).performClick();
        PopupMenu overflow = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's click listener directly with the "Add to list" item instead of tapping
        // a row of a shown menu.
        shadowOf(overflow).getOnMenuItemClickListener().onMenuItemClick(overflow.getMenu().findItem(R.id.menu_add_to_list));
    }

    /**
     * Returns null until the page has opened its add-to-list dialog, which is why callers poll it.
     */
    private static DialogFragment dialog(ProductDetailFragment page) {
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag("addItemDialog");
    }

    private static FindListActivity startFind() throws Exception {
        // Starts the find screen scoped to weddings, so findByName searches that type.
        Bundle args = ListRegistryFindArgs.buildFindByType(ListRegistryType.WEDDING);
        Intent intent = FindListActivity.buildIntent(org.robolectric.RuntimeEnvironment.getApplication(), args);
        // Goes through the static start, so tearDown destroys this activity too.
        FindListActivity find = start(Robolectric.buildActivity(FindListActivity.class, intent));
        waitForView(find, R.id.list_last_name);
        return find;
    }

    /** Fills the find form with the owner's name and taps its search button. */
    private static FindListActivity findByName(String first, String last) throws Exception {
        FindListActivity find = startFind();
        type(find, R.id.list_first_name, first);
        type(find, R.id.list_last_name, last);
        find.findViewById(R.id.list_search_button).performClick();
        // One idle runs the click's main-thread work; callers then check whether the screen
        // finished or set a field error.
        idle();
        return find;
    }

    /**
     * Registers the controller before setup, so even a failed setup leaves it for tearDown to
     * destroy.
     */
    private static <T extends Activity> T start(ActivityController<T> controller) {
        CONTROLLERS.add(controller);
        return controller.setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls because views inflated by fragments appear only after looper work.
     */
    private static android.view.View waitForView(FragmentActivity activity, int id) throws Exception {
        waitUntil(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /**
     * Runs the main looper's tasks that are already due, without moving its clock forward, unlike
     * waitUntil.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
