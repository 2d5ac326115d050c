/*
 * Holds an item's attributes, which Gson reads from either the lowercase "attribute" key or the
 * uppercase "Attribute" key. getAttributeList chooses whichever list is filled.
 * findAttributeByName and the static indexItemAttributesList both work on that chosen list. Both
 * lists are parcelled in a fixed order: lowercase-key list first, uppercase second.
 */
package com.elvivik.android.data.products.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAttribute implements Parcelable {
    @SerializedName(value="attribute")
    private List<Attribute> mAttributeListPdp = new ArrayList<Attribute>();

    @SerializedName(value="Attribute")
    private List<Attribute> mAttributeListPlp = new ArrayList<Attribute>();

    public ItemAttribute() {

    }

    public ItemAttribute(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * When both lists are empty, the empty uppercase-key list is returned. When both are filled,
     * the lowercase-key list wins.
     */
    public List<Attribute> getAttributeList() {
        // The PDP attribute list has a lowercase 'a', and the PLP has an uppercase 'A'.  We need to figure out where the attributes
        // lie in this object.
        return (mAttributeListPdp.size() == 0 ? mAttributeListPlp : mAttributeListPdp);
    }

    /**
     * Scans the chosen list in order and returns the first attribute whose name equals
     * attributeName. Null entries are skipped, and null is returned when nothing matches.
     */
    public Attribute findAttributeByName(String attributeName){
        for(Attribute attr: getAttributeList()){
            if(attr != null && StringUtils.equals(attr.getName(), attributeName)){
                return attr;
            }
        }
        return null;
    }

    /**
     * Indexes only the first ItemAttribute in the list; any later ones are ignored, and an empty
     * input gives an empty map. One attribute can be stored under two keys. Example: name "Color",
     * identifier "COLOR", values ["Red"] gives both "Color" and "COLOR" pointing to the same
     * attribute. With an empty value list, only "Color" is stored. A later attribute with the same
     * key replaces the earlier one.
     */
    public static Map<String, Attribute> indexItemAttributesList(List<ItemAttribute> itemAttributesList) {
        final Map<String, Attribute> itemAttributesAsList = new HashMap<String, Attribute>();
        if (itemAttributesList.size() > 0) {
            ItemAttribute itemAttribute = itemAttributesList.get(0);
            List<Attribute> attributesList = itemAttribute.getAttributeList();
            if (CollectionUtils.isNotEmpty(attributesList)) {
                for (Attribute attribute : attributesList) {
                    if (StringUtils.isValid(attribute.getName())) {
                        // OK to add to the index keyed by the attribute name.  If there is no name, do not index.
                        itemAttributesAsList.put(attribute.getName(), attribute);
                    }
                    // An attribute is keyed by its identifier only when it has at least one value,
                    // while keying by name has no such condition.
                    if (StringUtils.isValid(attribute.getIdentifier())  && attribute.getValueList().size() > 0) {
                        // OK to add to the index keyed by the attribute identifier
                        itemAttributesAsList.put(attribute.getIdentifier(), attribute);
                    }
                }
            }
        }
        return itemAttributesAsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the same order as writeToParcel; readList appends to the lists that were created
     * with the object.
     */
    public void readFromParcel(Parcel parcel) {
        parcel.readList(mAttributeListPdp, ItemAttribute.class.getClassLoader());
        parcel.readList(mAttributeListPlp, ItemAttribute.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(mAttributeListPdp);
        out.writeList(mAttributeListPlp);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ItemAttribute createFromParcel(Parcel in) {
            return new ItemAttribute(in);
        }

        @Override
        public ItemAttribute[] newArray(final int size) {
            return new ItemAttribute[size];
        }
    };
}
