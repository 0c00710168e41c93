/*
 * Static helpers for the hybrid SDK: picking a MIME type from a URL path, deleting a file or
 * directory tree, and reading or writing a whole file as UTF-8 text. The read and write helpers
 * print their I/O errors instead of throwing, and readFile returns null when it cannot read.
 */
package tv.panda.hybrid.sdk;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 工具类
 */

public class HybridUtils {

    static String getMime(String url) {
        String mime = "text/html";
        Uri currentUri = Uri.parse(url);
        String path = currentUri.getPath();
        if (path.endsWith(".css")) {
            mime = "text/css";
        } else if (path.endsWith(".js")) {
            mime = "application/x-javascript";
        } else if (path.endsWith(".jpg") || path.endsWith(".gif") || path.endsWith(".png") || path.endsWith(".jpeg")) {
            mime = "image/*";
        }
        return mime;
    }

    /**
     * Deletes without recursion: a directory with children that is not yet expanded has them
     * inserted just before it, so they are handled first and the directory is deleted on its
     * second visit. For root/{a/{x}, f} the list goes [a, f], then [x, a, f]; x, a and f are
     * deleted in turn, then root itself.
     */
    static void deleteFile(File originFile) {
        if (originFile.isDirectory()) {
            File[] files = originFile.listFiles();
            //判断没有子文件直接删除
            if (files == null || files.length < 1) {
                originFile.delete();
                return;
            }
            ArrayList<File> deleteFileList = new ArrayList<>(files.length);
            HashSet<File> expanded = new HashSet<>();
            deleteFileList.addAll(Arrays.asList(files));
            for (int i = 0; i < deleteFileList.size(); i++) {
                File file = deleteFileList.get(i);
                if (file.isDirectory()) {
                    files = file.listFiles();
                    if (files == null || files.length == 0 || !expanded.add(file)) {
                        file.delete();
                    } else {
                        deleteFileList.addAll(i, Arrays.asList(files));
                        //子文件插入到当前位置，-1后下一轮先处理子文件，目录随后再删除
                        i--;
                    }
                } else {
                    file.delete();
                }
            }
        }
        originFile.delete();
    }

    /**
     * 读取本地文件
     *
     * @param file
     * @return
     */
    public static String readFile(File file) {
        // Returns null for a null, missing or unreadable file, or when reading throws before the
        // text is built.
        String rtn = null;
        if (file != null && file.exists() && file.canRead()) {
            BufferedInputStream bis = null;
            InputStreamReader isr = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                isr = new InputStreamReader(bis, "UTF-8");
                int size = (int) file.length();
                // Above 12 KiB the text is read in 4096-char chunks. Smaller files use a char
                // buffer of the byte length, which is never less than the decoded char count. The
                // loop stops at EOF, so 9 bytes holding three 3-byte characters yield a 3-char
                // string.
                if (size > 12 * 1024) {
                    char[] buffer = new char[4 * 1024];
                    StringBuilder result = new StringBuilder(12 * 1024);
                    int n;
                    while (-1 != (n = isr.read(buffer))) {
                        result.append(buffer, 0, n);
                    }
                    rtn = result.toString();
                } else {
                    char[] buffer = new char[size];
                    int n = 0;
                    int r;
                    while (n < size && -1 != (r = isr.read(buffer, n, size - n))) {
                        n += r;
                    }
                    rtn = new String(buffer, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return rtn;
    }

    /**
     * Replaces any existing file at name with the content's UTF-8 bytes. Null content writes
     * nothing, and a missing parent directory only prints a FileNotFoundException.
     */
    static void writeToFile(String content, String name) {
        if (content != null) {
            try {
                File file = new File(name);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    bos.write(content.getBytes("utf-8"));
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
