/*
 * Gives any codec a way to report which CompressType it handles.
 */
package push.compress;

import push.compress.PandaCompress.CompressType;

public interface CompressTyped {

	CompressType getCompressType();
}
