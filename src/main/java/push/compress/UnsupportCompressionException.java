/*
 * Checked exception that getCodec throws for a null or unhandled compression type.
 */
package push.compress;

public class UnsupportCompressionException extends Exception {
	public UnsupportCompressionException(String detailMessage) {
		super(detailMessage);
	}
}
