/*
 * Subclasses Guice TypeLiteral so the generic type NullProvider<Activity> stays available at
 * runtime, keeping the passed a_2.
 */
package roboguice.nullprovider;

import android.app.Activity;

import com.google.inject.TypeLiteral;

import roboguice.inject.NullProvider;

class a$2 extends TypeLiteral<NullProvider<Activity>>
{
    final a_2 this$0;

    a$2(final a_2 outer)
    {
        this.this$0 = outer;
    }
}
