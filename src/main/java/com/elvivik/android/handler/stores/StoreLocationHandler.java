/*
 * Parses a store-location XML response through SAX callbacks into a list of TargetLocation
 * objects. startElement creates the builder object for each container element and pushes its name,
 * and characters gathers text. endElement pops the stack and either copies text into the current
 * builder or attaches a finished child to its owner, using the new stack top to tell which parent
 * owns it. The mTemp fields are the state shared between these callbacks, and each holds only the
 * object currently being built at its level. endDocument drops locations whose store number is
 * configured to be ignored, wraps the rest in the service response and clears the builders.
 */
package com.elvivik.android.handler.stores;

import com.elvivik.android.data.stores.Capability;
import com.elvivik.android.data.stores.ContactNumber;
import com.elvivik.android.data.stores.Hours;
import com.elvivik.android.data.stores.TargetLocation;
import com.elvivik.android.data.stores.TimePeriod;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.service.TargetServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * All parse state lives in instance fields that startDocument sets up and endDocument clears, so
 * an instance holds the result of one document at a time.
 */
public class StoreLocationHandler extends ResultHandler<List<TargetLocation>> {

    //location element tags
    private static final String ADDRESS = "Address";

    private static final String ADDRESS_LINE1 = "AddressLine1";

    private static final String ALTERNATE_IDENTIFIER = "AlternateIdentifier";

    private static final String AVAILABILITY = "Availability";

    private static final String BEGIN_TIME = "BeginTime";

    private static final String CAPABILITY = "Capability";

    private static final String CAPABILITY_NAME = "CapabilityName";

    private static final String CITY = "City";

    private static final String COUNTRY_NAME = "CountryName";

    private static final String COUNTY = "County";

    private static final String DISTANCE_TO_RELATED_LOCATION = "DistanceToRelatedLocation";

    private static final String DISTANCE_UNIT_OF_MEASURE_CODE = "DistanceUnitOfMeasureCode";

    private static final String DISTANCE_UNIT_OF_MEASURE_DESCRIPTION = "DistanceUnitOfMeasureDescription";

    private static final String FORMATTED_ADDRESS = "FormattedAddress";

    private static final String FULL_NAME = "FullName";

    private static final String ID = "ID";

    private static final String HOURS = "Hours";

    private static final String INTERVAL = "Interval";

    /**
     * Tags are matched case-sensitively against qName, so these lowercase names must appear
     * exactly so in the XML.
     */
    private static final String IS_OPEN = "isOpen";

    private static final String IS24_HOURS = "is24Hours";

    private static final String ITEMAVAILABILITYSTATUS = "AvailabilityStatus";

    private static final String LATITUDE = "Latitude";

    private static final String LOCATION = "Location";

    private static final String LOCATION_RELATIONSHIP = "LocationRelationship";

    private static final String LONGITUDE = "Longitude";

    private static final String NAME = "Name";

    private static final String ON_HAND_QUANTITY = "OnHandQuantity";

    private static final String OPEN_DATE = "OpenDate";

    private static final String OPERATING_HOURS = "OperatingHours";

    private static final String PHONE_NUMBER = "PhoneNumber";

    private static final String POSTAL_CODE = "PostalCode";

    private static final String SEQUENCE_NUMBER = "SequenceNumber";

    private static final String STORE_DISTRICT_ID = "StoreDistrictID";

    private static final String STORE_GROUP_ID = "StoreGroupID";

    private static final String STORE_REGION_ID = "StoreRegionID";

    private static final String SHORT_NAME = "ShortName";

    private static final String SUBDIVISION = "Subdivision";

    private static final String SUB_TYPE_DESCRIPTION = "SubTypeDescription";

    private static final String SUMMARY = "Summary";

    private static final String TELEPHONE_NUMBER = "TelephoneNumber";

    private static final String TEXT_MESSAGE = "TextMessage";

    private static final String THRU_TIME = "ThruTime";

    private static final String TIME_PERIOD = "TimePeriod";

    private static final String TYPE_DESCRIPTION = "TypeDescription";

    private static final String UNIT_OF_MEASURE = "UnitOfMeasure";

    private static final String FUNCTIONAL_TYPE_DESCRIPTION = "FunctionalTypeDescription";

    private static final String ALTERNATE_OPERATING_HOURS = "AlternateOperatingHours";

    private static final String STORE_FEATURES = "StoreFeatures";

    private static final String FEATURE = "Feature";

    private static final String IS_AVAILABLE = "IsAvailable";

    private static final String GEOFENCING = "Geofencing";

    private static final String RADIUS = "Radius";

    /**
     * Finished locations in document order; startDocument creates it and each Location end tag
     * appends to it, so the other callbacks need startDocument to have run first.
     */
    private List<TargetLocation> mTargetLocationList;

    private TargetLocationImpl mTempLocation;

    private LocationIdentifierImpl mTempIdentifier;

    private AddressImpl mTempAddress;

    private LocationIdentifierImpl mTempAltIdentifier;

    /**
     * Shared by telephone numbers under a Location and under a Capability; the TelephoneNumber end
     * tag decides which list receives it.
     */
    private ContactNumberImpl mTempContactNumber;

    private List<ContactNumber> mTempContactNumberList;

    private List<ContactNumber> mTempCapabilityContactNumberList;

    /**
     * Created at each Location start and replaced at an Availability start, so status and quantity
     * read after that tag go to the newer object, which is the one attached at the Location end
     * tag.
     */
    private AvailabilityInStoreImpl mAvailabilityInStoreImpl;

    private OperatingHoursImpl mTempOperatingHours;

    private com.elvivik.android.handler.ServiceResponse<List<TargetLocation>> mServiceResponse;

    private OperatingHoursImpl mTempAltOperatingHours;

    /**
     * Names of the open elements, innermost on top; endElement pops first so that peek gives the
     * parent of the element that just closed.
     */
    private Stack<String> mStack;

    private HoursImpl mTempHours;

    /**
     * Shared by OperatingHours and AlternateOperatingHours, each start tag giving it a fresh list;
     * if one block appeared inside the other, the inner start tag would replace the outer block's
     * list.
     */
    private List<Hours> mTempHoursList;

    private TimePeriodImpl mTempTimePeriod;

    private List<TimePeriod> mTempTimePeriodList;

    private List<Capability> mTempCapabilityList;

    private CapabilityImpl mTempCapability;

    private LocationRelationShipImpl mTempLocationRelationShip;

    /**
     * Also created at each Location start, so a location without a StoreFeatures element still
     * gets an empty features object.
     */
    private StoreFeaturesImpl mTempStoreFeatures;

    private String mTempFeatureName;

    private boolean mTempFeatureIsAvailable;

    /**
     * Null means the Radius element was missing or its text did not parse as a float.
     */
    private Float mTempGeofenceRadius;

    private String mTempGeofenceRadiusUnits;

    /**
     * Text of the element being read, restarted at every start tag, so at a leaf's end tag it
     * holds just that leaf's text.
     */
    private StringBuilder mCharacters;

    /**
     * Null until endDocument has built the response.
     */
    @Override
    public com.elvivik.android.handler.ServiceResponse<List<TargetLocation>> getResult() {
        return mServiceResponse;
    }

    /**
     * Is valid result.
     * @return true, if is valid result
     */
    public boolean isValidResult() {
        // Valid only when at least one location is left, so an empty document gives false.
        boolean valid = true;
        if (mTargetLocationList == null || mTargetLocationList.size() <= 0) {
            valid = false;
        }
        return valid;

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Fresh stack and list per document, so reusing the handler for a second parse does not
        // carry over old locations.
        mStack = new Stack<String>();
        mTargetLocationList = new ArrayList<TargetLocation>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // remove the locations whose store ids are configured to be ignored
        List<String> storeIdsToIgnore = TargetServices.getConfiguration()
                .getServiceUrls()
                .getStoreIdsToIgnore();
        // Matches are gathered first and removed after the loops, because removing from
        // mTargetLocationList while iterating over it would throw ConcurrentModificationException.
        List<TargetLocation> locationsToRemove = new ArrayList<TargetLocation>();
        for (String storeId : storeIdsToIgnore) {
            for (TargetLocation location : mTargetLocationList) {
                // Store numbers are compared ignoring case, so an ignore entry "t0123" also drops
                // a store numbered "T0123".
                if (location.getStoreNumber().equalsIgnoreCase(storeId)) {
                    locationsToRemove.add(location);
                }
            }
        }
        mTargetLocationList.removeAll(locationsToRemove);

        // Validity is checked after filtering, so a response whose every location was ignored is
        // reported as invalid.
        mServiceResponse = com.elvivik.android.handler.ServiceResponses.getServiceResponse(mTargetLocationList,
                isValidResult(),
                null,
                null);
        // The builders are released, but the location list is kept because the response holds it.
        mStack = null;
        mTempLocation = null;
        mTempAddress = null;
        mTempIdentifier = null;
        mTempAltIdentifier = null;
        mTempContactNumberList = null;
        mTempCapabilityContactNumberList = null;
        mTempContactNumber = null;
        mTempOperatingHours = null;
        mTempAltOperatingHours = null;
        mTempHoursList = null;
        mTempHours = null;
        mTempTimePeriod = null;
        mTempTimePeriodList = null;
        mTempCapabilityList = null;
        mTempCapability = null;
        mTempLocationRelationShip = null;
        mTempStoreFeatures = null;
        mTempFeatureName = null;
        mTempGeofenceRadius = null;
        mTempGeofenceRadiusUnits = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Resetting here means text seen before a child element is lost from a container, which
        // does not matter because only leaf text is read.
        mCharacters = new StringBuilder();

        // A Location start opens a new store and its child collections; the objects are attached
        // only at its end tag.
        if (qName.equals(LOCATION)) {
            mTempLocation = new TargetLocationImpl();
            mTempIdentifier = new LocationIdentifierImpl();
            mTempContactNumberList = new ArrayList<ContactNumber>();
            mTempCapabilityList = new ArrayList<Capability>();
            mTempStoreFeatures = new StoreFeaturesImpl();
            mAvailabilityInStoreImpl = new AvailabilityInStoreImpl();
        } else if (HOURS.equals(qName)) {
            // Each Hours block gets its own time-period list, filled by the TimePeriod end tags
            // inside it.
            mTempHours = new HoursImpl();
            mTempTimePeriodList = new ArrayList<TimePeriod>();
        } else if (qName.equals(TIME_PERIOD)) {
            mTempTimePeriod = new TimePeriodImpl();
        } else if (qName.equals(TELEPHONE_NUMBER)) {
            // Each TelephoneNumber gets a new object, which the end tag adds to the location's or
            // the capability's list.
            mTempContactNumber = new ContactNumberImpl();
        } else if (qName.equals(CAPABILITY)) {
            mTempCapabilityContactNumberList = new ArrayList<ContactNumber>();
            mTempCapability = new CapabilityImpl();

        } else if (qName.equals(LOCATION_RELATIONSHIP)) {
            mTempLocationRelationShip = new LocationRelationShipImpl();
        } else if (qName.equals(ALTERNATE_IDENTIFIER)) {
            mTempAltIdentifier = new LocationIdentifierImpl();
        } else if (ADDRESS.equals(qName)) {
            mTempAddress = new AddressImpl();

        } else if (OPERATING_HOURS.equals(qName)) {
            mTempOperatingHours = new OperatingHoursImpl();
            mTempHoursList = new ArrayList<Hours>();
        } else if (ALTERNATE_OPERATING_HOURS.equals(qName)) {
            mTempAltOperatingHours = new OperatingHoursImpl();
            mTempHoursList = new ArrayList<Hours>();
        } else if (STORE_FEATURES.equals(qName)) {
            // Replaces the object created at Location start, so only features read after this tag
            // are kept.
            mTempStoreFeatures = new StoreFeaturesImpl();
        } else if (FEATURE.equals(qName)) {
            // Reset per Feature so that name and availability from an earlier Feature cannot carry
            // over.
            mTempFeatureName = null;
            mTempFeatureIsAvailable = false;
        } else if (GEOFENCING.equals(qName)) {
            // Reset so that an earlier location's radius or unit cannot satisfy the check at the
            // Geofencing end tag.
            mTempGeofenceRadius = null;
            mTempGeofenceRadiusUnits = null;
        } else if (AVAILABILITY.equals(qName)) {
            mAvailabilityInStoreImpl = new AvailabilityInStoreImpl();
        }

        // Pushed after the branch, so the stack holds the element itself until its own end tag
        // pops it.
        mStack.push(qName);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // after popping, peek() returns the parent element's name
        mStack.pop();

        // A Location end tag gathers the pieces built for it; the list gets a reference, so the
        // setters after the add still show in the stored location.
        if (qName.equals(LOCATION)) {
            mTempLocation.setContactNumbers(mTempContactNumberList);
            mTempLocation.setCapabilities(mTempCapabilityList);
            mTempLocation.setPrimaryIdentifier(mTempIdentifier);
            mTargetLocationList.add(mTempLocation);
            mTempLocation.setStoreFeatures(mTempStoreFeatures);
            mTempLocation.setAvailabilityInStore(mAvailabilityInStoreImpl);
        } else if (qName.equals(CAPABILITY)) {
            mTempCapability.setContactNumbers(mTempCapabilityContactNumberList);
            mTempCapabilityList.add(mTempCapability);
        } else if (qName.equals(LOCATION_RELATIONSHIP)) {
            mTempLocation.setLocationRelation(mTempLocationRelationShip);
        } else if (qName.equals(ALTERNATE_IDENTIFIER)) {
            mTempLocation.setAlternativeIdentifier(mTempAltIdentifier);
        } else if (qName.equals(OPERATING_HOURS)) {
            mTempOperatingHours.setHours(mTempHoursList);
            // After the pop, the top is the parent: hours under a Location go to the store, hours
            // under a Capability go to that capability, and any other parent drops them.
            if (LOCATION.equals(mStack.peek())) {
                mTempLocation.setOperatingHours(mTempOperatingHours);
            } else if (CAPABILITY.equals(mStack.peek())) {
                mTempCapability.setOperatingHours(mTempOperatingHours);
            }
        } else if (ADDRESS.equals(qName)) {
            mTempLocation.setAddress(mTempAddress);
        } else if (qName.equals(TIME_PERIOD)) {
            mTempTimePeriodList.add(mTempTimePeriod);
        } else if (qName.equals(HOURS)) {
            // The list holds a reference, so setting the time periods after the add still reaches
            // the stored Hours.
            mTempHoursList.add(mTempHours);
            mTempHours.setTimePeriods(mTempTimePeriodList);
        } else if (qName.equals(ALTERNATE_OPERATING_HOURS)) {
            mTempAltOperatingHours.setHours(mTempHoursList);
            mTempLocation.setAlternateOperatingHours(mTempAltOperatingHours);
        } else if (ID.equals(qName)) {
            // For example, in Location, ID "1234", the stack is [Location, ID] until ID's end tag
            // pops it, leaving Location on top, so "1234" becomes the primary id; under
            // AlternateIdentifier it becomes the alternate id, and under any other parent it is
            // ignored.
            if (LOCATION.equals(mStack.peek())) {
                mTempIdentifier.setId(mCharacters.toString());
            } else if (ALTERNATE_IDENTIFIER.equals(mStack.peek())) {
                mTempAltIdentifier.setId(mCharacters.toString());
            }
        } else if (NAME.equals(qName)) {
            // Name under a Feature is held until the Feature end tag decides whether to keep it.
            if (LOCATION.equals(mStack.peek())) {
                mTempIdentifier.setName(mCharacters.toString());
            } else if (FEATURE.equals(mStack.peek())) {
                mTempFeatureName = mCharacters.toString();
            }
        } else if (TYPE_DESCRIPTION.equals(qName)) {
            if (LOCATION.equals(mStack.peek())) {
                mTempIdentifier.setTypeDesc(mCharacters.toString());
            } else if (ALTERNATE_IDENTIFIER.equals(mStack.peek())) {
                mTempAltIdentifier.setTypeDesc(mCharacters.toString());
            }
        } else if (SUB_TYPE_DESCRIPTION.equals(qName)) {
            if (LOCATION.equals(mStack.peek())) {
                mTempIdentifier.setSubTypeDesc(mCharacters.toString());
            }
        } else if (LATITUDE.equals(qName)) {
            // Double.parseDouble throws NumberFormatException on empty or non-numeric text, and
            // nothing here catches it, unlike the Radius branch.
            mTempAddress.setLatitude(Double.parseDouble(mCharacters.toString()));
        } else if (LONGITUDE.equals(qName)) {
            mTempAddress.setLongitude(Double.parseDouble(mCharacters.toString()));
        } else if (ADDRESS_LINE1.equals(qName)) {
            mTempAddress.setAddressLine1(mCharacters.toString());
        } else if (CITY.equals(qName)) {
            mTempAddress.setCity(mCharacters.toString());
        } else if (COUNTY.equals(qName)) {
            mTempAddress.setCounty(mCharacters.toString());
        } else if (SUBDIVISION.equals(qName)) {
            mTempAddress.setSubDivision(mCharacters.toString());
        } else if (COUNTRY_NAME.equals(qName)) {
            mTempAddress.setCountryName(mCharacters.toString());
        } else if (POSTAL_CODE.equals(qName)) {
            mTempAddress.setPostalCode(mCharacters.toString());
        } else if (FORMATTED_ADDRESS.equals(qName)) {
            mTempAddress.setFormattedAddress(mCharacters.toString());
        } else if (FUNCTIONAL_TYPE_DESCRIPTION.equals(qName)) {
            mTempContactNumber.setFunctionalType(mCharacters.toString());
        } else if (PHONE_NUMBER.equals(qName)) {
            mTempContactNumber.setNumber(mCharacters.toString());
        } else if (TELEPHONE_NUMBER.equals(qName)) {
            // The same contact object goes to whichever owner is now on top of the stack, and a
            // TelephoneNumber under any other parent is dropped.
            if (LOCATION.equals(mStack.peek())) {
                mTempContactNumberList.add(mTempContactNumber);
            } else if (CAPABILITY.equals(mStack.peek())) {
                mTempCapabilityContactNumberList.add(mTempContactNumber);
            }

        } else if (OPEN_DATE.equals(qName)) {
            mTempLocation.setOpenDate(mCharacters.toString());
        } else if (STORE_REGION_ID.equals(qName)) {
            mTempLocation.setStoreRegionId(mCharacters.toString());
        } else if (STORE_GROUP_ID.equals(qName)) {
            mTempLocation.setStoreGroupId(mCharacters.toString());
        } else if (STORE_DISTRICT_ID.equals(qName)) {
            mTempLocation.setStoreDistrictId(mCharacters.toString());
        } else if (CAPABILITY_NAME.equals(qName)) {
            mTempCapability.setName(mCharacters.toString());
        } else if (DISTANCE_TO_RELATED_LOCATION.equals(qName)) {
            mTempLocationRelationShip.setDistanceToRelatedLocation(mCharacters.toString());
        } else if (DISTANCE_UNIT_OF_MEASURE_CODE.equals(qName)) {
            mTempLocationRelationShip.setDistanceUnitMeasure(mCharacters.toString());
        } else if (DISTANCE_UNIT_OF_MEASURE_DESCRIPTION.equals(qName)) {
            mTempLocationRelationShip.setDistanceUnitMeasureDesc(mCharacters.toString());
        } else if (TEXT_MESSAGE.equals(qName)) {
            mTempHours.setTextMessage(mCharacters.toString());
        } else if (INTERVAL.equals(qName)) {
            mTempHours.setInterval(mCharacters.toString());
        } else if (SHORT_NAME.equals(qName)) {
            mTempHours.setShortName(mCharacters.toString());
        } else if (FULL_NAME.equals(qName)) {
            mTempHours.setFullName(mCharacters.toString());
        } else if (SUMMARY.equals(qName)) {
            mTempTimePeriod.setSummary(mCharacters.toString());
        } else if (SEQUENCE_NUMBER.equals(qName)) {
            mTempTimePeriod.setSequenceNumber(mCharacters.toString());
        } else if (BEGIN_TIME.equals(qName)) {
            mTempTimePeriod.setBeginTime(mCharacters.toString());
        } else if (THRU_TIME.equals(qName)) {
            mTempTimePeriod.setThruTime(mCharacters.toString());
        } else if (IS24_HOURS.equals(qName)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // including empty, gives false.
            mTempTimePeriod.setIs24Hrs(Boolean.parseBoolean(mCharacters.toString()));
        } else if (IS_OPEN.equals(qName)) {
            mTempTimePeriod.setIsOpen(Boolean.parseBoolean(mCharacters.toString()));
        } else if (FEATURE.equals(qName)) {
            // IsAvailable closes before its Feature does, so both values are known here; for
            // example, Name "WiFi" with IsAvailable "true" adds "WiFi", while "false" or a missing
            // Name adds nothing.
            if (mTempFeatureName != null && mTempFeatureIsAvailable) {
                mTempStoreFeatures.addAvailableFeature(mTempFeatureName);
            }
        } else if (IS_AVAILABLE.equals(qName)) {
            mTempFeatureIsAvailable = Boolean.parseBoolean(mCharacters.toString());
        } else if (GEOFENCING.equals(qName)) {
            // Radius and unit are applied only as a pair; a radius that failed to parse stays null
            // and skips both.
            if (mTempGeofenceRadius != null && mTempGeofenceRadiusUnits != null) {
                mTempStoreFeatures.setGeofencingRadius(mTempGeofenceRadius);
                mTempStoreFeatures.setGeofencingRadiusUnits(mTempGeofenceRadiusUnits);
            }
        } else if (RADIUS.equals(qName)) {
            // Unlike latitude and longitude, a bad radius is swallowed; for example, "2.5" gives
            // 2.5f, while "abc" leaves the radius null.
            try {
                mTempGeofenceRadius = Float.valueOf(mCharacters.toString());
            } catch (NumberFormatException exception) {
                mTempGeofenceRadius = null;
            }
        } else if (UNIT_OF_MEASURE.equals(qName)) {
            mTempGeofenceRadiusUnits = mCharacters.toString();
        } else if (qName.equals(ITEMAVAILABILITYSTATUS)) {
            // Writes to the current availability object, which the Location end tag attaches to
            // the store.
            mAvailabilityInStoreImpl.setAvailabilityStatus(mCharacters.toString());
        } else if (qName.equals(ON_HAND_QUANTITY)) {
            mAvailabilityInStoreImpl.setOnHandQuantity(mCharacters.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several chunks, so the chunks are appended rather than
        // assigned.
        mCharacters.append(new String(ch, start, length));
    }
}
