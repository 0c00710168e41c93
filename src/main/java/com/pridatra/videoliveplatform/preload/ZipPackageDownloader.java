/*
 * Fetches a zip archive into a folder under the app's files dir, verifies it by MD5 and unpacks it
 * in place, all from inside the constructor. download skips the fetch when a file with the right
 * MD5 is already there; otherwise it deletes any stale copy and fetches through FileDownloader.
 * The archive is deleted again when its hash does not match, when unpacking fails, or when
 * unpacking yields nothing. On success it stays in place, so the next run can skip the fetch.
 * unzip refuses entries that would land outside the target folder.
 */
package com.pridatra.videoliveplatform.preload;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipPackageDownloader {
    public ZipPackageDownloader(Context context, String dirPath, String url, String md5) {
        // dirPath is expected to start and end with a separator, as "/gifteffectpackage/" does,
        // because file names are appended to it without one.
        String giftPackageDir = context.getFilesDir() + dirPath;
        File file = new File(giftPackageDir.trim());
        //如果文件夹不存在
        if (!file.exists()) {
            //创建文件夹
            file.mkdir();
        }
        download(url, md5, giftPackageDir);
    }

    public synchronized void download(String url, String md5, String giftPackageDir) {
        // The archive name is the URL's last segment, e.g. ".../fx/heart.zip" gives "heart.zip"
        // and an unpacked folder "heart".
        String filename = fileNameFromUrl(url);
        File zipFile = new File(giftPackageDir + filename);
        // 下载前校验md5值，如果在本地已存在并且md5相同，无需重复下载
        if (zipFile.exists()) {
            String fileMD5 = computeMd5(zipFile);
            // Hex digests from computeMd5 are lowercase, so this comparison only matches an
            // expected MD5 written in lowercase.
            if (fileMD5.equals(md5)) {
                return;
            } else {
                zipFile.delete();
            }
        }
        boolean success = FileDownloader.getInstance().downloadFile(url, zipFile);
        if (success) {
            // A hash mismatch after download deletes the file and stops, so a corrupt archive is
            // never unpacked.
            if (zipFile.exists() && !computeMd5(zipFile).equals(md5)) {
                zipFile.delete();
                return;
            }
            if (zipFile.exists()) {
                try {
                    File outPathFile = new File(giftPackageDir + stripExtension(filename));
                    if (!outPathFile.exists()) {
                        outPathFile.mkdir();
                    }
                    // Entries are extracted into giftPackageDir itself, not into the folder
                    // created above. That folder ends up non-empty only when the archive's entries
                    // sit under a top-level folder with the archive's base name. Otherwise the
                    // archive is deleted, so the next run downloads it again.
                    unzip(giftPackageDir + filename, giftPackageDir);
                    File outFile = new File(giftPackageDir + stripExtension(filename));
                    File[] outFilefiles = outFile.listFiles();
                    if (null == outFilefiles || 0 == outFilefiles.length) {
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    // Any unpack failure, including stripExtension throwing for a name without a
                    // dot, deletes the archive so it is fetched again later.
                    zipFile.delete();
                    e.printStackTrace();
                }
            }
        } else {
            // Whatever the failed download left behind is removed, so the existence check at the
            // top never hashes it.
            zipFile.delete();
        }
    }

    public synchronized void unzip(String zipFileString, String outPathString) throws Exception {
        File outPathFile = new File(outPathString);
        if (!outPathFile.exists()) {
            outPathFile.mkdir();
        }
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName = "";

        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Entries containing "../" are skipped before any path is built; isInsideDir below
                // checks the resolved path as well.
                if (szName.contains("../")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    if (!isInsideDir(outPathFile, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(outPathString + File.separator + szName);
                    if (!isInsideDir(outPathFile, file)) {
                        continue;
                    }
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so the outer loop then moves on to the next entry.
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * Reads the file in 10 MB chunks and returns the digest as 32 lowercase hex digits. BigInteger
     * drops leading zeros, so they are added back; a digest starting with byte 0x0a would
     * otherwise print only 31 digits. A null or missing file, or any read failure, returns "",
     * which never equals a real 32-digit MD5.
     */
    private String computeMd5(File file) {
        MessageDigest messageDigest = null;
        String value = "";
        RandomAccessFile in = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            if (file == null) return "";
            if (!file.exists()) return "";
            int DEFAULT_BUFFER_SIZE = 10 * 1024 * 1024;//10M
            in = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            BigInteger bi = new BigInteger(1, messageDigest.digest());
            value = bi.toString(16);
            while (value.length() < 32) {
                value = "0" + value;
            }
            return value;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * added after dirPath stops a sibling such as "/files/pkgX" from matching "/files/pkg".
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    private String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private String stripExtension(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf("."));
    }
}
