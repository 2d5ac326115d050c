package com.elvivik.android.handler.search;

import com.elvivik.android.data.search.BaseSearchSuggestion;
import com.elvivik.android.util.StringUtils;

/**
 * Class that represents a search suggestion item.
 */
class SearchSuggestionImpl extends BaseSearchSuggestion {

	// Constants...
	/**
	 * Prefix '/N-' used for parsing the endeca ID.
	 */
	private static final String ENDECA_PREFIX = "/N-";
	/**
	 * Prefix 'category=' used for parsing the endeca ID from a category.
	 */
	private static final String CATEGORY_PREFIX = "category=";
	/**
	 * Number of characters to take for the endeca ID.
	 */
	private static final int NUM_ENDECA_CHARS = 5;
	/**
	 * Number of characters to take from the category.
	 */
	private static final int NUM_CATEGORY_CHARS = 7;
	/**
	 * Category numbers are converted to a base-36 endeca ID.
	 */
	private static final int ENDECA_BASE = 36;

	private String mQuery;
	private String mEndeca;
	private String mCategory;
	private int mIconResourceId;

	/**
	 * Constructor for the {@link SearchSuggestionImpl} object.
	 */
	SearchSuggestionImpl() {
	}

	/**
	 * Sets the query string.
	 * 
	 * @param query
	 *            - the query to search for
	 */
	public void setQuery(final String query) {
		mQuery = query;
	}

	public void setCategory(final String category) {
		// Stores the text after StringUtils.extractContentFromHtml, not the raw subLabel.
		mCategory = StringUtils.extractContentFromHtml(category);
	}

	/**
	 * Checks to see if the input contains an endeca value and then parses the
	 * string to set the value.
	 * 
	 * @param value
	 *            - string of endeca or category containing endeca
	 */
	public void setEndeca(final String value) {
		// Empty input, or input with neither prefix, leaves any earlier endeca value unchanged.
		if (!StringUtils.isEmpty(value) && (value.contains(ENDECA_PREFIX) ||
				value.contains(CATEGORY_PREFIX))) {
			try {
				// When both prefixes appear, '/N-' wins.
				if (value.contains(ENDECA_PREFIX)) {
					int substringIndex =
							value.indexOf(ENDECA_PREFIX) + ENDECA_PREFIX.length();
					// Takes exactly the five characters after '/N-'; if fewer remain, the endeca
					// ID is cleared below.
					mEndeca = value.substring(substringIndex,
							substringIndex + NUM_ENDECA_CHARS);
				} else if (value.contains(CATEGORY_PREFIX)) {
					int substringIndex = value.indexOf(CATEGORY_PREFIX)
							+ CATEGORY_PREFIX.length();
					String temp =
							value.substring(substringIndex, substringIndex
									+ NUM_CATEGORY_CHARS);

					// The seven digits after 'category=' are read as decimal and written in base
					// 36 with lowercase letters, e.g. 1234567 becomes "qglj".
					mEndeca =
							Integer.toString(Integer.parseInt(temp),
									ENDECA_BASE);
				}
			} catch (IndexOutOfBoundsException e) {
				// A value too short, or category text that is not a number, clears the endeca ID;
				// the handler then drops the suggestion if it has a category.
				mEndeca = null;
			} catch (NumberFormatException e) {
				mEndeca = null;
			}
		}
	}

	/**
	 * Gets the query to search for.
	 * 
	 * @return - the query of the item
	 */
	@Override
	public String getQuery() {
		return mQuery;
	}

	/**
	 * Gets the endeca value.
	 * 
	 * @return - the endeca bucket of the item
	 */
	@Override
	public String getEndeca() {
		return mEndeca;
	}

	/**
	 * Gets the category; which is one level down from a root category.
	 * 
	 * @return - the category of the item
	 */
	@Override
	public String getCategory() {
		return mCategory;
	}

	@Override
	public boolean supportsQueryRefinement() {
		// Only suggestions without a valid category allow query refinement.
		return (!StringUtils.isValid(mCategory));
	}

	@Override
	public boolean isStoreInHistory() {
		return true;
	}

	@Override
	public void setIconResourceId(final int resId) {
		mIconResourceId = resId;
	}

	@Override
	public int getIconResourceId() {
		return mIconResourceId;
	}
}
