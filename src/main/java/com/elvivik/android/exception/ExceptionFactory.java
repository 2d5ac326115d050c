/*
 * Turns a GenericApiException into a more specific AppException: each method creates an empty
 * subclass, lets its parse method inspect the API exception, and returns that subclass only if
 * parse returns true, otherwise the original GenericApiException. Callers then tell cases apart by
 * the runtime type of the result.
 */
package com.elvivik.android.exception;

public class ExceptionFactory {

    /**
     * Returns an AddressSuggestionsException carrying decoded suggestions when the message holds
     * an address conflict.
     */
    public static AppException createAddressException(GenericApiException apiException) {
        AppException appException = new AddressSuggestionsException();
        if (!((AddressSuggestionsException) appException).parse(apiException)) {
            appException = apiException;
        }
        return appException;
    }

    /**
     * Any parse failure, including malformed JSON, falls back to returning apiException unchanged.
     */
    public static AppException createUnauthorizedException(GenericApiException apiException) {
        AppException appException = new UnauthorizedException();
        if (!((UnauthorizedException) appException).parse(apiException)) {
            appException = apiException;
        }
        return appException;
    }

    public static AppException createInvalidAccessTokenException(GenericApiException apiException) {
        AppException appException = new InvalidAccessTokenException();
        if (!((InvalidAccessTokenException) appException).parse(apiException)) {
            appException = apiException;
        }
        return appException;
    }

    /**
     * When the key does not match, the parsed error list is discarded along with the new
     * exception.
     */
    public static AppException createAddressPatternException(GenericApiException apiException) {
        AppException appException = new AddressPatternException();
        if (!((AddressPatternException) appException).parse(apiException)) {
            appException = apiException;
        }
        return appException;
    }

    public static AppException createNamePatternException(GenericApiException apiException) {
        AppException appException = new NamePatternException();
        if (!((NamePatternException) appException).parse(apiException)) {
            appException = apiException;
        }
        return appException;
    }
}
