package com.elvivik.android.data.cart;

/**
 * Protocol data name/value pair of an applied payment instruction.
 */
public class GetProtocolData extends ProtocolData {
}
