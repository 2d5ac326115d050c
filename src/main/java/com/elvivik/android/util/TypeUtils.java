package com.elvivik.android.util;

public final class TypeUtils {

	/**
	 * Make private so we can't create an instance. Class is meant to provide otherwise static utility methods.
	 */
	private TypeUtils() {}

	/**
	 * Ensure that passed object inherits the required type, or throw an IllegalStateException if not. The exception
	 * should indicate a programming error that requires a fix and should not be handled by the caller. A runtime
	 * exception (IllegalStateException) is used here because we don't want to force this to be handled by the calling
	 * code.
	 * 
	 * @param o object to test - cannot be null
	 * @param requiredType the type or interface that object must inherit
	 * 
	 * @throws IllegalStateException if object does not inherit from requiredType
	 */
	public static <T> void assertRequiredType(final Object o, final Class<T> requiredType) {
		// A null o throws NullPointerException here, not IllegalStateException. Example message:
		// "Foo must implement Bar".
		if (!requiredType.isAssignableFrom(o.getClass())) {
			final String msg = String
					.format("%s must implement %s", o.getClass().getSimpleName(), requiredType.getSimpleName());
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Return the passed in argument cast to the required type.
	 * 
	 * @param o the object to be cast to new type - cannot be null
	 * @param requiredType the type to return cast as
	 * @return the object o cast as the requiredType
	 * @throws IllegalStateException if object does not inherit from requiredType
	 */
	public static <T> T asRequiredType(final Object o, final Class<T> requiredType) {
		TypeUtils.assertRequiredType(o, requiredType);
		// The cast is unchecked in form only, because assertRequiredType has already proven that o
		// is a requiredType.
		@SuppressWarnings("unchecked")
		final T toReturn = (T) o;
		return toReturn;
	}

	/**
	 * Returns object cast as optional type if it inherits from optionalType and is not null. Otherwise returns null.
	 * 
	 * @param o the object to be cast to new type
	 * @param optionalType the type to return cast as
	 * @return the object o cast as the optionalType
	 */
	public static <T> T asOptionalType(final Object o, final Class<T> optionalType) {
		T toReturn = null;
		// Null and non-matching objects both return null, so this method never throws for them.
		if (o != null && optionalType.isAssignableFrom(o.getClass())) {
			@SuppressWarnings("unchecked")
			final T result = (T) o;
			toReturn = result;
		}
		return toReturn;
	}
}
