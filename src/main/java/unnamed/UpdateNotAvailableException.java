/*
 * Checked exception with no message, thrown by UpdateDownloader when the credentials prompt is
 * declined.
 */
package unnamed;

public final class UpdateNotAvailableException extends Exception {
}
