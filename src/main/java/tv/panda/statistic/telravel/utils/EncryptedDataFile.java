package tv.panda.statistic.telravel.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The device-info snapshots waiting for upload, one JSON object a line, in the app's private files
 * folder; they are encrypted as a whole when UploadDataService sends them.
 */
public class EncryptedDataFile {
    private static final String FILE_NAME = "device_info_data";

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public static long getFileLength(Context context) {
        return file(context).length();
    }

    /**
     * Adds a line and returns the file's new length.
     */
    public static long append(Context context, String line) {
        try (FileOutputStream out = new FileOutputStream(file(context), true)) {
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFileLength(context);
    }

    public static List<String> readLines(Context context) {
        List<String> lines = new ArrayList<>();
        File f = file(context);
        if (!f.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * The stored objects; lines that are not JSON are skipped. Null when there are none.
     */
    public static JSONArray readJsonArray(Context context) {
        JSONArray array = new JSONArray();
        for (String line : readLines(context)) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            try {
                array.put(new JSONObject(line));
            } catch (Exception e) {
                // skip a damaged line
            }
        }
        return array.length() > 0 ? array : null;
    }

    public static void delete(Context context) {
        file(context).delete();
    }
}
