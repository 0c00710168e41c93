package tv.panda.statistic.telravel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map kept as a serialized object in a file of the app's files folder.
 */
public class ObjectFileCache {

    /**
     * An empty map when the file is missing or unreadable.
     */
    public static LinkedHashMap loadMap(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object o = in.readObject();
                if (o instanceof Map) {
                    return new LinkedHashMap((Map) o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new LinkedHashMap();
    }

    public static void saveMap(Context context, Map map, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new LinkedHashMap(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
