/*
 * Mutable result holder for list-and-registry service replies, exposed to callers through six
 * read-only response interfaces while the package's XML handler fills it through the setters.
 * ListSummaryHandler creates one when a GrsDocReply element opens, then sets status, error code,
 * target lists and the created list id as the matching elements close. Fields the reply never
 * mentions stay null, or 0 for the error code. The getters hand back the stored objects and lists
 * themselves, so whoever holds the response shares them with the parser that built them.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.account.AccountData;
import com.elvivik.android.data.account.ProfileData;
import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.data.listsandregistries.LRListData;
import com.elvivik.android.data.listsandregistries.LRListDetailData;
import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.data.listsandregistries.LRListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStateData;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.data.listsandregistries.TargetListData;

import java.util.List;

/**
 * Service response class representing the results from listsandregistries
 * service layer requests.
 */
public class ListResponse implements LRCreateListResponseData, LRListDetailResponseData, LRListSummaryResponseData,
        LRServiceResponse, LRStatesResponseData, ProfileResponseData {

    private LRStatusCode mStatus;
    private ProfileData mProfile;

    /**
     * Defaults to 0, and ListSummaryHandler.isValidResult reads 0 as success, so a reply without
     * an errorCode element counts as valid.
     */
    private int mErrorCode;

    private AccountData mListOwner;
    private List<LRStateData> mStates;
    /**
     * Filled either from a giftlists block, with one record per giftlist, or from a single List
     * element holding exactly one record.
     */
    private List<TargetListData> mTargetLists;
    private LRListDetailData mListDetail;
    /**
     * Holds the id of a newly created list, taken from a listID element; it is separate from the
     * per-record ids inside mTargetLists.
     */
    private String mListId;
    private List<LRListData> mLists;

    @Override
    public LRStatusCode getStatus() {
        return mStatus;
    }

    /**
     * The raw status text is converted once here through LRStatusCode.parseString, so getStatus
     * returns the parsed code rather than the string.
     */
    public void setStatus(String pStatus) {
        mStatus = LRStatusCode.parseString(pStatus);
    }

    public void setProfile(ProfileData pProfile) {
        mProfile = pProfile;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * @param pErrorCode
     *            the errorCode to set
     */
    public void setErrorCode(int pErrorCode) {
        mErrorCode = pErrorCode;
    }

    /**
     * @return the lists
     */
    @Override
    public List<LRListData> getLists() {
        return mLists;
    }

    /**
     * @param pLists
     *            the lists to set
     */
    public void setLists(List<LRListData> pLists) {
        mLists = pLists;
    }

    @Override
    public AccountData getListOwner() {
        return mListOwner;
    }

    /**
     * @param pListOwner
     *            the listOwner to set
     */
    public void setListOwner(AccountData pListOwner) {
        mListOwner = pListOwner;
    }

    @Override
    public List<LRStateData> getStates() {
        return mStates;
    }

    /**
     * @param pStates
     *            the states to set
     */
    public void setStates(List<LRStateData> pStates) {
        mStates = pStates;
    }

    @Override
    public List<TargetListData> getTargetLists() {
        return mTargetLists;
    }

    /**
     * @param pTargetLists
     *            the target lists to set
     */
    public void setTargetLists(List<TargetListData> pTargetLists) {
        mTargetLists = pTargetLists;
    }

    /**
     * @return the mListDetail
     */
    @Override
    public LRListDetailData getListDetail() {
        return mListDetail;
    }

    /**
     * @param pListDetail
     *            the mListDetail to set
     */
    public void setListDetail(LRListDetailData pListDetail) {
        mListDetail = pListDetail;
    }

    /**
     * @return the mListId
     */
    @Override
    public String getCreatedListId() {
        return mListId;
    }

    /**
     * @param pListId
     *            the mListId to set
     */
    public void setCreatedListId(String pListId) {
        mListId = pListId;
    }

    @Override
    public String toString() {
        // Output begins with the label LRServiceResponseDataImpl and prints every field, including
        // the profile.
        return "LRServiceResponseDataImpl [mStatus=" + mStatus + ", mProfile=" + mProfile + ", mErrorCode="
                + mErrorCode + ", mListOwner=" + mListOwner + ", mStates=" + mStates + ", mTargetLists=" + mTargetLists
                + ", mListDetail=" + mListDetail + ", mListId=" + mListId + ", mLists=" + mLists + "]";
    }
}
