/*
 * Builds an AvailabilityInStore from a SAX-parsed XML availability response and wraps it in a
 * ServiceResponse when the document ends. Each start tag resets a shared text buffer and may
 * create the result object or a nested sales-floor location. Character events fill that buffer,
 * and each end tag copies the buffered text into the object the closing tag belongs to. The result
 * is available from getResult only after endDocument has run, and it is marked valid only if a
 * ProductAvailability element was seen.
 */
package com.elvivik.android.handler.stores;

import com.elvivik.android.data.stores.AvailabilityInStore;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AvailabilityInStoreSaxHandler extends ResultHandler<AvailabilityInStore>
{
    //tag specific to response
    private static final String FIATSINFO = "ProductAvailability";

    //tags specific to check availability response
    private static final String ITEMAVAILABILITYSTATUS = "AvailabilityStatus";
    private static final String DEPARTMENT = "DepartmentName";
    private static final String SALES_FLOOR_LOCATION = "SalesFloorLocation";
    private static final String FLOOR = "Floor";
    private static final String AISLE = "Aisle";
    private static final String BLOCK = "Block";
    private static final String SECTION = "Section";

    // used for Availability xml file
    private ServiceResponse<AvailabilityInStore> mServiceResponse;
    private StringBuilder mCharacters;
    /**
     * Created on the ProductAvailability start tag; it stays null if that tag never appears, which
     * makes isValidResult return false.
     */
    private AvailabilityInStoreImpl mFiatAvailabilityData;

    //sales floor location specific
    private boolean mInSalesFloorLocation;
    private SalesFloorLocationImpl mSalesFloorLocationImpl;

    @Override
    public ServiceResponse<AvailabilityInStore> getResult()
    {
        return mServiceResponse;
    }

    public boolean isValidResult()
    {
        return mFiatAvailabilityData != null;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();

        // Passing isValidResult here means a document without ProductAvailability yields a
        // response that carries null data flagged as invalid.
        mServiceResponse = ServiceResponses.getServiceResponse(mFiatAvailabilityData, isValidResult(), null, null);

        mCharacters = null;
    }

    @Override
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes)
    {
        // The buffer is replaced on every start tag, so at an end tag it holds only the text seen
        // since the most recent start tag, which for a leaf element is its own text.
        mCharacters = new StringBuilder();

        if (qName.equals(FIATSINFO))
        {
            mFiatAvailabilityData = new AvailabilityInStoreImpl();
        }
        else if(qName.equals(SALES_FLOOR_LOCATION))
        {
            mSalesFloorLocationImpl = new SalesFloorLocationImpl();
            mInSalesFloorLocation = true;
        }
    }

    @Override
    public void endElement(String namespaceUri, String localName, String qName)
    {
        // Status and department are written to the object made on ProductAvailability, so these
        // tags must appear after that element has opened.
        if (qName.equals(ITEMAVAILABILITYSTATUS))
        {
            mFiatAvailabilityData.setAvailabilityStatus(mCharacters.toString());
        }
        else if (qName.equals(DEPARTMENT))
        {
            mFiatAvailabilityData.setDepartment(mCharacters.toString());
        }
        else if(qName.equals(FLOOR) && mInSalesFloorLocation)
        {
            mSalesFloorLocationImpl.setFloor(mCharacters.toString());
        }
        else if(qName.equals(BLOCK) && mInSalesFloorLocation)
        {
            mSalesFloorLocationImpl.setBlock(mCharacters.toString());
        }
        else if(qName.equals(AISLE) && mInSalesFloorLocation)
        {
            mSalesFloorLocationImpl.setAisle(mCharacters.toString());
        }
        else if(qName.equals(SECTION) && mInSalesFloorLocation)
        {
            mSalesFloorLocationImpl.setSection(mCharacters.toString());
        }
        else if(qName.equals(SALES_FLOOR_LOCATION))
        {
            mInSalesFloorLocation = false;
            mFiatAvailabilityData.setSalesFloorLocation(mSalesFloorLocationImpl);
        }
    }

    @Override
    public void characters(char[] characters, int start, int length)
    {
        // SAX may split one text node across several calls, so each piece is appended rather than
        // assigned.
        mCharacters.append(new String(characters, start, length));
    }
}
