package tv.panda.live.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a model file out of the assets to a path on disk.
 */
public final class ModelFileCopier {

    private ModelFileCopier() {
    }

    /**
     * An existing target is kept unless overwrite is true. Answers whether the target is there.
     */
    public static boolean copyModelFile(Context context, String assetName, String targetPath, boolean overwrite) {
        File target = new File(targetPath);
        if (target.exists() && !overwrite) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean copy(Context context, String assetName, String targetPath, boolean overwrite) {
        return copyModelFile(context, assetName, targetPath, overwrite);
    }
}
