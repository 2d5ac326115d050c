/*
 * Subclasses Guice TypeLiteral so the generic type NullProvider<RoboService> stays available at
 * runtime, keeping the passed a_2 instance.
 */
package roboguice.nullprovider;

import com.google.inject.TypeLiteral;

import roboguice.inject.NullProvider;
import roboguice.service.RoboService;

class a$5 extends TypeLiteral<NullProvider<RoboService>>
{
    final a_2 this$0;

    a$5(final a_2 outer)
    {
        this.this$0 = outer;
    }
}
