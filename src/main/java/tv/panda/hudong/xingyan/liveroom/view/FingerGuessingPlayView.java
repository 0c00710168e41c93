/*
 * Plays a two-sided frame animation from PNG assets, with a host image on the left and a player
 * image beside it. play() stores the listener and the two skin names and restarts the counters.
 * Each onDraw then advances one frame, draws it, and schedules the next redraw 40 ms later. At the
 * last frame, finish() restores normal drawing and calls the listener. The early frames come from
 * shared common folders and the final frames from folders named after each side's skin.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;

import tv.panda.hudong.xingyan.R;

public class FingerGuessingPlayView extends AppCompatImageView {

    public FingerGuessingPlayView(Context context) {
        this(context, null);
    }

    public FingerGuessingPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private Context context;

    private AssetManager assets;

    private Paint paint;

    private String basePath = "fingerguessingico/";
    private int cycleCount = 1;
    private int frameIndex = -1;

    private int commonEndFrame = 17;
    private int endFrame = 22;

    private OnPlayEndListener listener;

    private String hostSkin;
    private String playerSkin;
    private Matrix matrix;

    public FingerGuessingPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        this.context = context;
        paint = new Paint();

        assets = this.context.getResources().getAssets();

        clearance = this.context.getResources().getDimensionPixelSize(R.dimen.finger_guessing_play_clearance);
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.finger_guessing_play_image_width);
    }

    public void play(OnPlayEndListener listener, String hostSkin, String playerSkin) {

        this.listener = listener;
        this.hostSkin = hostSkin;
        this.playerSkin = playerSkin;

        cycleCount = 1;
        frameIndex = 0;

        commonEndFrame = 17;
        endFrame = 22;

        postInvalidate();

    }

    private int clearance; //主播和玩家图像之间的间距
    private int imageWidth; //图像宽度

    @Override
    protected void onDraw(Canvas canvas) {

        if (-1 == frameIndex) {
            super.onDraw(canvas);
            return;
        }

        //回到共同起点
        if (commonEndFrame == frameIndex) {
            // Trace: common frames 1..17 play first. Reaching 17 sets cycleCount to 2 and resets
            // to 0, so they play again. Reaching 17 a second time sets cycleCount to 3 with no
            // reset, and frames 18..22 then come from the skin folders.
            cycleCount++;
            if (2 == cycleCount) {
                frameIndex = 0;
            }
        }

        // Every onDraw advances a frame, so any extra redraw, such as one from refresh(), also
        // moves the animation forward.
        frameIndex++;

        Bitmap hostBitmap = null;
        Bitmap playerBitmap = null;

        String hostPath = "";
        String playerPath = "";

        //进入共同path
        if (commonEndFrame >= frameIndex && 2 >= cycleCount) {
            hostPath = basePath + "common_host/" + frameIndex + ".png";
            playerPath = basePath + "common_player/" + frameIndex + ".png";
        } else {
            hostPath = basePath + hostSkin + "_host/" + frameIndex + ".png";
            playerPath = basePath + playerSkin + "_player/" + frameIndex + ".png";
        }

        if (null == matrix) {
            matrix = new Matrix();
        }

        hostBitmap = loadBitmap(hostPath);

        if (null != hostBitmap) {
            // A 300 px wide bitmap with imageWidth 150 gives scale 0.5; the player image reuses
            // the same matrix.
            float scale = 1.0f;
            if (hostBitmap.getWidth() != imageWidth) {
                scale = (float) imageWidth / hostBitmap.getWidth();
            }

            matrix.postScale(scale, scale);

            canvas.save();
            canvas.drawBitmap(hostBitmap, matrix, paint);
            canvas.restore();
        }

        playerBitmap = loadBitmap(playerPath);

        if (null != playerBitmap && null != hostBitmap) {

            // Moves the scaled image right by one image width plus the gap; the player is drawn
            // only if the host bitmap also loaded.
            matrix.postTranslate(imageWidth + clearance, 0);

            canvas.save();
            canvas.drawBitmap(playerBitmap, matrix, paint);
            canvas.restore();

        }

        if (frameIndex != endFrame) {
            postInvalidateDelayed(40);
        } else if (frameIndex == endFrame) {
            finish();
        }
        // Cleared so the next frame starts from identity instead of compounding scale and shift
        // across frames.
        matrix = null;

    }

    private void finish() {

        // Setting -1 ends the redraw chain and makes onDraw fall back to normal image drawing.
        frameIndex = -1;
        matrix = null;

        if (null == listener) {
            return;
        }

        listener.onPlayEnd();

    }

    public void refresh() {

        postInvalidate();

    }

    /**
     * Returns null if assets are missing or if opening or decoding fails; the stream is closed
     * either way.
     */
    private Bitmap loadBitmap(String path) {

        Bitmap bitmap = null;

        if (null == assets) {
            return bitmap;
        }

        InputStream inputStream = null;

        try {

            inputStream = assets.open(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    public interface OnPlayEndListener {

        public void onPlayEnd();

    }

}
