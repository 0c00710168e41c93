/*
 * Uploads every entry found in the app cache's "upload" directory and deletes each entry once its
 * upload gets a successful HTTP response. onCreate sets the directory path and the OkHttp
 * uploader; both stay unset when no application context is available, and then nothing is
 * uploaded. The uploads are asynchronous, so onHandleIntent returns before any of them finishes.
 * Results arrive on OkHttp callback threads.
 */
package tv.panda.rbi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.panda.rbi.http.HttpClientFactory;
import tv.panda.rbi.http.OkHttpHelper;

public class XLogService extends IntentService {


    String uploadDir = "";
    OkHttpHelper uploader;

    public XLogService() {
        super("XLogService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getApplicationContext() != null) {
            // If onCreate leaves this empty, new File("") does not exist, so onHandleIntent skips
            // all work.
            uploadDir = getApplicationContext().getCacheDir()+"/upload";
            uploader = new OkHttpHelper(getApplicationContext(),HttpClientFactory.getClient(getApplicationContext()));
        }
    }

    /**
     * Any Throwable from starting the service is swallowed.
     */
    public static void startUploadService(Context context) {
        try {
            Intent intent = new Intent(context, XLogService.class);
            context.startService(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            File mUploadFile = new File(uploadDir);
            // The path must exist and must not be a plain file.
            if (mUploadFile != null && mUploadFile.exists() && !mUploadFile.isFile()) {
                File[] subfiles = mUploadFile.listFiles();
                if (subfiles!=null && subfiles.length>0) {
                    if (uploader!=null) {
                        // Each entry is uploaded, including subdirectories, since listFiles does
                        // not filter them out.
                        for (final File subfile : subfiles) {
                            uploader.uploadAsync("https://upload.example/client",subfile,new Callback(){

                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        subfile.delete();
                                    }
                                    // The response is closed in both outcomes to release its
                                    // connection.
                                    response.close();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

}
