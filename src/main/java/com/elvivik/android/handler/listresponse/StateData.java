package com.elvivik.android.handler.listresponse;

import com.elvivik.android.data.listsandregistries.LRStateData;

/**
 * Class representing a State data object.
 */
class StateData implements LRStateData {

    private String mCode;

    private String mName;

    private String mCountry;

    /**
     * Returns the code.
     * 
     * @return Code.
     */
    @Override
    public String getCode() {
        return mCode;
    }

    /**
     * Set the code.
     * 
     * @param pCode
     *            Code.
     */
    public void setCode(String pCode) {
        mCode = pCode;
    }

    /**
     * Returns the name.
     * 
     * @return Name.
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * Set the name.
     * 
     * @param pName
     *            Name.
     */
    public void setName(String pName) {
        mName = pName;
    }

    /**
     * Returns the country.
     * 
     * @return Country.
     */
    @Override
    public String getCountry() {
        return mCountry;
    }

    /**
     * Set the country.
     * 
     * @param pCountry
     *            Country.
     */
    public void setCountry(String pCountry) {
        mCountry = pCountry;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public int hashCode() {
        // Hashes only mCode, to match equals. A null code hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + (mCode == null ? 0 : mCode.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public boolean equals(Object pObj) {
        if (this == pObj) {
            return true;
        }
        if (pObj == null) {
            return false;
        }
        // getClass is compared rather than instanceof, so a subclass instance is never equal to a
        // StateData.
        if (getClass() != pObj.getClass()) {
            return false;
        }
        StateData other = (StateData) pObj;
        // Equality rests on the code alone. States with the same code but different name or
        // country are equal, and collapse to one entry in hash-based sets.
        if (mCode == null) {
            if (other.mCode != null) {
                return false;
            }
        } else if (!mCode.equals(other.mCode)) {
            return false;
        }
        return true;
    }

}
