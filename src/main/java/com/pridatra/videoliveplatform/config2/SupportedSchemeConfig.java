/*
 * Keeps the list of supported schemes from the config JSON in a static cache and persists it in
 * ConfigStore as Base64 of the Java-serialized list. applySupportedSchemeConfig replaces both
 * copies. isSchemeSupported loads the cache from the store on first use if nothing has set it,
 * then does an exact string match.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportedSchemeConfig {
    /**
     * Null until applied or first loaded.
     */
    private static List<String> supportedSchemes;

    public static void applySupportedSchemeConfig(Context context, JSONObject jsonConf, String md5) {
        try {
            List<String> schemes = new ArrayList<>();
            // A missing "supported_scheme" object throws and leaves the cache and store unchanged.
            // A missing "scheme" array yields an empty list, which encodes to "" and is stored as
            // "". Empty entries are skipped, so ["http","","https"] keeps two schemes.
            JSONObject plugins = jsonConf.getJSONObject("supported_scheme");
            JSONArray listArr = plugins.optJSONArray("scheme");
            if (listArr != null) {
                for (int i = 0; i < listArr.length(); i++) {
                    String sc = listArr.optString(i);
                    if (!TextUtils.isEmpty(sc)) {
                        schemes.add(sc);
                    }
                }
            }
            supportedSchemes = schemes;

            String cvtString = encodeSchemes(supportedSchemes);
            ConfigStore.putString("supported_scheme", cvtString);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" for a null or empty list, or on any failure. Otherwise the ObjectOutputStream
     * bytes are Base64-encoded with DEFAULT flags, which break long output into lines.
     */
    private static String encodeSchemes(List<String> data) {
        String cvtString = "";
        try {
            if (data != null && data.size() > 0) {
                ByteArrayOutputStream mobileData = new ByteArrayOutputStream();
                ObjectOutputStream objs = new ObjectOutputStream(mobileData);
                objs.writeObject(data);
                cvtString = new String(Base64.encode(mobileData.toByteArray(), Base64.DEFAULT));
                objs.close();
            }
        } catch (Exception e) {
        }
        return cvtString;
    }

    /**
     * Reverses encodeSchemes; an empty string or a failed read gives an empty list. The cast is
     * unchecked, so the element type depends only on what was serialized.
     */
    private static List<String> decodeSchemes(String data) {
        List<String> ret = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(data)) {
                byte[] mobileData = Base64.decode(data.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream mobile = new ByteArrayInputStream(mobileData);
                ObjectInputStream is = new ObjectInputStream(mobile);
                ret = (List) is.readObject();
                is.close();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * A null or empty scheme returns false. Matching is case-sensitive, so "HTTP" does not match
     * "http". Once the cache is non-null, the store is not read again.
     */
    public static boolean isSchemeSupported(String scheme) {
        boolean result = false;
        if (!TextUtils.isEmpty(scheme)) {
            if (supportedSchemes == null) {
                String cvtString = ConfigStore.getString("supported_scheme", "");
                supportedSchemes = decodeSchemes(cvtString);
            }
            if (supportedSchemes != null && supportedSchemes.size() != 0) {
                Iterator<String> iterator = supportedSchemes.iterator();
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if (scheme.equals(s)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
