/*
 * Keeps the values for creating or editing a list or registry in a wrapped Android Bundle and
 * turns them into request XML. Static builders make the starting bundle, either only the registry
 * type for a new list or the id, title and privacy of an existing one. addListDetails then fills
 * the bundle from loaded list details, and the setters change single fields. appendCommonXml reads
 * everything back in a fixed order. All state sits in the one Bundle, so the instance and whoever
 * holds that Bundle always see the same values.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRListDetailData;
import com.elvivik.android.data.listsandregistries.LRRecipientDetailData;
import com.elvivik.android.data.listsandregistries.LRRoleType;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the bundle used for creating and editing lists and registries.
 */
public class ListRegistryBundle
{
    /**
     * Key for the list owner's first name.
     */
    private static final String OWNER_NAME = "ownerName";

    // Bundle keys.
    private static final String REGTYPE_KEY = "registryType";
    /**
     * Keys whose constant name ends in XML, plus the shipping address key, hold ready-made XML
     * fragments that appendCommonXml appends verbatim; the other keys hold raw values that it
     * formats into resource templates.
     */
    private static final String RECIPIENT_XML_KEY = "recipientXml";
    private static final String PROFILE_ID_KEY = "profileid";
    private static final String LIST_ID_KEY = "listid";
    private static final String ALTERNATE_LIST_ID_KEY = "alternatelistid";
    private static final String LIST_NAME_KEY = "listname";
    private static final String LIST_MESSAGE_KEY = "listMessage";
    private static final String GIFTCARD_ALLOWED_KEY = "giftCardAllowed";
    private static final String FEATURE_ALLOWED_KEY = "featureAllowed";
    private static final String PRIVATE_LIST_KEY = "privatelist";
    private static final String SHIPPING_ADDRESS_XML_KEY = "shippingaddress";
    private static final String EVENT_DATE_XML_KEY = "eventDateXml";
    private static final String EVENT_CITY_KEY = "eventcity";
    private static final String EVENT_STATE_KEY = "eventstate";
    private static final String EVENT_COUNTRY_CODE_KEY = "eventcountrycode";
    private static final String EVENT_GUESTS_COUNT_KEY = "guestscount";
    private static final String PHOTO_KEY = "photo";
    private static final String FILE_UNDER_XML_KEY = "fileUnderXml";
    private static final String NEED_LIST_DETAILS_KEY = "needListDetails";
    private static final String MARKETING_EMAIL_ALLOWED_KEY = "marketingEmailAllowed";

    /**
     * The caller's Bundle itself, not a copy, so every setter writes straight into the object that
     * getBundle returns.
     */
    private final Bundle mBundle;

    // Format of the event date in the list details.
    private final SimpleDateFormat EVENT_DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    /**
     * Only the type is stored, so getListId returns "" and appendCommonXml leaves out the
     * edit-only fields.
     */
    public static Bundle buildCreateListBundle(ListRegistryType type)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt(REGTYPE_KEY, type.ordinal());
        return bundle;
    }

    /**
     * needListDetails is derived from the item count, and the remaining fields are forwarded to
     * the six-argument overload.
     */
    public static Bundle buildEditBundle(ListRegistryType type, TargetListData list)
    {
        // An empty list needs its details loaded before editing.
        final boolean needListDetails = list.getNumItems() == 0;
        return buildEditBundle(type, list.getListId(), list.getAlternateListId(), list.getTitle(),
                               list.isPrivate(), needListDetails);
    }

    /**
     * Storing a list id is what makes appendCommonXml add the edit-only fields (id, photo, mail
     * flag, message) later.
     */
    public static Bundle buildEditBundle(ListRegistryType type, String listId, String alternateId, String listTitle,
                                         boolean privateList, boolean needListDetails)
    {
        final Bundle bundle = new Bundle();
        bundle.putInt(REGTYPE_KEY, type.ordinal());
        bundle.putString(LIST_ID_KEY, listId);
        bundle.putString(ALTERNATE_LIST_ID_KEY, alternateId);
        bundle.putString(LIST_NAME_KEY, listTitle);
        bundle.putBoolean(PRIVATE_LIST_KEY, privateList);
        bundle.putBoolean(NEED_LIST_DETAILS_KEY, needListDetails);
        return bundle;
    }

    /**
     * The bundle is kept by reference; nothing is checked or copied here.
     */
    public ListRegistryBundle(Bundle bundle)
    {
        mBundle = bundle;
    }

    /**
     * @return the {@link Bundle} passed in the constructor, including any change made through one of the setXXX
     *         calls.
     */
    public Bundle getBundle()
    {
        return mBundle;
    }

    public ListRegistryType getRegistryType()
    {
        // The type is stored as its enum position, so the stored int and the declaration order of
        // ListRegistryType must agree; with no value stored, OTHER is returned.
        final int ordinal = mBundle.getInt(REGTYPE_KEY, ListRegistryType.OTHER.ordinal());
        return ListRegistryType.values()[ordinal];
    }

    public void setRegistryType(final ListRegistryType type)
    {
        mBundle.putInt(REGTYPE_KEY, type.ordinal());
    }

    /**
     * This getter and the other string getters turn a missing key into "", so the XML templates
     * never receive null.
     */
    public String getRecipientXml()
    {
        final String recipientXml = mBundle.getString(RECIPIENT_XML_KEY);
        return recipientXml == null ? "" : recipientXml;
    }

    public String getProfileId()
    {
        final String profileId = mBundle.getString(PROFILE_ID_KEY);
        return profileId == null ? "" : profileId;
    }

    public void setProfileId(final String profileId)
    {
        mBundle.putString(PROFILE_ID_KEY, profileId);
    }

    public String getListId()
    {
        final String listId = mBundle.getString(LIST_ID_KEY);
        return listId == null ? "" : listId;
    }

    public String getAlternateListId()
    {
        final String listId = mBundle.getString(ALTERNATE_LIST_ID_KEY);
        return listId == null ? "" : listId;
    }

    public String getListName()
    {
        final String name = mBundle.getString(LIST_NAME_KEY);
        return name == null ? "" : name;
    }

    public void setListName(final String name)
    {
        mBundle.putString(LIST_NAME_KEY, name);
    }

    public boolean isFeatureAllowed()
    {
        return mBundle.getBoolean(FEATURE_ALLOWED_KEY, false);
    }

    public void setFeatureAllowed(final boolean allowed)
    {
        mBundle.putBoolean(FEATURE_ALLOWED_KEY, allowed);
    }

    public boolean isGiftCardAllowed()
    {
        return mBundle.getBoolean(GIFTCARD_ALLOWED_KEY, false);
    }

    public void setGiftCardAllowed(final boolean allowed)
    {
        mBundle.putBoolean(GIFTCARD_ALLOWED_KEY, allowed);
    }

    /**
     * Set only by buildEditBundle, so bundles from buildCreateListBundle or addListDetails report
     * false.
     */
    public boolean isListDetailsNeededForEdit()
    {
        return mBundle.getBoolean(NEED_LIST_DETAILS_KEY, false);
    }

    public boolean isListPrivate()
    {
        return mBundle.getBoolean(PRIVATE_LIST_KEY, false);
    }

    public boolean isMarketingEmailAllowed()
    {
        return mBundle.getBoolean(MARKETING_EMAIL_ALLOWED_KEY, false);
    }

    public void setListPrivate(final boolean value)
    {
        mBundle.putBoolean(PRIVATE_LIST_KEY, value);
    }

    public String getShippingAddressXml()
    {
        final String shippingAddress = mBundle.getString(SHIPPING_ADDRESS_XML_KEY);
        return shippingAddress == null ? "" : shippingAddress;
    }

    public void setShippingAddressXml(final String xml)
    {
        mBundle.putString(SHIPPING_ADDRESS_XML_KEY, xml);
    }

    public String getEventDateXml()
    {
        final String date = mBundle.getString(EVENT_DATE_XML_KEY);
        return date == null ? "" : date;
    }

    /**
     * Calendar.MONTH counts from zero, hence the + 1: a month index of 2 is written as "3". The
     * day and year go in unchanged, and the finished XML replaces any earlier event date.
     */
    public void setEventDateXml(final Calendar date)
    {
        final TargetApplication application = TargetApplication.getInstance();

        final String xml = application.getString(R.string.list_create_edit_list_event_date_param,
                                                 Integer.toString(date.get(Calendar.DAY_OF_MONTH)),
                                                 Integer.toString(date.get(Calendar.MONTH) + 1),
                                                 Integer.toString(date.get(Calendar.YEAR)));
        mBundle.putString(EVENT_DATE_XML_KEY, xml);
    }

    public String getEventCity()
    {
        final String city = mBundle.getString(EVENT_CITY_KEY);
        return city == null ? "" : city;
    }

    public void setEventCity(final String city)
    {
        mBundle.putString(EVENT_CITY_KEY, city);
    }

    public String getEventState()
    {
        final String state = mBundle.getString(EVENT_STATE_KEY);
        return state == null ? "" : state;
    }

    public void setEventState(final String state)
    {
        mBundle.putString(EVENT_STATE_KEY, state);
    }

    public String getEventCountryCode()
    {
        final String code = mBundle.getString(EVENT_COUNTRY_CODE_KEY);
        return code == null ? "" : code;
    }

    public void setEventCountryCode(final String code)
    {
        mBundle.putString(EVENT_COUNTRY_CODE_KEY, code);
    }

    public String getEventGuestsCount()
    {
        final String guestsCount = mBundle.getString(EVENT_GUESTS_COUNT_KEY);
        return guestsCount == null ? "" : guestsCount;
    }

    public void setEventGuestsCount(final String guestsCount)
    {
        mBundle.putString(EVENT_GUESTS_COUNT_KEY, guestsCount);
    }

    public String getPhoto()
    {
        final String url = mBundle.getString(PHOTO_KEY);
        return url == null ? "" : url;
    }

    public String getFileUnderXml()
    {
        final String xml = mBundle.getString(FILE_UNDER_XML_KEY);
        return xml == null ? "" : xml;
    }

    public String getListMessage()
    {
        final String message = mBundle.getString(LIST_MESSAGE_KEY);
        return message == null ? "" : message;
    }

    /**
     * Sets the create/edit fields from the given list details.
     * 
     * @param listData
     *            to use in initializing the create/edit fields.
     */
    public void addListDetails(final LRListDetailData listData)
    {
        // The type is looked up from the event type string and written before setRecipientXml
        // runs, because the recipient XML uses that same type.
        final ListRegistryType type = ListRegistryType.getByEventType(listData.getEventType());
        mBundle.putInt(ListRegistryBundle.REGTYPE_KEY, type.ordinal());
        mBundle.putString(ListRegistryBundle.LIST_NAME_KEY, listData.getName());
        mBundle.putString(ListRegistryBundle.LIST_ID_KEY, listData.getListId());
        mBundle.putString(ListRegistryBundle.LIST_MESSAGE_KEY, listData.getListMessage());
        // The profile id comes from the signed-in account in AuthHolder, not from the list
        // details.
        mBundle.putString(ListRegistryBundle.PROFILE_ID_KEY, AuthHolder.getProfileId());
        mBundle.putBoolean(ListRegistryBundle.GIFTCARD_ALLOWED_KEY, listData.hasGiftCards());
        mBundle.putBoolean(ListRegistryBundle.FEATURE_ALLOWED_KEY, listData.isAllowFeature());
        mBundle.putBoolean(ListRegistryBundle.PRIVATE_LIST_KEY, listData.isPrivate());
        mBundle.putString(ListRegistryBundle.PHOTO_KEY, listData.getPhotoUrl());
        mBundle.putString(ListRegistryBundle.EVENT_GUESTS_COUNT_KEY, listData.getNumberOfGuests());
        mBundle.putBoolean(MARKETING_EMAIL_ALLOWED_KEY, listData.isMarketingEmailAllowed());

        // When the details have no shipping address, any address XML already in the bundle stays
        // as it was.
        if (listData.getShippingAddress() != null) {
            mBundle.putString(ListRegistryBundle.SHIPPING_ADDRESS_XML_KEY, listData.getShippingAddress().toCreateEditXml(true));
        }

        mBundle.putString(ListRegistryBundle.EVENT_CITY_KEY, listData.getEventCity());
        mBundle.putString(ListRegistryBundle.EVENT_STATE_KEY, listData.getEventState());
        mBundle.putString(ListRegistryBundle.EVENT_COUNTRY_CODE_KEY, listData.getEventCountryCode());
        // setEventDate and setFileUnderXml write only when they get usable input, so blank or bad
        // values keep the previous entries.
        setEventDate(listData.getEventDate());
        setRecipientXml(listData.getRecipientDetailList(), listData.getProfileEmail(), type);

        setFileUnderXml(listData.getFileUnderList());
        mBundle.putString(EVENT_GUESTS_COUNT_KEY, listData.getNumberOfGuests());

    }

    /**
     * Expects the details' text form: a three-letter English month, a two-digit day, a comma and a
     * four-digit year. A blank string or one that fails to parse changes nothing.
     */
    private void setEventDate(final String eventDate)
    {
        if (!StringUtils.isBlank(eventDate)) {
            Date parsedDate = null;
            try {
                parsedDate = EVENT_DATE_FORMAT.parse(eventDate);
            }
            catch (final ParseException e) {
                // An unparseable date leaves the event date unset.
                return;
            }
            // The parsed instant is read back in the device's default time zone to get the day,
            // month and year for setEventDateXml.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsedDate);
            setEventDateXml(calendar);
        }
    }

    /**
     * Sets the recipient XML built from the given recipients.
     * 
     * @param recepientList
     *            the recipients of the list; sorted in place.
     * @param profileEmail
     *            the email used for the owner.
     * @param type
     *            the list type giving the recipient type.
     */
    public void setRecipientXml(final List<LRRecipientDetailData> recepientList, final String profileEmail,
                                final ListRegistryType type)
    {
        // Sorting uses the recipients' natural ordering and reorders the caller's list in place,
        // and that order decides who becomes the owner.
        Collections.sort(recepientList);
        final TargetApplication app = TargetApplication.getInstance();
        final StringBuilder builder = new StringBuilder();
        builder.append(app.getString(R.string.list_create_edit_list_recipient_start_param, type.getRecipientType()));
        // Counts recipients so only the first one gets the "Owner" role and the profile email; for
        // example, a sorted list [A, B with role Baby, C] gives Owner, Baby, CoRegistrant.
        int count = 0;
        for (final LRRecipientDetailData recipient : recepientList) {
            // The first recipient after sorting is treated as the owner.
            if (count == 0) {
                builder.append(recipient.toCreateEditXml("Owner", profileEmail));
            }
            else {
                // After the first recipient, only the Baby role is kept; every other role is sent
                // as CoRegistrant, with no email.
                if (recipient.getRole() == LRRoleType.Baby) {
                    builder.append(recipient.toCreateEditXml("Baby", null));
                }
                else {
                    builder.append(recipient.toCreateEditXml("CoRegistrant", null));
                }
            }
            ++count;
        }

        // With an empty list, the stored XML is just the start fragment followed by the end
        // fragment.
        builder.append(app.getString(R.string.list_create_edit_list_recipient_end_param));
        mBundle.putString(RECIPIENT_XML_KEY, builder.toString());
    }

    /**
     * Each entry is XML-encoded and wrapped in its own FileUnder element. A null or empty list
     * leaves any earlier file-under XML unchanged.
     */
    private void setFileUnderXml(final List<String> fileUnderList)
    {
        if (fileUnderList != null && !fileUnderList.isEmpty()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("<FileUnderList>");
            for (final String fileUnder : fileUnderList) {
                builder.append("<FileUnder>").append(TargetServices.xmlEncode(fileUnder)).append("</FileUnder>");
            }
            builder.append("</FileUnderList>");
            mBundle.putString(FILE_UNDER_XML_KEY, builder.toString());
        }
    }

    /**
     * Appends the fields in a fixed order to the caller's builder: name, customer id, flags, type,
     * file-under, shipping, then edit-only fields, event date, location, recipients and, for
     * weddings, guest count. Free text such as the name, message and city is XML-encoded here,
     * while the XML fragments go in as stored.
     */
    public void appendCommonXml(Context context, StringBuilder xml)
    {
        final ListRegistryType registryType = getRegistryType();
        
        xml.append(context.getString(R.string.list_create_edit_list_name_param, TargetServices.xmlEncode(getListName())));
        xml.append(context.getString(R.string.list_create_edit_list_customerid_param, getProfileId()));

        xml.append(context.getString(R.string.list_create_edit_list_allow_feature_param, Boolean.toString(isFeatureAllowed())));
        xml.append(context.getString(R.string.list_create_edit_list_allow_giftcard_param, Boolean.toString(isGiftCardAllowed())));
        // The request asks whether the list is searchable, which is the opposite of the private
        // flag.
        xml.append(context.getString(R.string.list_create_edit_list_issearchable_param, Boolean.toString(!isListPrivate())));
        // The enum constant name, lower-cased with the US locale so the result does not change
        // with the device language.
        xml.append(context.getString(R.string.list_create_edit_list_type_param, registryType.name().toLowerCase(Locale.US)));
        xml.append(getFileUnderXml());
        xml.append(getShippingAddressXml());

        // A non-blank list id means the bundle is editing an existing list, and only then are the
        // id, photo, marketing-mail flag and message sent.
        final String listId = getListId();
        if (StringUtils.isNotBlank(listId))
        {
            xml.append(context.getString(R.string.list_edit_list_id_param, listId));
            xml.append(context.getString(R.string.list_edit_list_photo_param, getPhoto()));
            xml.append(context.getString(R.string.list_edit_list_receives_mail_param, Boolean.toString(isMarketingEmailAllowed())));

            xml.append(context.getString(R.string.list_edit_list_message_param,
                                                                 TargetServices.xmlEncode(getListMessage())));
        }

        // With no event date stored, a separate empty-date fragment is sent instead.
        final String eventDateXml = getEventDateXml();
        if (StringUtils.isNotBlank(eventDateXml))
        {
            xml.append(eventDateXml);
        }
        else
        {
            xml.append(context.getString(R.string.list_create_edit_list_event_date_empty_param));
        }
        xml.append(context.getString(R.string.list_create_edit_list_event_location_param, TargetServices.xmlEncode(getEventCity()), getEventState(),
                                                 getEventCountryCode()));
        xml.append(getRecipientXml());

        // The guest count is sent only for weddings, even if it is stored for other types.
        if (ListRegistryType.WEDDING == registryType) {
            xml.append(context.getString(R.string.list_create_edit_list_numberofguests_param, getEventGuestsCount()));
        }
    }

    /**
     * @return the list owner's first name
     */
    public String getOwnerFirstName()
    {
        // The first name has its own key, and only setOwnerFirstName writes it; addListDetails
        // does not touch it.
        String firstName = mBundle.getString(OWNER_NAME);
        if (firstName == null)
        {
            firstName = "";
        }
        return firstName;
    }

    /**
     * @param firstName
     *            the list owner's first name
     */
    public void setOwnerFirstName(final String firstName)
    {
        mBundle.putString(OWNER_NAME, firstName);
    }
}
