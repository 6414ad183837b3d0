/*
 * Wraps String.format with the English locale, so digits and separators never change with the
 * device's language.
 */
package config;

import java.util.Locale;

/** Formats text (the record store's SQL with its table names) independently of the locale. */
public final class TextUtil {
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}
