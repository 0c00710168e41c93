/*
 * Packs a file or folder tree into a zip archive and unpacks, lists or streams the entries of an
 * existing one, using the java.util.zip streams. UnZipFolder and ZipFolder are static
 * synchronized, so they share the class lock and never run at the same time in one process.
 * ZipFolder walks the source tree through the recursive ZipFiles. Entry names containing "../" are
 * skipped both when extracting and when listing.
 */
package tv.panda.hudong.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

  /**
   * Extracts every entry into targetDir, creating parent folders as needed and overwriting files
   * that already exist. Only the last level of targetDir is created, with mkdir, so its parent
   * must already exist.
   */
  public static synchronized void UnZipFolder(String zipFile, String targetDir) throws Exception {
    File file = new File(targetDir);
    if (!file.exists()) {
      file.mkdir();
    }
    ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
    try {
    ZipEntry zipEntry;
    while ((zipEntry = inZip.getNextEntry()) != null) {
      String szName = zipEntry.getName();
      // skip entries that would escape the target directory
      if (szName.contains("../")) {
        continue;
      }
      if (zipEntry.isDirectory()) {
        // drop the trailing separator
        szName = szName.substring(0, szName.length() - 1);
        File folder = new File(targetDir + File.separator + szName);
        folder.mkdirs();
      } else {
        File file1 = new File(targetDir + File.separator + szName);
        file1.getParentFile().mkdirs();
        file1.createNewFile();
        // get the output stream of the file
        FileOutputStream out = new FileOutputStream(file1);
        // read on a ZipInputStream returns -1 at the end of the current entry, not of the whole
        // archive, so this loop copies exactly one file.
        int len;
        byte[] buffer = new byte[1024];
        // read (len) bytes into buffer
        while ((len = inZip.read(buffer)) != -1) {
          // write (len) byte from buffer at the position 0
          out.write(buffer, 0, len);
          out.flush();
        }
        out.close();
      }
    }
    } finally {
      inZip.close();
    }
  }

  /**
   * Entry names are relative to the source's parent, so the source's own name becomes the top path
   * element. For example, zipping /a/b/dir yields entries such as dir/x.txt.
   */
  public synchronized static void ZipFolder(String srcFileString, String zipFileString)
      throws Exception {
    ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
    File file = new File(srcFileString);
    ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
    outZip.finish();
    outZip.close();
  }

  /**
   * Writes folderString+fileString. A file becomes one entry named fileString; a folder recurses
   * into each child, with the name extended by a separator. An empty folder gets a single entry
   * ending in a separator, so it survives extraction as a directory.
   */
  private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
      throws Exception {
    if (zipOutputSteam == null) {
      return;
    }
    File file = new File(folderString + fileString);
    if (file.isFile()) {
      ZipEntry zipEntry = new ZipEntry(fileString);
      FileInputStream inputStream = new FileInputStream(file);
      zipOutputSteam.putNextEntry(zipEntry);
      int len;
      byte[] buffer = new byte[4096];
      while ((len = inputStream.read(buffer)) != -1) {
        zipOutputSteam.write(buffer, 0, len);
      }
      inputStream.close();
      zipOutputSteam.closeEntry();
    } else {
      // file.list() returns null when the path does not exist or cannot be read, so the length
      // check here needs an existing, readable folder.
      String fileList[] = file.list();
      if (fileList.length <= 0) {
        ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
        zipOutputSteam.putNextEntry(zipEntry);
        zipOutputSteam.closeEntry();
      }
      for (int i = 0; i < fileList.length; i++) {
        ZipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
      }
    }
  }

  /**
   * Opens one entry by its exact name and returns a stream over it. The wrapper's close also
   * closes the ZipFile, so the caller must close the stream to release the archive.
   */
  public static InputStream UpZip(String zipPath, String config_file) throws Exception {
    final java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipPath);
    return new FilterInputStream(zipFile.getInputStream(zipFile.getEntry(config_file))) {
      @Override
      public void close() throws IOException {
        try {
          super.close();
        } finally {
          zipFile.close();
        }
      }
    };
  }

  /**
   * Lists entries as relative File objects built from their names only; nothing is written to
   * disk. isGetDir and isGetFile choose whether directory and file entries are included, and
   * directory names lose their trailing separator.
   */
  public static List<File> GetFileList(String zipPath, boolean isGetDir, boolean isGetFile)
      throws Exception {
    List<File> fileList = new ArrayList<>();
    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
    ZipEntry zipEntry;
    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
      String szName = zipEntry.getName();
      if (szName.contains("../")) {
        continue;
      }
      if (zipEntry.isDirectory()) {
        // drop the trailing separator
        szName = szName.substring(0, szName.length() - 1);
        File folder = new File(szName);
        if (isGetDir) {
          fileList.add(folder);
        }
      } else {
        File file1 = new File(szName);
        if (isGetFile) {
          fileList.add(file1);
        }
      }
    }
    zipInputStream.close();
    return fileList;
  }
}
