/*
 * Stands in for SearchManager.getSearchableInfo in Robolectric. It looks up the activity's
 * meta-data through the package manager, takes the "android.app.searchable" XML resource, and
 * passes a parser for it to SearchableInfo's hidden static parser. The result matches what the
 * framework builds for a searchable activity, so search views in tests are configured from the
 * app's own XML.
 */
package com.elvivik.android.testing;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

/**
 * The host's part: the system's searchable registry, which Robolectric leaves empty. Reads the
 * activity's "android.app.searchable" meta-data and has the framework's own SearchableInfo parse it,
 * as the system does for a searchable activity. For tests that name it in @Config(shadows = ...).
 */
@Implements(SearchManager.class)
public class ShadowSearchableRegistry {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key both give 0, and 0 returns null, as for an
            // activity that is not searchable.
            int xml = info.metaData == null ? 0 : info.metaData.getInt("android.app.searchable");
            if (xml == 0) {
                return null;
            }
            XmlPullParser parser = context.getResources().getXml(xml);
            // getActivityMetaData is not public, so it is found with getDeclaredMethod and made
            // accessible. It is static, hence the null receiver in invoke.
            Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
                    XmlPullParser.class, ComponentName.class);
            parse.setAccessible(true);
            return (SearchableInfo) parse.invoke(null, context, parser, componentName);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // Reflection failures and an unknown component are wrapped in an unchecked exception,
            // so the test fails at the lookup.
            throw new IllegalStateException(e);
        }
    }
}
