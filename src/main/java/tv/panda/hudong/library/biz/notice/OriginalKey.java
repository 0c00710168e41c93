package tv.panda.hudong.library.biz.notice;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Glide cache key built from a string id plus a signature Key. Equality and hash use both fields,
 * and the disk key digests the id's UTF-8 bytes followed by the signature's own data. Neither
 * field may be null, because equals, hashCode and updateDiskCacheKey dereference both.
 */
public class OriginalKey implements Key {
    private final String id;
    private final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            OriginalKey that = (OriginalKey)o;
            return this.id.equals(that.id) && this.signature.equals(that.signature);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines both hashes with the usual 31 multiplier, so keys that are equal hash alike.
        int result = this.id.hashCode();
        result = 31 * result + this.signature.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id goes in first and the signature second; changing this order changes every disk
        // key.
        messageDigest.update(this.id.getBytes("UTF-8"));
        this.signature.updateDiskCacheKey(messageDigest);
    }
}
