/*
 * Abstract base that holds a compression type and a charset for codecs acting as both Compressor
 * and Decompressor, with a toString such as "[ compression:zlib ]".
 */
package push.compress;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;

import push.compress.PandaCompress.CompressType;

public abstract class BaseCodec implements Compressor, Decompressor {
	private static Charset defaultCharset = Charset.defaultCharset();

	private CompressType compressType;
	private Charset charset = defaultCharset;

	public BaseCodec(@NonNull CompressType compressType) {
		this(compressType, defaultCharset);
	}

	public BaseCodec(@NonNull CompressType compressType, Charset charset) {
		this.compressType = compressType;
		// A null charset falls back to the JVM default charset, captured when the class loads.
		this.charset = charset == null ? BaseCodec.defaultCharset : charset;
	}

	@Override
	public CompressType getCompressType() {
		return compressType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append("[ ").append("compression:").append(compressType.getLabel())
				.append(" ]");

		return sb.toString();
	}
}
