/*
 * Writable recipient record: the list XML handler fills first name, last name and role while
 * parsing, and toCreateEditXml serialises the record back into a recipient block for create or
 * edit requests. Records are ordered by display sequence through compareTo. Gender starts as
 * unknown and role is looked up from its key, so both are held as enum values rather than raw
 * text.
 */
package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRAddress;
import com.elvivik.android.data.listsandregistries.LRGenderType;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailDataWritable;
import com.elvivik.android.data.listsandregistries.LRRoleType;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.StringUtils;

/**
 * Class represents a single list giftlist recipient entry.
 */
class RecipientEntry implements LRRecipientDetailDataWritable {

    private String mFirstName;
    private String mLastName;
    private LRRoleType mRole;
    private String mMiddleName;
    private int mSequence;
    private LRAddress mAddress;

    /**
     * Starting at unknown means a record whose gender is never set still writes unknown in the
     * gender node.
     */
    private LRGenderType mGender = LRGenderType.unknown;

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public void setFirstName(String pFirstName) {
        this.mFirstName = pFirstName;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public void setLastName(String pLastName) {
        this.mLastName = pLastName;
    }

    @Override
    public LRRoleType getRole() {
        return mRole;
    }

    @Override
    public void setRole(LRRoleType pRole) {
        this.mRole = pRole;
    }

    @Override
    public void setRole(String pRole) {
        // The key is mapped through LRRoleType.getByKey; the stored value is what toCreateEditXml
        // later writes with name().
        this.mRole = LRRoleType.getByKey(pRole);
    }

    @Override
    public String getMiddleName() {
        return mMiddleName;
    }

    @Override
    public void setMiddleName(String pMiddleName) {
        this.mMiddleName = pMiddleName;
    }

    @Override
    public LRGenderType getGender() {
        return mGender;
    }

    @Override
    public void setGender(String pGenderKey) {
        mGender = LRGenderType.getByKey(pGenderKey);
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int pSequence) {
        this.mSequence = pSequence;
    }

    @Override
    public LRAddress getAddress() {
        return mAddress;
    }

    @Override
    public void setAddress(LRAddress pAddress) {
        this.mAddress = pAddress;
    }

    @Override
    public String toCreateEditXml(String tagName, String email) {
        final StringBuilder resultBuilder = new StringBuilder();
        // Elements are written in a fixed order: sequence, given, middle and surname, role,
        // gender, then the optional address and the email node, all wrapped in an element named by
        // tagName.
        resultBuilder.append('<').append(tagName).append('>');
        resultBuilder.append("<DisplaySequenceID>").append(mSequence).append("</DisplaySequenceID>");
        // Names pass through TargetServices.xmlEncode only when StringUtils.isNotNull accepts
        // them; otherwise an empty GivenName, MiddleName or Surname element is written.
        resultBuilder.append("<GivenName>").append(StringUtils.isNotNull(mFirstName) ? TargetServices.xmlEncode(mFirstName) : "").append(
                "</GivenName>");
        resultBuilder.append("<MiddleName>").append(StringUtils.isNotNull(mMiddleName) ? TargetServices.xmlEncode(mMiddleName) : "").append(
                "</MiddleName>");
        resultBuilder.append("<Surname>").append(StringUtils.isNotNull(mLastName) ? TargetServices.xmlEncode(mLastName) : "").append(
                "</Surname>");
        // Role and gender are written by their enum constant names, or as empty elements when
        // unset.
        resultBuilder.append("<Role>").append(mRole != null ? mRole.name() : "").append("</Role>");
        resultBuilder.append("<gender>").append(mGender != null ? mGender.name() : "").append("</gender>");

        // The address supplies its own XML fragment, built with the argument false.
        if (mAddress != null) {
            resultBuilder.append(mAddress.toCreateEditXml(false));
        }
        if (StringUtils.isNotBlank(email)) {
            resultBuilder.append("<EmailAddress>").append(email).append("</EmailAddress>");
        } else {
            // Without an email an empty EmailAddress node is sent.
            resultBuilder.append("<EmailAddress />");
        }

        resultBuilder.append("</").append(tagName).append('>');
        return resultBuilder.toString();
    }

    @Override
    public int compareTo(LRRecipientDetailData pRecipient) {
        // A null argument fails with IllegalStateException before the subtraction.
        if (pRecipient == null) {
            throw new IllegalStateException("Comparing null value");
        }

        // Subtracting the sequences orders records ascending: a sequence of 2 against 5 gives -3,
        // so this record sorts first; equal sequences give 0.
        return mSequence - pRecipient.getSequence();
    }
}
