/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package ecc;

/** The received code words hold more errors than can be corrected. */
public final class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
