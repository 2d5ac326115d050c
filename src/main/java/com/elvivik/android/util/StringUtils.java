/*
 * Static helpers that answer null or empty input instead of throwing. They test emptiness and
 * blankness, compare with nulls, parse numbers with fallbacks, change case with Locale.US, and
 * join lists. The join overloads all end in the Collection and String form, which the list
 * formatters also use.
 */
package com.elvivik.android.util;

import android.text.Html;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A string is valid when it holds something other than whitespace.
     */
    public static boolean isValid(final String s) {
        // trim drops every char up to a space, control chars included, so "\t\n" is not valid.
        return s != null && s.trim().length() > 0;
    }

    public static boolean isNotNull(final String s) {
        return s != null;
    }

    public static boolean isEmpty(final CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Null, "" and whitespace-only text are all blank. Blankness uses Character.isWhitespace,
     * unlike the trim in isValid.
     */
    public static boolean isBlank(final CharSequence s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(final CharSequence s) {
        return !isBlank(s);
    }

    public static boolean equals(final String a, final String b) {
        // Two nulls are equal; a null and a non-null are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * @return the string, or "" for null.
     */
    public static String defaultString(final String s) {
        return s == null ? "" : s;
    }

    /**
     * The text of an HTML fragment with its tags dropped and its entities decoded, trimmed. Null
     * stays null.
     */
    public static String extractContentFromHtml(final String html) {
        if (html == null) {
            return null;
        }
        // fromHtml decodes the markup, so "<b>Tom &amp; Jerry</b> " gives "Tom & Jerry".
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * @return the number the string holds, or 0 when it is null or not a number.
     */
    public static float getFloatValue(final String s) {
        if (s != null) {
            try {
                // The trim lets " 2.5 " parse as 2.5.
                return Float.parseFloat(s.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return 0f;
    }

    /**
     * @return the number the string holds, or 0 when it is null or not a number.
     */
    public static double getDoubleValue(final String s) {
        if (s != null) {
            try {
                return Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return 0d;
    }

    /**
     * @return the whole number the string holds, or null when it is null or not a whole number.
     */
    public static Integer getIntegerValue(final String s) {
        if (s != null) {
            try {
                // Decimals and overflow both fail here: "3.0" and "3000000000" give null, while "
                // 42 " gives 42.
                return Integer.valueOf(s.trim());
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return null;
    }

    /**
     * Two decimals with a dot, e.g. 3.5 gives "3.50".
     */
    public static String formatWithTwoDecimalPlaces(final double value) {
        // Locale.US keeps the decimal point a dot even where the device locale uses a comma.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Upper-cases the first character of the string and leaves the rest as it is.
     */
    public static String capitalizeFirstChar(final String s) {
        if (isEmpty(s)) {
            return s;
        }
        // "shoes" gives "Shoes"; null and "" come back unchanged.
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    /**
     * Upper-cases the first character of every word and leaves the others as they are.
     */
    public static String capitalizeFirstCharInWord(final String s) {
        if (isEmpty(s)) {
            return s;
        }
        final StringBuilder sb = new StringBuilder(s.length());
        boolean wordStart = true;
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            sb.append(wordStart ? Character.toUpperCase(c) : c);
            // The flag comes from the char just copied, so only a char right after whitespace is
            // upper-cased. "x-ray boots" gives "X-ray Boots".
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /**
     * Every word starts upper case and goes on lower case: "EMAIL DELIVERY" gives "Email Delivery".
     */
    public static String titleCase(final String s) {
        if (isEmpty(s)) {
            return s;
        }
        // Lower-casing everything first is what makes the rest of each word lower case.
        return capitalizeFirstCharInWord(s.toLowerCase(Locale.US));
    }

    public static String join(final Object[] parts, final char separator) {
        return join(Arrays.asList(parts), String.valueOf(separator));
    }

    public static String join(final Collection<?> parts, final char separator) {
        return join(parts, String.valueOf(separator));
    }

    /**
     * Null parts give null and an empty collection gives "". Each element goes through
     * StringBuilder.append(Object), so a null element becomes "null".
     */
    public static String join(final Collection<?> parts, final String separator) {
        if (parts == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<?> it = parts.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                // A separator is written only when another element follows, so the result has no
                // trailing separator.
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String createSeparatedString(final String[] parts, final String separator) {
        return join(Arrays.asList(parts), separator);
    }

    /**
     * The entries joined by ", ", e.g. "shoes, socks".
     */
    public static String format(final List<String> parts) {
        return join(parts, ", ");
    }

    /**
     * Joins phrases the way a sentence lists them: "a", "a and b", "a, b, and c". Null when there
     * is no phrase.
     */
    public static String joinEnglishPhrases(final List<String> phrases) {
        if (phrases == null || phrases.isEmpty()) {
            return null;
        }
        final int count = phrases.size();
        if (count == 1) {
            return phrases.get(0);
        }
        if (count == 2) {
            return phrases.get(0) + " and " + phrases.get(1);
        }
        // With three or more phrases, all but the last are joined with ", " and the last follows
        // ", and ". Four phrases give "a, b, c, and d".
        return join(phrases.subList(0, count - 1), ", ") + ", and " + phrases.get(count - 1);
    }
}
