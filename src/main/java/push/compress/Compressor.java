/*
 * Marker type for compressors; it adds nothing beyond reporting the CompressType.
 */
package push.compress;

public interface Compressor extends CompressTyped {
}
