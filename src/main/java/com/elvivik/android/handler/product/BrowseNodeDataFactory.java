package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.BrowseNodeData;

/**
 * Factory for BrowseNodeData instances.
 */
public class BrowseNodeDataFactory {

    /**
     * Gets the browse node data.
     * 
     * @param nodeId the node id
     * @param browseNodeTitle the title
     * @return the browse node data
     */
    public static BrowseNodeData getBrowseNodeData(long nodeId, String browseNodeTitle) {
        // Only the id and name are set; every other field keeps the value a new BrowseNodeData
        // starts with.
        BrowseNodeData browseNodeData = new BrowseNodeData();

        browseNodeData.setNodeId(nodeId);
        browseNodeData.setCategoryName(browseNodeTitle);

        return browseNodeData;
    }
}
