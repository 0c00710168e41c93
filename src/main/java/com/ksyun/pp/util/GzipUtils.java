/*
 * Gzip compresses a string into a binary string and back. compress encodes the text with the
 * platform default charset, gzips it, and maps each output byte to one char through ISO-8859-1;
 * uncompress reverses both steps. Null or empty input is returned as is, and any failure is logged
 * and yields null.
 */
package com.ksyun.pp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static String compress(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        ByteArrayOutputStream bout = null;
        GZIPOutputStream gout = null;

        try {
            bout = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(bout);
            gout.write(path.getBytes());
            // Closing writes the gzip trailer into bout, so it must come before toString; the
            // second close in finally is then harmless.
            gout.close();

            return bout.toString("ISO-8859-1");
        } catch (Exception e) {
            KcgLogger.error("Zip", "compress. " + e.toString());
            return null;
        } finally {
            IoUtils.closeQuietly(bout);
            IoUtils.closeQuietly(gout);
        }
    }

    public static String uncompress(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        ByteArrayInputStream bin = null;
        ByteArrayOutputStream bout = null;
        GZIPInputStream gin = null;

        try {

            bin = new ByteArrayInputStream(path.getBytes("ISO-8859-1"));
            gin = new GZIPInputStream(bin);
            bout = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int num;
            // read returns -1 at end of stream, which ends the loop; a count of 0 just writes
            // nothing.
            while ((num = gin.read(buf)) >= 0) {
                bout.write(buf, 0, num);
            }

            return bout.toString();
        } catch (Exception e) {
            KcgLogger.error("Zip", "uncompress. " + e.toString());
            return null;
        } finally {
            IoUtils.closeQuietly(bout);
            IoUtils.closeQuietly(gin);
            IoUtils.closeQuietly(bin);
        }
    }
}
