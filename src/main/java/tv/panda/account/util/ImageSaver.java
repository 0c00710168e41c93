/*
 * Resolves directories nested as files-dir/sign/subDir inside the app's internal storage, creating
 * them on request, and writes bitmaps into a given directory. A directory that is missing and not
 * created comes back as "", so callers should check for empty before saving. saveBitmap compresses
 * into the file and deletes it again when compression does not succeed.
 */
package tv.panda.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    /**
     * Returns the existing path, the new path when bCreate is true and mkdirs succeeds, or ""
     * otherwise.
     */
    public static String getSignDir(Context context, String sign, boolean bCreate) {

        String ret = "";
        File filesDir = context.getFilesDir();
        String dir = filesDir.getPath() + File.separator + sign;
        File signDir = new File(dir);
        if (signDir.exists())
            ret = signDir.getPath();
        else {
            if (bCreate) {
                if (signDir.mkdirs())
                    ret = signDir.getPath();
            }
        }
        return ret;
    }

    public static String getSubDir(Context context, String sign, String subDir, boolean bCreate) {
        String retDir = "";
        // The sign directory is resolved or created first; if that gives "", subDir is never
        // looked at and "" is returned.
        String signDir = getSignDir(context, sign, bCreate);
        if (!TextUtils.isEmpty(signDir)) {
            String dir = signDir + File.separator + subDir;
            File fileDir = new File( dir );
            if( fileDir.exists())
            {
                retDir = fileDir.getPath();
            }
            else
            {
                if( bCreate )
                {
                    if( fileDir.mkdirs() )
                        retDir = fileDir.getPath();
                }
            }
        }

        return retDir;
    }

    public static boolean saveBitmap(Bitmap bitmap, String dir, String filename) {
        // Defaults to PNG at quality 100.
        return saveBitmap(bitmap, dir, filename, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Returns true only when compress reports success; an existing file is overwritten because
     * FileOutputStream truncates it.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String filename, Bitmap.CompressFormat format, int quanlity) {
        boolean bRet = false;
        FileOutputStream stream = null;

        try {
            File file = new File(dir, filename);
            // If dir does not exist, createNewFile throws, the outer catch handles it, and the
            // result is false.
            if(!file.exists())
                file.createNewFile();

            try {
                stream = new FileOutputStream( file );
                bRet = bitmap.compress(format, quanlity, stream);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if(stream != null)
                        stream.close();

                    // A failed or thrown compression deletes the partly written file so that no
                    // broken image is left behind.
                    if( !bRet )
                        file.delete();
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bRet;
    }

}
