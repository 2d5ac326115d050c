/*
 * Models a group of search suggestions from JSON as a label plus Entry items, from which two
 * lazily cached results are derived. When the label is "AutoCorrectPhrase", the first entry's
 * value becomes the corrected phrase. When it is "Did You Mean", every entry's value is collected
 * into a list. Only the entries and the label are parcelled, so the caches are rebuilt on first
 * use after unparcelling.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SuggestionView implements Parcelable {

	@SerializedName("Entry")
	private List<Entry> mEntryList = new ArrayList<Entry>();
	@SerializedName("label")
	private String mLabel;
	/**
	 * Cached results with no SerializedName that are never parcelled; only the getters below fill
	 * them.
	 */
	private String mValue;
	private List<String> mDidYouMeanList;

	private static final String DID_YOU_MEAN = "Did You Mean";
	private static final String AUTO_CORRECT_PHRASE = "AutoCorrectPhrase";

	public SuggestionView() {
	}

	public SuggestionView(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns null for any other label. Once computed, the value is kept, so later changes to the
	 * entries are not seen. With this label, an empty entry list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public String getSuggestionAutoCorrectPhrase() {
		if (mValue == null && mLabel != null && mLabel.equals(AUTO_CORRECT_PHRASE)) {
			mValue = mEntryList.get(0).getSuggestionValue();
		}
		return mValue;
	}

	/**
	 * Copies each entry's value in list order; for example, entries for "shoe" and "shoes" give
	 * ["shoe", "shoes"]. Returns null when the label differs.
	 */
	public List<String> getSuggestionDidYouMeanList() {
		if (mDidYouMeanList == null && mLabel != null && mLabel.equals(DID_YOU_MEAN)) {
			mDidYouMeanList = new ArrayList<String>();
			for (Entry entry : mEntryList) {
				mDidYouMeanList.add(entry.getSuggestionValue());
			}
		}
		return mDidYouMeanList;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public SuggestionView createFromParcel(Parcel in) {
			return new SuggestionView(in);
		}

		@Override
		public SuggestionView[] newArray(int size) {
			return new SuggestionView[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mEntryList);
		dest.writeString(mLabel);
	}

	/**
	 * readList appends to the existing list, which starts empty, and the label is then read in the
	 * order it was written.
	 */
	public void readFromParcel(Parcel in) {
		in.readList(mEntryList, getClass().getClassLoader());
		mLabel = in.readString();
	}

}
