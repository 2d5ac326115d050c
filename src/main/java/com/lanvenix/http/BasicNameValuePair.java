/*
 * Holds a name and value string pair, either of which may be null, and never changes it after
 * construction. Equality and hashing compare both strings, so equal pairs can serve as map keys or
 * set entries.
 */
package com.lanvenix.http;

import java.io.Serializable;

/**
 * Standard implementation of the NameValuePair interface.
 */
public class BasicNameValuePair implements NameValuePair, Serializable,
        Cloneable {

    private static final long serialVersionUID = 8536299880763024696L;

    private String name;
    private String value;

    public BasicNameValuePair(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so the clone shares the same string instances.
        return super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: with a null name and a null value, result is 31*(31*1+0)+0 = 961.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // BasicNameValuePair.
        if (getClass() != obj.getClass())
            return false;
        final BasicNameValuePair other = (BasicNameValuePair) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "BasicNameValuePair [name=" + name + ", value=" + value + "]";
    }
}
