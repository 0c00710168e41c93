package tv.panda.hudong.library.biz.record.opengl.sensetime.utils;

import android.content.Context;

import com.sensetime.stmobile.STMobileAuthentificationNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks the licence of the face effects SDK: the licence file shipped in the assets must yield an
 * activation code from the SDK.
 */
public class STLicenseUtils {
    private static final String LICENSE_NAME = "SenseME.lic";

    public static boolean checkLicense(Context context) {
        String license = readLicense(context);
        if (license == null || license.isEmpty()) {
            return false;
        }
        int[] resultCode = new int[1];
        String activeCode = STMobileAuthentificationNative.generateActiveCode(context, license, license.length(), resultCode);
        return resultCode[0] == 0 && activeCode != null;
    }

    private static String readLicense(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(LICENSE_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
