/*
 * Creates files and directories from path strings, checks whether a path exists, and copies an
 * input stream into a file after creating its directory, printing copy failures instead of
 * throwing them.
 */
package tv.panda.hudong.library.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {


    /**
     * create a file on sdcard
     */
    public static File creatSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    /**
     * create a directory on sdcard
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdirs();
        return dir;
    }

    /**
     * determine if a file is existing
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }


    /**
     * 从输入流中获取数据写入文件
     */
    public static File write2SDFromInput(String path, String fileName, InputStream is) {
        File file = null;
        OutputStream output = null;
        try {
            // path and fileName are joined with no separator, so path must end with one, e.g.
            // "dl/" + "a.txt".
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp = 0;
            // Copies in 4 KB chunks until read returns -1; the input stream is not closed here, so
            // the caller still owns it.
            while (-1 != (temp = is.read(buffer))) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Null if the file could not be created; otherwise the file is returned even when the copy
        // stopped part way.
        return file;
    }


}
