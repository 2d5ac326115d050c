package com.elvivik.android.handler.search;

import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;
import com.elvivik.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Handler used to parse XML responses from search suggestion service.
 * 
 */
public class SearchSuggestionHandler extends
		ResultHandler<List<ISearchSuggestion>> {

	/**
	 * List of search suggestions.
	 */
	private List<ISearchSuggestion> mList;

	/**
	 * The current search suggestion being built.
	 */
	private SearchSuggestionImpl mSuggestion;

	/**
	 * Buffer for the characters of the current tag.
	 */
	private StringBuilder mCharacters;

	/**
	 * The parent label of the subResults.
	 */
	private String mLabel;

	/**
	 * The response built from the parsed suggestions.
	 */
	private ServiceResponse<List<ISearchSuggestion>> mResponse;

	// XML constants...
	/**
	 * Top level XML element identifier representing a list of suggestions.
	 */
	private static final String SUGGESTION_LIST = "TypeAheadSearchResponseList";

	/**
	 * XML element identifier representing a suggestion.
	 */
	private static final String SUGGESTION = "TypeAheadSearchResponse";

	/**
	 * XML element identifier representing the label for the suggestion.
	 */
	private static final String LABEL = "label";

	/**
	 * XML element identifier representing the location for the suggestion.
	 */
	private static final String LOCATION = "location";

	/**
	 * XML element identifier representing the subLabel for the second level
	 * query suggestion.
	 */
	private static final String SUB_LABEL = "subLabel";

	/**
	 * XML element identifier representing the subLocation for the second level
	 * query suggestion.
	 */
	private static final String SUB_LOCATION = "subLocation";

	/**
	 * XML element identifier representing the second level query suggestions.
	 */
	private static final String SUB_RESULTS = "subResults";

	// ResultHandler method implementations...

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char[] ch, final int start, final int length) {
		// Appends to the buffer created by the latest startElement; SAX may split one text node
		// across several calls.
		mCharacters.append(ch, start, length);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		mCharacters = new StringBuilder();
		// Opening the list tag discards any suggestions gathered from an earlier list.
		if (qName.equals(SUGGESTION_LIST)) {
			mList = new ArrayList<ISearchSuggestion>();
		} else if (qName.equals(SUGGESTION)) {
			mSuggestion = new SearchSuggestionImpl();
		} else if (qName.equals(SUB_RESULTS)) {
			// A subResults block is its own suggestion whose query is the most recent top-level
			// label. If no label has closed yet, that is null or a label left from an earlier
			// suggestion.
			mSuggestion = new SearchSuggestionImpl();
			mSuggestion.setQuery(mLabel);
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String uri, final String localName,
			final String qName) {
		if (qName.equals(LABEL)) {
			mLabel = mCharacters.toString();
			// The label becomes the current query and is remembered for any following subResults.
			mSuggestion.setQuery(mLabel);
		} else if (qName.equals(LOCATION)) {
			// A top-level suggestion is only listed when its location tag closes, so one without a
			// location is never added. Tags closing later still change it, as the list holds the
			// same object.
			mList.add(mSuggestion);
		} else if (qName.equals(SUB_LOCATION)) {
			mSuggestion.setEndeca(mCharacters.toString());
		} else if (qName.equals(SUB_LABEL)) {
			mSuggestion.setCategory(mCharacters.toString());
		} else if (qName.equals(SUB_RESULTS)) {
			// Each subResults block adds one more suggestion after its parent.
			mList.add(mSuggestion);
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() {
		// This response holds the unfiltered list; getResult rebuilds it filtered. With no list
		// tag it reports an invalid result with a null list.
		mResponse = ServiceResponses.getServiceResponse(mList, isValidResult(),
				null, null);
		mCharacters = null;
	}

	/**
	 * Returns true if a suggestion list was found while parsing.
	 */
	public boolean isValidResult() {
		return (mList != null);
	}

	/**
	 * Get the result of the parsed XML document.
	 * 
	 * @see com.elvivik.android.handler.ResultHandler#getResult()
	 * 
	 * @return the result of the parsed XML document.
	 */
	@Override
	public ServiceResponse<List<ISearchSuggestion>> getResult() {
		if (isValidResult()) {
			List<ISearchSuggestion> list = new ArrayList<ISearchSuggestion>();
			for (ISearchSuggestion suggestion : mList) {
				if (StringUtils.isNotBlank(suggestion.getCategory()) &&
						StringUtils.isBlank(suggestion.getEndeca())) {
					// skip suggestions that have a category but no endeca id
					continue;
				}
				list.add(suggestion);
			}
			// Replacing mList means a repeated call filters an already filtered list and gives the
			// same result.
			mList = list;
			mResponse = ServiceResponses.getServiceResponse(list,
					isValidResult(), null, null);
		}
		// Without a list tag this is the response built in endDocument, or null if the document
		// never ended.
		return mResponse;
	}

}
