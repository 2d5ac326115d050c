/*
 * Page data in which every value comes from the first root entry. The PageData2 constructor calls
 * this override, so rootList {"cart", "x"} gives the global page "cart" and makes the channel,
 * page name and levels 2 to 4 all "android: cart". A null or empty rootList leaves those fields
 * unset.
 */
package com.elvivik.android.omniture;

public class SimplePageData extends PageData2 {

    public SimplePageData() {
        super();
    }

    public SimplePageData(String pageType, String... rootList) {
        super(pageType, rootList);
    }

    @Override
    protected void constructParameters(String[] rootList) {
        //Ignore all but the first index in rootList
        if (rootList != null && rootList.length != 0) {
            mGlobalPage = rootList[0];
            mChannel = PageConstants.ANDROID_PREFIX + mGlobalPage;
            mPageName = mChannel;
            mLevel2 = mChannel;
            mLevel3 = mChannel;
            mLevel4 = mChannel;
        }
    }
}
