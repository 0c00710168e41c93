/*
 * Appends log messages to text files from one background HandlerThread, so callers of log() do no
 * disk I/O. log() wraps the tag and message in a Log and posts it to WriteHandler. On that thread,
 * WriteHandler picks a "<tag>_<n>.txt" file in the folder and appends the text. The constructor
 * argument is used both in the thread name and as the folder path. A new numbered file is started
 * once the last file reaches the size limit.
 */
package tv.panda.hudong.library.logger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogStrategy implements LogStrategy {

    /**
     * 500 * 1024 = 512000 bytes per file before rotation.
     */
    private static final int MAX_BYTES = 500 * 1024; // 500K

    @NonNull
    private final Handler handler;

    public FileLogStrategy(String fileName) {
        HandlerThread ht = new HandlerThread("HDLogger." + fileName);
        // The thread must be started first, because getLooper returns null for a thread that is
        // not yet alive.
        ht.start();
        handler = checkNotNull(new FileLogStrategy.WriteHandler(ht.getLooper(), fileName, MAX_BYTES));
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        checkNotNull(message);

        // Priority travels as Message.what, but WriteHandler ignores it and writes only the
        // message text.
        handler.sendMessage(handler.obtainMessage(priority, new Log(tag, message)));
    }

    private static <T> T checkNotNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }

        return obj;
    }

    /**
     * The field named fileName carries the tag and becomes the file base name once the logger
     * prefixes are stripped. For example, "HDFILE_HDLOGGER_Net" becomes "HDLOGGER_Net" and then
     * "Net", while "HDFILE_HDLOGGER" stops at "HDLOGGER" because no "HDLOGGER_" follows. Tags
     * without DEFAULT_TAG are kept as they are.
     */
    private class Log {
        public String fileName;
        public String message;

        public Log(String fileName, String message) {
            if (!TextUtils.isEmpty(fileName) && fileName.contains(HDLogger.DEFAULT_TAG)) {
                if (fileName.contains(HDLogger.FILE_TAG_PREFIX)) {
                    fileName = fileName.replace(HDLogger.FILE_TAG_PREFIX + "_", "");
                }
                if (fileName.contains(HDLogger.DEFAULT_TAG)) {
                    fileName = fileName.replace(HDLogger.DEFAULT_TAG + "_", "");
                }
            }
            this.fileName = fileName;
            this.message = message;
        }
    }

    private static class WriteHandler extends Handler {

        @NonNull
        private final String folder;
        private final int maxFileSize;

        WriteHandler(@NonNull Looper looper, @NonNull String folder, int maxFileSize) {
            super(checkNotNull(looper));
            this.folder = checkNotNull(folder);
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            String content = ((Log)msg.obj).message;

            FileWriter fileWriter = null;
            // The file is resolved again for every message, so rotation is checked on each write.
            File logFile = getLogFile(folder, ((Log)msg.obj).fileName);

            try {
                fileWriter = new FileWriter(logFile, true);

                writeLog(fileWriter, content);

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On an I/O error the writer is flushed and closed quietly, and this message is
                // lost.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                    } catch (IOException e1) { /* fail silently */ }
                    try {
                        fileWriter.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        /**
         * This is always called on a single background thread.
         *
         * @param fileWriter an instance of FileWriter already initialised to the correct file
         */
        private void writeLog(@NonNull FileWriter fileWriter, @NonNull String content)
                throws IOException {
            checkNotNull(fileWriter);
            checkNotNull(content);

            fileWriter.append(content);
        }

        private File getLogFile(@NonNull String folderName, @NonNull String tag) {

            checkNotNull(folderName);
            checkNotNull(tag);

            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Counts upward from _0 until a name is free, remembering the last one that exists.
            // For example, with Net_0.txt and Net_1.txt present, existingFile is Net_1 and newFile
            // is Net_2; with no files at all, Net_0.txt is used.
            int newFileCount = 0;
            File newFile = new File(folder, String.format("%s_%s.txt", tag, newFileCount));
            File existingFile = null;
            while (newFile.exists()) {
                existingFile = newFile;
                newFileCount++;
                newFile = new File(folder, String.format("%s_%s.txt", tag, newFileCount));
            }

            // Reuse the last existing file while it is below the size limit
            if (existingFile != null && existingFile.length() < maxFileSize) {
                return existingFile;
            }

            return newFile;
        }
    }
}
