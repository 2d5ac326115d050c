package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.handler.ResultHandler;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.handler.ServiceResponses;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * BrowseNodeHandler parses a browse node XML response into a BrowseNodeData with its children and ancestors.
 */
public class BrowseNodeHandler extends ResultHandler<BrowseNodeData> {

    /**
     * Keys read from each entry of the static config JSON array.
     */
    private static final String BROWSE_NODE_CONFIG_NAME = "name";
    private static final String BROWSE_NODE_CONFIG_NODEID = "nodeid";

    private static final String MORE_IDENTIFIER = "+more";
    private static final String CHILDREN = "Children";
    private static final String BROWSE_NODE = "BrowseNode";
    private static final String ANCESTORS = "Ancestors";
    private static final String NAME = "Name";
    private static final String BROWSE_NODE_ID = "BrowseNodeId";
    private static final String IDENTIFIER = "Identifier";

    // Instance variables.
    private ServiceResponse<BrowseNodeData> mServiceResponse;

    /**
     * The main node of the response; the result is valid only when this is non-null at the end of
     * the document.
     */
    private BrowseNodeData mNode;
    /**
     * Holds the child currently being read; it is replaced at each child's start tag and filed at
     * its end tag.
     */
    private BrowseNodeData mAChildNode;
    private BrowseNodeData mMoreChild;
    /**
     * Holds the ancestor currently being read; it is linked into the parent chain when its Name
     * ends.
     */
    private BrowseNodeData mParent;
    private List<BrowseNodeData> mChildren;
    private List<BrowseNodeData> mMoreChildren;

    private Stack<String> mStack;
    private StringBuilder mCharacters;

    /**
     * @return ServiceResponse<BrowseNodeData> result object.
     * @see com.elvivik.android.handler.ResultHandler#getResult()
     */
    @Override
    public ServiceResponse<BrowseNodeData> getResult() {
        return mServiceResponse;
    }

    /**
     * This is for use inside {@link #endDocument()} method.
     */
    public boolean isValidResult() {
        return mNode != null;
    }

    /*
     * This method is responsible for creating BrowseNodeData entries from static config JSON.
     */
    public static List<BrowseNodeData> getBrowseRootAdditionsFromConfig(JSONArray jsonDatas) throws JSONException {
        List<BrowseNodeData> browseNodeDataList = new ArrayList<BrowseNodeData>();
        JSONObject jsonData;
        BrowseNodeData browseNodeData;
        for (int i = 0; i < jsonDatas.length(); i++) {
            jsonData = jsonDatas.getJSONObject(i);
            browseNodeData = new BrowseNodeData();
            // getString and getLong throw when a key is missing, so one bad entry fails the whole
            // list; an empty array gives an empty list.
            browseNodeData.setCategoryName(jsonData.getString(BROWSE_NODE_CONFIG_NAME));
            browseNodeData.setNodeId(jsonData.getLong(BROWSE_NODE_CONFIG_NODEID));
            browseNodeDataList.add(browseNodeData);
        }
        return browseNodeDataList;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // A fresh stack per document, because every peek below relies on it holding only this
        // document's open elements.
        mStack = new Stack<String>();

        mNode = null;
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        // The lists and the +more child can still be null here if no Children element or +more
        // entry was read.
        if (mNode != null) {
            // Add the children read before any +more entry.
            mNode.setChildren(mChildren);
            // Add the children read after the +more entry as a separate list.
            mNode.setMoreChildren(mMoreChildren);
            // If there was a +more node add that.
            mNode.setMoreChildNode(mMoreChild);
        }

        // Only the main node decides validity; children and ancestors are optional.
        mServiceResponse = ServiceResponses.getServiceResponse(mNode, isValidResult(), null, null);

        mAChildNode = null;
        mChildren = null;
        mCharacters = null;
        mStack = null;
        mMoreChildren = null;
        mParent = null;

        super.endDocument();
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {

        // Allocate a new string buffer for element character data.
        mCharacters = new StringBuilder();

        // Browse node elements are handled differently
        if (qName.equals(BROWSE_NODE)) {
            // The current element is pushed only after this check, so peek shows its enclosing
            // element.
            if (CHILDREN.equals(mStack.peek())) {
                // this is a child node.
                mAChildNode = new BrowseNodeData();
            } else if (ANCESTORS.equals(mStack.peek())) {
                // this is the parent node.
                mParent = new BrowseNodeData();

            } else {
                // this is the main browse node we are concerned about.
                mNode = new BrowseNodeData();
            }
        } else if (qName.equals(CHILDREN)) {
            // Each Children element starts a new list, replacing any earlier one.
            mChildren = new ArrayList<BrowseNodeData>();
        }

        // Push the name of the element onto a stack.
        mStack.push(qName);
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Pop the current element off the stack.
        mStack.pop();

        // Deal with browse node elements separately.
        if (qName.equals(BROWSE_NODE)) {
            // After the pop, peek shows the element enclosing this BrowseNode, so only direct
            // children of Children are filed.
            if (CHILDREN.equals(mStack.peek())) {
                // Children after the +more entry go to the more list, because that list only
                // exists once the +more identifier has been read.
                if (!MORE_IDENTIFIER.equals(mAChildNode.getIdentifier())) {
                    // children following the +more entry go into the more list.
                    if (mMoreChildren != null) {
                        mMoreChildren.add(mAChildNode);
                    } else {
                        mChildren.add(mAChildNode);
                    }
                } else {
                    mMoreChild = mAChildNode;
                }
            }
        }
        // Element is some other element. Set its value on the node its parent element belongs to.
        else if (qName.equals(BROWSE_NODE_ID)) {
            // Pop the enclosing BrowseNode to see what contains it, then push it back so its own
            // end tag pops the right entry.
            String qNameTemp = mStack.pop();
            if (CHILDREN.equals(mStack.peek())) {
                // parseLong throws NumberFormatException on empty, padded or non-numeric text,
                // which ends the parse.
                mAChildNode.setNodeId(Long.parseLong(mCharacters.toString()));
            } else if (ANCESTORS.equals(mStack.peek())) {
                mParent.setNodeId(Long.parseLong(mCharacters.toString()));
            } else if (mNode != null) {
                mNode.setNodeId(Long.parseLong(mCharacters.toString()));
            }
            mStack.push(qNameTemp);
        } else if (qName.equals(NAME)) {
            String qNameTemp = mStack.pop();
            if (CHILDREN.equals(mStack.peek())) {
                mAChildNode.setCategoryName(mCharacters.toString());
            } else if (ANCESTORS.equals(mStack.peek())) {
                // Each ancestor is attached at the far end of the chain, so ancestors listed in
                // order A, B give main node -> A -> B.
                mParent.setCategoryName(mCharacters.toString());
                BrowseNodeData temp = mNode;
                while (temp.getParent() != null) {
                    temp = temp.getParent();
                }
                temp.setParent(mParent);
            } else {
                mNode.setCategoryName(mCharacters.toString());
            }
            mStack.push(qNameTemp);
        } else if (qName.equals(IDENTIFIER)) {
            String qNameTemp = mStack.pop();
            if (CHILDREN.equals(mStack.peek())) {
                mAChildNode.setIdentifier(mCharacters.toString());
                // if the identifier is +more then create the list of more children
                if (MORE_IDENTIFIER.equals(mCharacters.toString())) {
                    mMoreChildren = new ArrayList<BrowseNodeData>();
                }
            } else if (ANCESTORS.equals(mStack.peek())) {
                mParent.setIdentifier(mCharacters.toString());
            } else {
                mNode.setIdentifier(mCharacters.toString());
            }
            mStack.push(qNameTemp);
        } else if (qName.equals(ANCESTORS)) {

        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may deliver one element's text in several chunks, so they are appended.
        mCharacters.append(new String(ch, start, length));
    }
}
