/*
 * decodeText returns its argument unchanged, so a null in gives a null out.
 */
package app.init;

/**
 * The program's hidden-string stage. Every hidden string passes through decodeText; it hands the
 * value on as it is.
 */
public final class Strings {
    public static String decodeText(String text) {
        return text;
    }
}
