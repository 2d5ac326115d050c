/*
 * Subclasses Guice TypeLiteral so the generic type NullProvider<Service> stays available at
 * runtime, keeping the passed a_2.
 */
package roboguice.nullprovider;

import android.app.Service;

import com.google.inject.TypeLiteral;

import roboguice.inject.NullProvider;

class a$4 extends TypeLiteral<NullProvider<Service>>
{
    final a_2 this$0;

    a$4(final a_2 outer)
    {
        this.this$0 = outer;
    }
}
