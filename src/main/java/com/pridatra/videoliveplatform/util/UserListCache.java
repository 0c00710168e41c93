/*
 * Keeps a per-key count map in the app cache directory as one Java-serialized HashMap file, named
 * from rid_from plus USERINFO.dat. Each changing call reads the whole map with loadUserMap,
 * changes it in memory and writes it back with saveUserMap. The synchronized static methods share
 * the class lock, so these read-modify-write cycles do not overlap within one process.
 * sortUsersByTime is separate and orders in-memory User entries.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;

import com.pridatra.videoliveplatform.model.im.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class UserListCache {
    public static String USER_LIST_FILE_NAME = "USERLIST.dat";
    public static String USER_INFO_FILE_NAME = "USERINFO.dat";

    /**
     * Replaces the file's previous contents with the whole map; I/O errors are only printed, so
     * callers get no signal of failure.
     */
    public synchronized static void saveUserMap(Context context, HashMap map, String rid_from) {
        File file = new File(context.getCacheDir().getPath() + "/" + rid_from + "_" + USER_INFO_FILE_NAME);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(map);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized static boolean hasUsers(Context context, String rid_from) {
        HashMap userMap = loadUserMap(context, rid_from);
        if (userMap.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null: a missing file, a failed read or a failed deserialization all give a new
     * empty map. The cast is unchecked, so the stored map is assumed to hold String keys and
     * Integer values.
     */
    public synchronized static HashMap<String, Integer> loadUserMap(Context context, String rid_from) {

        HashMap userMap;
        if (userFileExists(context, rid_from)) {
            File file = new File(context.getCacheDir().getPath() + "/" + rid_from + "_" + USER_INFO_FILE_NAME);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                userMap = (HashMap) ois.readObject();
                ois.close();
            } catch (Exception e) {
                userMap = new HashMap();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            userMap = new HashMap();
        }
        return userMap;
    }

    public static boolean userFileExists(Context context, String rid_from) {
        try {
            File file = new File(context.getCacheDir().getPath() + "/" + rid_from + "_" + USER_INFO_FILE_NAME);
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Starts a new key at 1 and adds one to an existing count, so three calls for the same rid
     * leave 3; the updated map is saved before it is returned.
     */
    public synchronized static HashMap<String, Integer> incrementUser(Context context, String rid, String rid_from) {
        HashMap<String, Integer> userMap = loadUserMap(context, rid_from);
        if (userMap.containsKey(rid) && userMap.get(rid) != null) {
            Integer _value = userMap.get(rid);
            userMap.put(rid, ++_value);
        } else {
            userMap.put(rid, 1);
        }
        saveUserMap(context, userMap, rid_from);
        return userMap;
    }

    /**
     * Writes the file only when the key was present with a non-null value; otherwise the loaded
     * map is returned unchanged.
     */
    public synchronized static HashMap<String, Integer> removeUser(Context context, String rid, String rid_from) {
        HashMap<String, Integer> userMap = loadUserMap(context, rid_from);
        if (userMap.containsKey(rid) && userMap.get(rid) != null) {
            userMap.remove(rid);
            saveUserMap(context, userMap, rid_from);
        }
        return userMap;
    }

    /**
     * Copies the entries into a list and sorts them by User.getTime with the arguments swapped,
     * which gives descending order, so the largest time value comes first. The map itself is not
     * changed.
     */
    public static ArrayList<Map.Entry<String, User>> sortUsersByTime(HashMap<String, User> oldMap) {
        ArrayList<Map.Entry<String, User>> newList = new ArrayList<Map.Entry<String, User>>(oldMap.entrySet());
        Collections.sort(newList, new Comparator() {
            public int compare(Object o1, Object o2) {
                Map.Entry obj1 = (Map.Entry) o1;
                Map.Entry obj2 = (Map.Entry) o2;
                return ((User) obj2.getValue()).getTime().compareTo(((User) obj1.getValue()).getTime());
            }
        });

        return newList;
    }


}
