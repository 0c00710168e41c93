package tv.panda.rbi.device;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * 获取文件行列表
     */
    public static List<String> readLines(String fileName) {
        File file = new File(fileName);
        List<String> reads = null;
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            reads = new ArrayList<String>();

            String tempString = null;
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            while ((tempString = reader.readLine()) != null) {
                tempString = AesHelper.decrypt(tempString, "", "".getBytes());// 解密
                reads.add(tempString);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                }
            }
        }
        return reads;
    }

    public static String readLastLine(String fileName) {
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        String lastLine = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            String tempString = null;
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            while ((tempString = reader.readLine()) != null) {
                lastLine = tempString;
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                }
            }

        }

        return lastLine;
    }

    public static long appendLine(String destPath, String str) {
        try (RandomAccessFile randomFile = new RandomAccessFile(destPath, "rw")) {
            long fileLength = 0;
            randomFile.seek(randomFile.length());
            randomFile.writeBytes(AesHelper.encrypt(str, "") + "	\n");
            fileLength = randomFile.length();
            return fileLength;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getFileLength(String fileName) {
        return getFileSize(fileName);
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String fileName) {
        long length = 0;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                length = file.length();
            }
        }
        return length;
    }

    /**
     * 获取目录文件占用空间
     */
    public static long getDirSize(File dir) {
        long dirSize = 0;
        try {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        dirSize += getDirSize(files[i]);
                    } else {
                        dirSize += files[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dirSize;
    }
    

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        deleteRecursive(filePath);
    }

    /**
     * 重命名文件
     */
    public static void renameFile(String destFile, String sourceFile) {
        File oldfile = new File(destFile);
        File newfile = new File(sourceFile);
        oldfile.renameTo(newfile);
    }

    /**
     * 递归删除文件
     */
    public static void deleteRecursive(String fromFile) {
        File file = new File(fromFile);
        if (!file.exists())return;
        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            for (File ff : files) {
                deleteRecursive(ff.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 创建目录
     */
    public static void createDir(String logDir) {
        File file = new File(logDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
