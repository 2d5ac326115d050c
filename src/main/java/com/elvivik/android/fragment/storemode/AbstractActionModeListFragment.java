package com.elvivik.android.fragment.storemode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvivik.android.fragment.BaseFragment;
import com.elvivik.android.fragment.GridModeListener;
import com.elvivik.android.fragment.GridModeToggle;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.wis.DrawerObserver;
import com.elvivik.ui.R;

/**
 * This class provides support for lists that support selection and actions from a special ActionBar.
 */
public abstract class AbstractActionModeListFragment extends BaseFragment
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    GridModeListener, SortOptionSelectedListener, ActionModeCallback, DrawerObserver {

  private static final String LOG_TAG = LogUtils.getLogTag(AbstractActionModeListFragment.class);

  /** The current header shown to perform actions when in action mode. */
  protected AltHeaderController mActionModeManager;
  /** ListView for this fragment. */
  protected ListView mListView;
  /** Reference to our {@link GridModeToggle} object. */
  protected GridModeToggle mGridModeToggle;
  /** Boolean value that stores if we are in action mode or not. */
  protected boolean mInActionMode;

  private ImageButton mToggleGridModeButton;

  protected ActionBarHost mActionBar;

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement NavigationListener. The action bar manager is held only
    // while the fragment is attached.
    mActionBar = TypeUtils.asRequiredType(activity, NavigationListener.class)
        .getActionBarManager(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDetach() {
    mActionBar = null;
    super.onDetach();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The toggle is created once per fragment instance and survives view recreation, so
    // onViewCreated may find it already holding a button.
    mGridModeToggle = new GridModeToggle(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    mGridModeToggle = null;
  }

  /**
   * Calls the superclass's onViewCreated before running any custom code.
   * 
   * {@inheritDoc}
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // When the toggle already holds a button, no inflater is passed; otherwise one is supplied so
    // a button can be inflated.
    if (mGridModeToggle != null && mGridModeToggle.getToggleButton() != null) {
      mToggleGridModeButton = mGridModeToggle.initToggleButton(false, null);
    } else {
      LayoutInflater inflater = getActivity().getLayoutInflater();
      mToggleGridModeButton = mGridModeToggle.initToggleButton(true, inflater);
    }
    // This is paired with removeFromActionBar in onDestroyView, so each view lifecycle adds the
    // button once.
    mActionBar.addToActionBar(mToggleGridModeButton);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mGridModeToggle.destroyView();
    mActionBar.removeFromActionBar(mToggleGridModeButton);
    mToggleGridModeButton = null;
    // mActionModeManager and mListView must be set by the subclass before this point; both are
    // dropped along with the view, and the controller stops taking back presses first.
    mActionModeManager.detachAltHeader();
    mActionModeManager.finishActionMode(false);
    mActionModeManager.onDestroyView();
    mActionModeManager = null;
    mListView = null;
  }
  
  private void updateCheckedItemCount() {
    if (mInActionMode) {
      int checkedItemCount = getAdapter().getCheckedCount();
      // The second argument is true only when every item is checked, for example 5 of 5.
      mActionModeManager.setSelectedItemCount(checkedItemCount,
          checkedItemCount == getAdapter().getItemCount());
    }
  }

  // action mode methods

  /**
   * Starts the action mode.
   */
  private void startActionMode() {
    // attach the alternate header if necessary
    mActionModeManager.attachAltHeader();
    // perform any initialization for views in the alternate header
    mActionModeManager.initViews();
    // actually start the action mode
    mActionModeManager.startActionMode();
    // set a flag that we are in action mode
    mInActionMode = true;
    // This runs after the flag is set because updateCheckedItemCount does nothing outside action
    // mode.
    updateCheckedItemCount();
  }

  /**
   * Resumes action mode if {@code mInActionMode} is {@code true} or finishes action mode
   * otherwise. {@link #mInActionMode} should reflect whether the action mode was showing while the
   * fragment was hidden, meaning it should be resumed when it's shown again.
   * 
   * @see #finishActionMode()
   */
  private void resumeActionMode() {
    if (mInActionMode) {
      startActionMode();
    } else {
      finishActionMode();
    }
  }

  /**
   * Finishes the action mode and clears the list of selections.
   */
  protected final void finishActionMode() {
    // Does nothing outside action mode, so repeated calls are harmless. Positions are unchecked
    // before animating, so visible views animate to the cleared state.
    if (mInActionMode) {
      // clear out item list selection
      getAdapter().uncheckAllPositions();
      // reset all views to show as deselected
      animateAllVisiblePositions();
      // rollback the action mode manager
      mActionModeManager.detachAltHeader();
      mActionModeManager.finishActionMode(false);
      // set the flag that we are no longer in action mode
      mInActionMode = false;
    }
  }

  /**
   * Calls into the {@link CheckableItemAdapter} to animate all of the positions.
   * 
   * @see CheckableItemAdapter#animateSetCheckedState(View)
   */
  private void animateAllVisiblePositions() {
    // In Grid Mode each child of the list is a LinearLayout row
    int childCount = mListView.getChildCount();
    // In grid mode each list child is a row, so the cells inside each row are animated rather than
    // the row itself.
    if (mGridModeToggle.isGridModeShowing()) {
      animateAllVisiblePositionsInGridMode(childCount);
    } else {
      // If we're in List Mode do the following...
      for (int i = 0; i < childCount; i++) {
        getAdapter().animateSetCheckedState(mListView.getChildAt(i));
      }
    }
  }

  /**
   * Animates all possible {@link LinearLayout}s in the list if we're showing a grid view.
   * 
   * @param childCount int for amount of views in listView
   */
  private void animateAllVisiblePositionsInGridMode(int childCount) {
    // A row holds up to this many cells. A short last row yields null cells, which are skipped.
    int numberOfColumns = getResources().getInteger(R.integer.plp_grid_columns);
    for (int i = 0; i < childCount; i++) {
      if (mListView.getChildAt(i) != null && mListView.getChildAt(i) instanceof LinearLayout) {
        LinearLayout currentRow = (LinearLayout) mListView.getChildAt(i);
        for (int j = 0; j < numberOfColumns; j++) {
          View rowChild = currentRow.getChildAt(j);
          if (rowChild != null) {
            getAdapter().animateSetCheckedState(rowChild);
          }
        }
      }
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void onDrawerOpen() {
    // Opening the drawer restores action mode if it was active, or otherwise makes sure it is
    // finished.
    resumeActionMode();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDrawerClose() {
    // reset and hide the alternate header
    mActionModeManager.detachAltHeader();
    // The header is always detached first; action mode is finished only if the alternate header
    // still reports itself visible.
    if (mActionModeManager.isAlternateHeaderVisible()) {
      mActionModeManager.finishActionMode(false);
    }
    // might need to update indicators
    getAdapter().notifyDataSetChanged();
  }

  /**
   * Selects (or deselects) the list item at the selected position for list item longClicks.
   * {@inheritDoc}
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Returning true consumes the long press, so a normal click is not also delivered.
    toggleItemChecked(view);
    return true;
  }

  /**
   * Toggles the checked state of the item for the given view in the {@link CheckableItemAdapter}
   * and starts or finishes the action mode accordingly.
   * 
   * @param view {@code View} that has been clicked.
   */
  protected final void toggleItemChecked(View view) {
    int toCheck = getAdapter().getPositionForView(view);
    boolean isChecked = getAdapter().isPositionChecked(toCheck);
    getAdapter().setPositionChecked(toCheck, !isChecked, false);
    getAdapter().animateSetCheckedState(view);
    
    // Checking the first item starts action mode and unchecking the last ends it. startActionMode
    // runs again on every toggle while any item stays checked.
    if (getAdapter().getCheckedCount() > 0) {
      startActionMode();
    } else {
      finishActionMode();
    }
    // After finishActionMode this does nothing, because the action mode flag is already cleared.
    updateCheckedItemCount();
  }
  
  // the Done button in action mode should terminate action mode
  /**
   * Finishes the action mode.
   * {@inheritDoc}
   */
  @Override
  public void onActionModeDone() {
    finishActionMode();
  }
  
  // handle when the "select all" button is clicked in action mode
  /**
   * Selects all the list items.
   * {@inheritDoc}
   */
  @Override
  public void onSelectAllClicked() {
    getAdapter().checkAllPositions();
    // Every item is now checked, so the all-selected flag is passed as true without comparing
    // counts.
    mActionModeManager.setSelectedItemCount(getAdapter().getCheckedCount(), true);
    animateAllVisiblePositions();
  }

  /**
   * Returns the {@link CheckableItemAdapter} for this class.
   * @return A subclass of {@link CheckableItemAdapter}
   */
  protected abstract CheckableItemAdapter getAdapter();
}
