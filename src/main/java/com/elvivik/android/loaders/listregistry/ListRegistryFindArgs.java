package com.elvivik.android.loaders.listregistry;

import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.ListRegistryType;

/**
 * Extracts properties within a {@link Bundle} for use in searching for a list
 * or registry. This includes several static factory methods for constructing
 * {@link Bundle}s containing the various parameters.
 * 
 * <b>NOTE:</b> does not do any error checking beyond giving you defaults for
 * null values.
 */
public class ListRegistryFindArgs {

    /**
     * These keys are written by the static builders and read by the getters, so both sides must
     * use the same strings.
     */
    private static final String EMAIL_KEY = "email";
    private static final String ORGANIZATION_KEY = "organization";
    private static final String FIRST_NAME_KEY = "firstname";
    private static final String LAST_NAME_KEY = "lastname";
    /**
     * This key is only read, as the fallback in getListRegistryType; none of the builders here
     * write it.
     */
    private static final String REGTYPE_KEY = "regType";
    private static final String LISTTYPE_KEY = "listType";
    private static final String FINDTYPE_KEY = "findType";
    private static final String FIND_CANCELED_KEY = "canceled";
    private static final String STATE_KEY = "state";
    private static final String OWNER_ID_KEY = "ownerId";
    private final Bundle mBundle;

    /**
     * Enums are stored by their ordinal, so reordering ListRegistryType or FindType changes how
     * existing bundles decode. A null type throws NullPointerException here and in every other
     * builder that takes one.
     */
    public static Bundle buildFindByType(final ListRegistryType type) {
        final Bundle args = new Bundle();
        args.putInt(LISTTYPE_KEY, type.ordinal());
        args.putInt(FINDTYPE_KEY, FindType.ByName.ordinal());
        return args;
    }

    /**
     * Builds a {@link Bundle} with finding by name properties.
     * 
     * @param firstName
     *            - the registrant's first name
     * @param lastName
     *            - the registrant's last name
     * @param stateCode
     *            - the state code
     * @param type
     *            - the type of list or registry
     * @return a properly constructed {@link Bundle}.
     */
    public static Bundle buildFindByNameBundle(final String firstName, final String lastName, final String stateCode,
            final ListRegistryType type) {
        final Bundle args = new Bundle();
        args.putString(FIRST_NAME_KEY, firstName);
        args.putString(LAST_NAME_KEY, lastName);
        args.putString(STATE_KEY, stateCode);
        args.putInt(LISTTYPE_KEY, type.ordinal());
        args.putInt(FINDTYPE_KEY, FindType.ByName.ordinal());
        return args;
    }

    /**
     * Builds a {@link Bundle} with finding by email properties.
     * 
     * @param email
     *            - the email address
     * @param type
     *            - the type of list or registry
     * @return a properly constructed {@link Bundle}.
     */
    public static Bundle buildFindByEmailBundle(final String email, final ListRegistryType type) {
        final Bundle args = new Bundle();
        args.putString(EMAIL_KEY, email);
        args.putInt(LISTTYPE_KEY, type.ordinal());
        args.putInt(FINDTYPE_KEY, FindType.ByEmail.ordinal());
        return args;
    }

    /**
     * Builds a {@link Bundle} with finding by organization properties.
     * 
     * @param organization
     *            - the organization
     * @param stateCode
     *            - the state code
     * @param type
     *            - the type of list or registry
     * @return a properly constructed {@link Bundle}.
     */
    public static Bundle buildFindByOrganizationBundle(final String organization, final String stateCode,
            final ListRegistryType type) {
        final Bundle args = new Bundle();
        args.putString(ORGANIZATION_KEY, organization);
        args.putString(STATE_KEY, stateCode);
        args.putInt(LISTTYPE_KEY, type.ordinal());
        args.putInt(FINDTYPE_KEY, FindType.ByOrganization.ordinal());
        return args;
    }

    /**
     * Builds a {@link Bundle} with finding by owner id properties.
     * 
     * @param ownerId
     *            - the owner id
     * @return a properly constructed {@link Bundle}.
     */
    public static Bundle buildFindByOwnerId(final String ownerId) {
        // No list type is written, so getListRegistryType on this bundle returns OTHER.
        final Bundle args = new Bundle();
        args.putString(OWNER_ID_KEY, ownerId);
        args.putInt(FINDTYPE_KEY, FindType.ByOwnerId.ordinal());
        return args;
    }

    /**
     * Sets a flag indicating the search was canceled.
     * 
     * @param args
     *            the arguments or null
     * 
     * @return the arguments with the canceled flag set.
     */
    public static Bundle buildFindCanceledBundle(Bundle args) {
        // A non-null bundle is changed in place and returned, so its existing search properties
        // stay alongside the flag.
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(FIND_CANCELED_KEY, true);
        return args;
    }

    /**
     * The bundle must not be null, since every getter reads from it directly.
     */
    public ListRegistryFindArgs(final Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * With neither key present the type is OTHER. A stored value outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public ListRegistryType getListRegistryType() {
        // prefer LISTTYPE_KEY when present, otherwise fall back to REGTYPE_KEY
        if (mBundle.containsKey(LISTTYPE_KEY)) {
            return ListRegistryType.values()[mBundle.getInt(LISTTYPE_KEY, ListRegistryType.OTHER.ordinal())];
        } else {
            return ListRegistryType.values()[mBundle.getInt(REGTYPE_KEY, ListRegistryType.OTHER.ordinal())];
        }
    }

    public FindType getFindType() {
        // A missing find type reads as ByName, for example on a bundle built by
        // buildFindCanceledBundle(null).
        return FindType.values()[mBundle.getInt(FINDTYPE_KEY, FindType.ByName.ordinal())];
    }

    public String getFirstName() {
        // Missing or null values come back as "" and never as null; the other string getters
        // follow the same rule.
        return mBundle.getString(FIRST_NAME_KEY) == null ? "" : mBundle.getString(FIRST_NAME_KEY);
    }

    public String getLastName() {
        return mBundle.getString(LAST_NAME_KEY) == null ? "" : mBundle.getString(LAST_NAME_KEY);
    }

    public String getEmail() {
        return mBundle.getString(EMAIL_KEY) == null ? "" : mBundle.getString(EMAIL_KEY);
    }

    public String getOrganization() {
        return mBundle.getString(ORGANIZATION_KEY) == null ? "" : mBundle.getString(ORGANIZATION_KEY);
    }

    public String getStateCode() {
        return mBundle.getString(STATE_KEY) == null ? "" : mBundle.getString(STATE_KEY);
    }

    /**
     * @return a {@link String} representing the search term(s).
     */
    public String getSearchTerms() {
        final FindType searchType = getFindType();
        final StringBuilder builder = new StringBuilder();
        switch (searchType) {
        case ByName:
            // The names are always joined by one space: "Ann" and "Lee" give "Ann Lee", and two
            // missing names give " ".
            builder.append(getFirstName()).append(' ').append(getLastName());
            break;
        case ByEmail:
            builder.append(getEmail());
            break;
        case ByOrganization:
            builder.append(getOrganization());
            break;
        // ByOwnerId has no search terms, so it yields an empty string.
        default:
            break;
        }
        return builder.toString();
    }

    public String getOwnerId() {
        return mBundle.getString(OWNER_ID_KEY) == null ? "" : mBundle.getString(OWNER_ID_KEY);
    }

    /**
     * Was the search cancelled?
     * 
     * @return <code>true</code> if cancelled, <code>false</code> otherwise.
     */
    public boolean isFindCanceled() {
        return mBundle.getBoolean(FIND_CANCELED_KEY, false);
    }

}
