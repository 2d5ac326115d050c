package com.elvivik.android.data.products;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.elvivik.android.TargetApplication;
import com.elvivik.android.util.CollectionUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Category tree node read by Gson from "nodeid", "title", "childnodes" and "more"; the copy
 * constructor splits children into regular children and a synthetic "more" node.
 */
public class BrowseNodeData implements Parcelable, Comparable<BrowseNodeData> {
    // Identifier used to identify the "more" node
    private static final String MORE_IDENTIFIER = "+more";
    @SerializedName("nodeid")
    private long mNodeId;
    @SerializedName("title")
    private String mCategoryName = "";

    @SerializedName("childnodes")
    private List<BrowseNodeData> mChildren = new ArrayList<>();
    @SerializedName("more")
    private String mMore;

    /**
     * Not mapped from JSON. Only the synthetic "more" node sets this, to MORE_IDENTIFIER.
     */
    private String mIdentifier = "";
    private boolean mIsLeafNode = false;
    private boolean mIsCreatedFromCache = false;

    private List<BrowseNodeData> mMoreChildren = new ArrayList<>();
    private BrowseNodeData mMoreNode;
    /**
     * Not parcelled, so it is null after a node is rebuilt from a Parcel.
     */
    private BrowseNodeData mParent;

    public BrowseNodeData() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    public BrowseNodeData(final Parcel source) {
        final ClassLoader loader = BrowseNodeData.class.getClassLoader();

        this.mNodeId = source.readLong();
        this.mIdentifier = source.readString();
        this.mCategoryName = source.readString();
        this.mMore = source.readString();

        // readList appends into the lists, which start empty from their field initializers.
        source.readList(this.mChildren, loader);
        source.readList(this.mMoreChildren, loader);

        // 1 means a nested more node follows; anything else means none was written.
        final int hasMoreNode = source.readInt();
        if (hasMoreNode == 1) {
            this.mMoreNode = (BrowseNodeData) source.readParcelable(loader);
        }

        final int isLeafNode = source.readInt();
        if (isLeafNode == 1) {
            this.mIsLeafNode = true;
        }

        final int isFromCache = source.readInt();
        if (isFromCache == 1) {
            this.mIsCreatedFromCache = true;
        }
    }

    /**
    * <p>
    * Copy constructor. When createMoreNodes is set, the first child with a "more" value and every child after it are
    * copied into a separate "more" node instead of the regular children.
    * </p>
    * 
    * @param node
    *            - The node from which a copy is created.
    * @param createMoreNodes
    *            - Whether children are split into a "more" node.
    * @param isFromCache
    *            - Whether the copy is marked as created from cache.
    */
    public BrowseNodeData(final BrowseNodeData node, final boolean createMoreNodes, final boolean isFromCache) {

        mIsCreatedFromCache = isFromCache;
        mNodeId = node.getNodeId();
        mCategoryName = node.getCategoryName();

        List<BrowseNodeData> children = new ArrayList<>();
        List<BrowseNodeData> moreChildren = new ArrayList<>();

        final List<BrowseNodeData> unfilteredChildren = node.getChildren();
        if (CollectionUtils.isNotEmpty(unfilteredChildren)) {

            // Once a child with a non-empty "more" value is seen, that child and every later child
            // go to moreChildren. Example: A, B(more), C gives children [A] and moreChildren [B,
            // C].
            boolean isMoreNodeDetected = false;
            for (final BrowseNodeData child : unfilteredChildren) {

                // if child is null, don't copy it
                if (child == null) {
                    continue;
                }

                if (!StringUtils.isEmpty(child.getMore()) && createMoreNodes) {
                    isMoreNodeDetected = true;
                }

                if (!isMoreNodeDetected) {
                    // Children are copied with createMoreNodes false, so the split happens only at
                    // this level. Copies are always marked from cache, whatever isFromCache is.
                    children.add(new BrowseNodeData(child, false, true));
                }
                else {
                    moreChildren.add(new BrowseNodeData(child, false, true));
                }
            }
        }

        // Set the "more" node with the children and more children
        if (moreChildren.size() > 0) {
            // The more node holds both lists, while this node's own mMoreChildren stays empty. Its
            // name comes from the string resource on the application instance.
            final BrowseNodeData moreNode = new BrowseNodeData();
            moreNode.setIdentifier(MORE_IDENTIFIER);
            moreNode.setMoreChildren(moreChildren);
            moreNode.setChildren(children);
            moreNode.setCategoryName(TargetApplication.getInstance().getString(R.string.browse_see_more));
            moreNode.mIsCreatedFromCache = true;
            // Add the more node as a child
            setMoreChildNode(moreNode);
        }

        // mIdentifier and mMore are not copied, so the copy keeps "" and null.
        mChildren = children;

        // No regular children: mark this node as a leaf node
        if (mChildren.size() == 0) {
            mIsLeafNode = true;
        }
    }

    /**
     * @return The "more" value of this node.
     */
    public String getMore() {
        return mMore;
    }

    /*
     * Parcelable methods
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.mNodeId);
        dest.writeString(this.mIdentifier);
        dest.writeString(this.mCategoryName);
        dest.writeString(this.mMore);
        // Children are written recursively as Parcelables, and mParent is not written.
        dest.writeList(this.mChildren);
        dest.writeList(this.mMoreChildren);
        // The 1/0 flag tells the Parcel constructor whether a nested node follows.
        if (this.mMoreNode != null) {
            dest.writeInt(1);
            dest.writeParcelable(this.mMoreNode, flags);
        }
        else {
            dest.writeInt(0);
        }
        dest.writeInt(this.mIsLeafNode ? 1 : 0);
        dest.writeInt(this.mIsCreatedFromCache ? 1 : 0);
    }

    /**
     * @return Node Id.
     */
    public long getNodeId() {
        return this.mNodeId;
    }

    /**
     * @param nodeId
     *            - Set Node Id.
     */
    public void setNodeId(final long nodeId) {
        mNodeId = nodeId;
    }

    /**
     * An identifier for this node
     * 
     * @return - An identifier for this node
     */
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Set an identifier for this node
     * 
     * @param identifier
     */
    public void setIdentifier(final String identifier) {
        mIdentifier = identifier;
    }

    /**
     * @return Category Name.
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * @param categoryName
     *            - Set Category Name.
     */
    public void setCategoryName(final String categoryName) {
        mCategoryName = categoryName;
    }

    /**
     * @return List of children under this node.
     */
    public List<BrowseNodeData> getChildren() {
        return mChildren;
    }

    /**
     * @param children
     *            - Set list of children for this node.
     */
    public void setChildren(final List<BrowseNodeData> children) {
        mChildren = children;
    }

    public List<BrowseNodeData> getMoreChildren() {
        return mMoreChildren;
    }

    public void setMoreChildren(final List<BrowseNodeData> moreChildren) {
        mMoreChildren = moreChildren;
    }

    public BrowseNodeData getMoreChildNode() {
        return mMoreNode;
    }

    public void setMoreChildNode(final BrowseNodeData moreNode) {
        mMoreNode = moreNode;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d / %s / %s", getNodeId(), getCategoryName(), getIdentifier());
    }

    /**
     * Returns the child data, optionally with the "more" node and its children.
     * 
     * @param sortAlphebetically
     *            - Does the output need to be sorted?
     * @param includeMoreNode
     *            - Include the "more" node of this node.
     * @param includeMoreChildNodes
     *            - Include the more children of this node.
     * @return List of the selected child nodes.
     */
    public List<BrowseNodeData> getAllChildren(final boolean sortAlphebetically, final boolean includeMoreNode,
        final boolean includeMoreChildNodes) {
        // Unsorted order is regular children, then the more node, then the more children. Null
        // lists, possible through the setters, are skipped.
        final List<BrowseNodeData> allChildren = new ArrayList<BrowseNodeData>();
        if (mChildren != null) {
            allChildren.addAll(mChildren);
        }
        if (includeMoreNode && mMoreNode != null) {
            allChildren.add(mMoreNode);
        }
        if (mMoreChildren != null && includeMoreChildNodes) {
            allChildren.addAll(mMoreChildren);
        }
        if (sortAlphebetically) {
            // Sorts by compareTo, which is stable and case-insensitive. A null category name
            // throws NullPointerException.
            Collections.sort(allChildren);
        }
        return allChildren;
    }

    @Override
    public int compareTo(final BrowseNodeData another) {
        // Nodes with equal names, ignoring case, compare as 0 even though equals is not
        // overridden.
        return getCategoryName().compareToIgnoreCase(another.getCategoryName());
    }

    public boolean isMoreNode() {
        // True for the copy constructor's synthetic node, or any node given this identifier
        // through setIdentifier.
        return MORE_IDENTIFIER.equals(getIdentifier());
    }

    public void setParent(final BrowseNodeData parent) {
        mParent = parent;
    }

    public BrowseNodeData getParent() {
        return mParent;
    }

    public boolean isLeafNode() {
        return mIsLeafNode;
    }

    public boolean isCreatedFromCache() {
        return mIsCreatedFromCache;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public BrowseNodeData createFromParcel(final Parcel source) {
            return new BrowseNodeData(source);
        }

        @Override
        public BrowseNodeData[] newArray(final int size) {
            return new BrowseNodeData[size];
        }
    };
}
