/*
 * Loads one image from each of four sources through the shared ImageLoader and shows each in its
 * own drawee view: an asset URI, a file in the app's internal files directory, a drawable resource
 * and a network URL. onCreate binds the views before starting the four loads, because every
 * callback writes to one of them; the loads do not depend on each other. Each success callback
 * skips a null or recycled bitmap, logs the width and height of a usable one and sets it on its
 * view. Failures and cancellations are only logged.
 */
package tv.panda.live.panda.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import tv.panda.live.image.ImageLoadCallback;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;

public class DemoActivity extends AppCompatActivity {
    private static final int LOGO_ICON_RES = R.drawable.pl_libpanda_panda_logo_icon;
    private static final String TAG = DemoActivity.class.getSimpleName();
    private SimpleDraweeView networkImage;
    private SimpleDraweeView resImage;
    private SimpleDraweeView fileImage;
    private SimpleDraweeView uriImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_panda_demo_activity_layout);
        // Views must be bound before the loads start, since each callback calls setImageBitmap on
        // a field set here.
        initViews();
        loadUriImage();
        loadFileImage();
        loadResImage();
        loadNetworkImage();
    }

    private void initViews() {
        networkImage = (SimpleDraweeView) findViewById(R.id.iv_demo_network);
        resImage = (SimpleDraweeView) findViewById(R.id.iv_demo_res);
        fileImage = (SimpleDraweeView) findViewById(R.id.iv_demo_file);
        uriImage = (SimpleDraweeView) findViewById(R.id.iv_demo_uri);

    }

    /**
     * The URL is fixed; a failed or cancelled request only logs, leaving networkImage empty.
     */
    private void loadNetworkImage(){
        String imageURL = "https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png";
        ImageLoader.getInstance().loadUrl(imageURL, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap resultBitmap) {
                // Only this callback logs the null or recycled case; the other three return
                // without logging.
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    Log.e(TAG,"onFailure:resultBitmap==null || resultBitmap.isRecycled()");
                    return;
                }
                Log.d(TAG,"loadNetWorkImage resultBitmap.getWidth:" + resultBitmap.getWidth());
                Log.d(TAG,"loadNetWorkImage resultBitmap.getHeight:" + resultBitmap.getHeight());
                networkImage.setImageBitmap(resultBitmap);
            }

            @Override
            public void onFailure(Uri uri, Throwable throwable) {
                Log.e(TAG,"loadNetWorkImage onFailure:" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(Uri uri) {
                Log.e(TAG,"loadNetWorkImage onCancel:");
            }
        });
    }

    private void loadResImage() {
        ImageLoader.getInstance().loadResource(LOGO_ICON_RES, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap resultBitmap) {
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    return;
                }
                Log.d(TAG,"loadResImage resultBitmap.getWidth:" + resultBitmap.getWidth());
                Log.d(TAG,"loadResImage resultBitmap.getHeight:" + resultBitmap.getHeight());
                resImage.setImageBitmap(resultBitmap);
            }

            @Override
            public void onFailure(android.net.Uri uri, Throwable throwable) {
                Log.e(TAG,"loadResImage onFailure:" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(Uri uri) {
                Log.e(TAG,"loadResImage onCancel:");
            }
        });
    }

    private void loadFileImage() {
        // The path joins the internal files directory and a fixed PNG name with '/'. Nothing here
        // creates the file, so it must already be present for fileImage to show anything.
        File file = getApplicationContext().getFilesDir();
        String parsePath = file.getAbsolutePath();
        Log.d(TAG,"filepath:" + parsePath);
        String fileImagePath = parsePath + "/jdoe.png";
        Log.d(TAG,"fileImagePath:" + fileImagePath);

        ImageLoader.getInstance().loadFile(new File(fileImagePath), new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap resultBitmap) {
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    return;
                }
                Log.d(TAG,"loadFileImage resultBitmap.getWidth:" + resultBitmap.getWidth());
                Log.d(TAG,"loadFileImage resultBitmap.getHeight:" + resultBitmap.getHeight());
                fileImage.setImageBitmap(resultBitmap);
            }

            @Override
            public void onFailure(android.net.Uri uri, Throwable throwable) {
                Log.e(TAG,"loadFileImage onFailure:" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(android.net.Uri uri) {
                Log.e(TAG,"loadFileImage onCancel:");
            }
        });
    }

    private void loadUriImage(){
        // Goes through buildUri's builder branch, because the scheme "asset" is not empty.
        Uri uri = buildUri("pl_libpanda_panda_pay_dm_icon.png","asset");
        ImageLoader.getInstance().loadUri(uri, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Uri uri, Bitmap resultBitmap) {
                if (resultBitmap == null || resultBitmap.isRecycled()) {
                    return;
                }
                Log.d(TAG,"loadUriImage resultBitmap.getWidth:" + resultBitmap.getWidth());
                Log.d(TAG,"loadUriImage resultBitmap.getHeight:" + resultBitmap.getHeight());
                uriImage.setImageBitmap(resultBitmap);
            }

            @Override
            public void onFailure(android.net.Uri uri, Throwable throwable) {
                Log.e(TAG,"loadUriImage onFailure:" + throwable.getLocalizedMessage());
            }

            @Override
            public void onCancel(android.net.Uri uri) {
                Log.e(TAG,"loadUriImage onCancel:");
            }
        });
    }

    /**
     * An empty scheme parses path as a whole URI string. Otherwise the scheme and path are set
     * separately: for example, ("a.png", "asset") gives scheme asset and path a.png, and the path
     * is never parsed for a scheme of its own.
     */
    private Uri buildUri(@NonNull String path,@NonNull String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return Uri.parse(path);
        }else {
            return new Uri.Builder().scheme(scheme).path(path).build();
        }
    }

}
