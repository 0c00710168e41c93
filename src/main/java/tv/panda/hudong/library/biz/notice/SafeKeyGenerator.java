/*
 * Turns a Glide Key into the hex SHA-256 of the bytes the key writes through updateDiskCacheKey.
 * Up to 1000 results are kept in an LRU cache so repeated keys skip hashing.
 */
package tv.panda.hudong.library.biz.notice;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SafeKeyGenerator {
    private final LruCache<Key, String> loadIdToSafeHash = new LruCache<Key, String>(1000);

    public String getSafeKey(Key key) {
        String signature;
        // The lock covers only the get and the put. Hashing runs unlocked, so two threads missing
        // on the same key both compute it, and the second put stores an equal value.
        synchronized (loadIdToSafeHash) {
            signature = loadIdToSafeHash.get(key);
        }
        if (signature == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(messageDigest);
                signature = Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            synchronized (loadIdToSafeHash) {
                loadIdToSafeHash.put(key, signature);
            }
        }
        return signature;
    }
}
