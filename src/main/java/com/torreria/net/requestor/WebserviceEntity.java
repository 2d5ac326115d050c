package com.torreria.net.requestor;

/**
 * Marks a type the venue server sends or receives.
 */
public interface WebserviceEntity {
}
