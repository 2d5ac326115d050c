/*
 * Subclasses Guice TypeLiteral so the generic type NullProvider<RoboActivity> stays available at
 * runtime, keeping the passed a_2 instance.
 */
package roboguice.nullprovider;

import com.google.inject.TypeLiteral;

import roboguice.activity.RoboActivity;
import roboguice.inject.NullProvider;

class a$3 extends TypeLiteral<NullProvider<RoboActivity>>
{
    final a_2 this$0;

    a$3(final a_2 outer)
    {
        this.this$0 = outer;
    }
}
