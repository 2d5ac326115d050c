/*
 * Subclasses Guice TypeLiteral so the generic type NullProvider<Context> stays available at
 * runtime, keeping the passed a_2.
 */
package roboguice.nullprovider;

import android.content.Context;

import com.google.inject.TypeLiteral;

import roboguice.inject.NullProvider;

class a$1 extends TypeLiteral<NullProvider<Context>>
{
    final a_2 this$0;

    a$1(final a_2 outer)
    {
        this.this$0 = outer;
    }
}
