package com.elvivik.android.omniture;

/**
 * Simple page data object that formats strings according to some well defined patterns. In
 * general, provided strings should represent categories from which
 * {@link #constructParameters(String[])} will properly make the level, channel, and page name
 * parameters.
 * <p/>
 * In most cases subclasses will be able to override the constructParameters() method.
 * <p/>
 * There is also a convenience static method to return a PageData implementation that results in the
 * Omniture 404 error data.
 */
public class PageData2 implements PageData {

    /**
     * Starts as "" so getPageType returns "" rather than null after the no-argument constructor;
     * every other field stays null until something assigns it.
     */
    protected String mPageType = "";
    protected String mChannel;
    protected String mGlobalPage;
    protected String mPageName;
    protected String mLevel2;
    protected String mLevel3;
    protected String mLevel4;

    /**
     * Sets nothing beyond mPageType's default; the caller or subclass must fill every field
     * itself.
     */
    public PageData2() {
        //Constructor for subclasses to override constructParameters
    }

    /**
     * mPageType must be assigned first because constructParameters reads it. The call is virtual,
     * so a subclass override runs here.
     */
    public PageData2(String pageType, String... rootList) {
        mPageType = pageType;
        constructParameters(rootList);
    }

    /**
     * Fixed 404 data: page type "error", empty page name, and "android: 404 error" for the channel
     * and all three levels.
     */
    public static PageData2 pageNotFoundData() {
        PageData2 notFound = new PageData2();
        notFound.mPageType = PageConstants.ERROR;
        notFound.mChannel = PageConstants.ANDROID_PREFIX + PageConstants.PAGE_NOT_FOUND;
        notFound.mGlobalPage = PageConstants.PAGE_NOT_FOUND;
        notFound.mPageName = "";
        notFound.mLevel2 = PageConstants.ANDROID_PREFIX + PageConstants.PAGE_NOT_FOUND;
        notFound.mLevel3 = PageConstants.ANDROID_PREFIX + PageConstants.PAGE_NOT_FOUND;
        notFound.mLevel4 = PageConstants.ANDROID_PREFIX + PageConstants.PAGE_NOT_FOUND;
        return notFound;
    }

    /**
     * @param rootList list of root categories, ordered by least specific to most specific
     */
    protected void constructParameters(String[] rootList) {
        // Example: type "deals", rootList {"a", "b"} gives channel "android: deals", global page
        // "deals: a: b", page name "android: deals: a: b", levels "android: deals: a" then
        // "android: deals: a: b" twice. An empty list leaves every level equal to the channel.
        mChannel = PageConstants.ANDROID_PREFIX + mPageType;
        String pageDestination = concat(rootList, rootList.length);
        mGlobalPage = mPageType + pageDestination;
        mPageName = mChannel + pageDestination;
        mLevel2 = mChannel + concat(rootList, 1);
        mLevel3 = mChannel + concat(rootList, 2);
        mLevel4 = mChannel + concat(rootList, 3);
    }

    /**
     * Joins an array of string together based on a passed in maxIndex Example: rootList{one, two,
     * three, four}, 2 will return ": one: two"
     *
     * @param rootList List of strings to join together
     * @param maxIndex The max index for the rootList join()
     * @return all strings in the array from index 0 to maxIndex
     */
    protected static String concat(String[] rootList, int maxIndex) {
        StringBuilder sb = new StringBuilder();
        int escape = rootList.length;
        // Each entry gets a leading ": ". The loop stops at the array end, so a maxIndex past the
        // length joins every entry; 0 or an empty array gives "".
        for (int i = 0; i < maxIndex && i < escape; i++) {
            sb.append(PageConstants.CONNECTOR).append(rootList[i]);
        }
        return sb.toString();
    }

    @Override
    public String getPageType() {
        return mPageType;
    }

    @Override
    public String getChannel() {
        return mChannel;
    }

    @Override
    public String getGlobalPage() {
        return mGlobalPage;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    @Override
    public String getLevel2() {
        return mLevel2;
    }

    @Override
    public String getLevel3() {
        return mLevel3;
    }

    @Override
    public String getLevel4() {
        return mLevel4;
    }
}
