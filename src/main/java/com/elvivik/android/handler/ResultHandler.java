package com.elvivik.android.handler;

import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link ResultHandler} typed to the parsed data return type.
 * e.g.:
 * public class FooResultHandler extends ResultHandler<Foo> { ... }
 *
 * @param <Data> type of the parsed data
 */
public abstract class ResultHandler<Data> extends DefaultHandler 
{
    /**
     * Method Sends back the parsed data from stream.
     *
     * @return {@link ServiceResponse}
     */
    public abstract ServiceResponse<Data> getResult();
}
