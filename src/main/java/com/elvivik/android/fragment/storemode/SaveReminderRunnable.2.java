/*
 * Posted with a delay by the recipe fragment to show its save reminder dialog.
 */
package com.elvivik.android.fragment.storemode;

class SaveReminderRunnable implements Runnable {
	final RecipeDetailFragment fragment;

	SaveReminderRunnable(RecipeDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.showRecipeSaveReminderDialog();
	}
}
