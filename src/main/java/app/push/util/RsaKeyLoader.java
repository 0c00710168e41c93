package app.push.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads a key shipped as a class path resource: the resource holds Base64 keys, one a line, and index
 * picks the line. Null when no resource is named, or the resource or the line is missing.
 */
public class RsaKeyLoader {
    public static byte[] loadKey(String resource, int index) throws Exception {
        if (resource == null || resource.isEmpty()) {
            return null;
        }
        InputStream in = RsaKeyLoader.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String[] lines = new String(out.toByteArray(), "UTF-8").trim().split("\n");
            return index < lines.length ? Base64.decode(lines[index].trim(), Base64.DEFAULT) : null;
        } finally {
            in.close();
        }
    }
}
