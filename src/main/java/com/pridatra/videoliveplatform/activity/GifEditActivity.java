/*
 * Lets the user choose a time span and a crop rectangle over a locally stored m3u8 recording, then
 * turns that choice into a watermarked GIF. onCreate reads the folder path, room id and key-frame
 * list from the intent, and initViews wires the views and starts looping playback plus a 250 ms
 * timer that restarts playback once the position passes endPosition. The first render-start event
 * records the duration and the displayed video rectangle for the drag views. Later render-start
 * events seek or speed up toward startPosition while a cover may hide the jump. A make-GIF click
 * renders the room label to a PNG and runs the native conversion on a worker thread, which reports
 * back through messageHandler to show the share dialog or a failure toast.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api.PandaApi;
import com.pridatra.videoliveplatform.api.XKeyFrames;
import com.pridatra.videoliveplatform.api.XSize;
import com.pridatra.videoliveplatform.dialog.GifEditShareDialog;
import com.pridatra.videoliveplatform.util.VideoPlayerHelper;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.view.gifedit.DragScaleView;
import com.pridatra.videoliveplatform.view.gifedit.GifEditDragScaleView;
import com.pridatra.videoliveplatform.view.gifedit.GifEditMarkView;
import com.pridatra.videoliveplatform.view.gifedit.GifTranslucentMaskView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.AppServices;

/**
 * GIF图编辑页,可先保存为小视频后,再剪切为gif图
 */
public class GifEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private IjkVideoView videoView;
    /**
     * Appended directly to gifEditPath with no separator added, both for playback and for
     * conversion.
     */
    private String destFileName = "dest.m3u8";
    private ImageView videoCover;
    private GifTranslucentMaskView maskView;
    private GifImageView videoLoadingView;
    /**
     * Filled with the whole number of seconds in videoDuration once the first frame renders.
     */
    private String selectHintFormat = "↓从过去%ds中选择你要裁剪的时间段";
    /**
     * Filled by updateSelectHint with the clamped selection length in seconds, to one decimal
     * place.
     */
    private String selectLengthFormat = "选取时长：%.1fs";

    protected Timer progressTimer;
    protected ProgressTimerTask progressTask;
    /**
     * Set in onCreate; the first render-start event clears it and sets durationReady, and make-GIF
     * clicks are ignored until then.
     */
    private boolean waitingForDuration = false;
    private boolean durationReady = false;
    /**
     * The selection in milliseconds; these defaults hold until the drag view first reports a
     * range.
     */
    private int startPosition = 0;
    private int endPosition = 6000;
    private int videoDuration = 15000;
    private Handler messageHandler = null;
    private TextView selectFrameInfo;
    private GifImageView bufferingView;
    /**
     * -1 released, 1 playing, 2 paused, 3 stopped or completed; onResume restarts playback only
     * from 2 or 3.
     */
    private int playState = -1;
    private boolean isResumed = false;
    /**
     * Offset of the displayed video inside the view, subtracted from scale-view points to get
     * video-relative coordinates.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * True only when at least 6 key frames arrive and no two neighbours are more than 3000 ms
     * apart.
     */
    private boolean hasRegularKeyFrames = false;
    /**
     * snapToKeyFrame scans this in index order and stops at the first entry past the position, so
     * it expects ascending times.
     */
    private long[] keyFrames;
    /**
     * When true, the next render-start plays at 4x speed to run from the file start up to
     * startPosition.
     */
    private boolean needsInitialSeek = false;
    private TextView selectTimeTitle;
    private static int MSG_CONVERT_FINISHED = 1;
    private View makeGifLayout;
    private View makeGifLoadingLayout;
    private String gifEditPath;
    private String roomId;
    private GifEditDragScaleView scaleView;
    private DragScaleView keyFrameDragView;
    private GifEditMarkView markView;
    /**
     * Key frame at or before startPosition, used as the seek target when key frames are regular.
     */
    private int keyFramePos;
    private GifEditShareDialog resultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        gifEditPath = i.getStringExtra("gifEditPath");
        roomId = i.getStringExtra("roomid");
        XKeyFrames keyframes = (XKeyFrames) i.getSerializableExtra("keyframes");
        if (keyframes != null) {
            // With fewer than 6 key frames the gap check is skipped and hasRegularKeyFrames stays
            // false, yet the list is still kept for snapping.
            if (keyframes.m_nkeyFramesSize >= 6) {
                hasRegularKeyFrames = hasContinuousKeyFrames(keyframes.m_keyFrames);
            }
            keyFrames = keyframes.m_keyFrames;
        }
        needsInitialSeek = !hasRegularKeyFrames;
        // Makes the first render-start event record duration and size instead of seeking.
        waitingForDuration = true;
        setContentView(R.layout.activity_gif_edit);
        initViews();
    }

    public void initViews() {
        videoView = (IjkVideoView) findViewById(R.id.video_view);

        this.backButton = (ImageButton) findViewById(R.id.btn_gif_edit_back);
        this.backButton.setOnClickListener(this);
        makeGifLayout = findViewById(R.id.layout_make_gif);
        makeGifLayout.setOnClickListener(this);
        makeGifLoadingLayout = findViewById(R.id.layout_make_gif_loading);
        bufferingView = (GifImageView) findViewById(R.id.btn_edit_gif_buffering);
        bufferingView.setImageResource(R.drawable.btn_edit_gif_buffering);
        videoLoadingView = (GifImageView) findViewById(R.id.gif_edit_video_loading);
        videoLoadingView.setImageResource(R.drawable.gif_edit_video_loading);
        makeGifLoadingLayout.setVisibility(View.GONE);
        markView = (GifEditMarkView) findViewById(R.id.gif_mark_view);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        scaleView = (GifEditDragScaleView) findViewById(R.id.view_gif_edit_scale);
        keyFrameDragView = (DragScaleView) findViewById(R.id.gif_key_frame_drat_view);
        selectFrameInfo = (TextView) findViewById(R.id.txt_select_frame_info);
        ((TextView) findViewById(R.id.txt_lable_info)).setText("晨光秀场房间号：" + roomId);
        selectTimeTitle = (TextView) findViewById(R.id.txt_select_time_tital);
        ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(this);

        ImageButton btnGo = (ImageButton) findViewById(R.id.btn_go);
        btnGo.setOnClickListener(this);
        maskView = (GifTranslucentMaskView) findViewById(R.id.view_gif_edit_translucent_mask);

        // The player and its listeners are configured before playback starts, so the first
        // render-start event reaches the info listener.
        setupVideoPlayer();
        startPlayback(this.gifEditPath + destFileName);
        startProgressTimer();
        this.setFrameDragListener(new GifFrameDragScaleViewListener() {
            @Override
            public void onActionDown() {
                if (-1 != playState || 3 != playState)
                    pausePlayer();
            }

            @Override
            public void onActionUp(int start, int end, boolean lengthchange) {
                // Playback restarts from the file start, so the render-start handler seeks again
                // to the new startPosition.
                startPosition = start;
                endPosition = end;
                // Example with key frames {0, 2000, 4000} and start 4500: the seek target becomes
                // 4000.
                keyFramePos = snapToKeyFrame(startPosition);
                if (lengthchange)
                    updateSelectHint();
                restartPlayback();
            }
        });
        this.setScaleViewListener(new GifEditDragScaleViewListener() {
            @Override
            public void onChange(Rect rect) {
                // Keeps the translucent mask in step with the crop rectangle as the user drags it.
                maskView.setMaskRect(rect);
            }
        });
        // startGifConversion does nothing while messageHandler is still null.
        initMessageHandler();
    }

    private void setupVideoPlayer() {
        videoView.setActualVideoHeight((int) getResources().getDimension(R.dimen.liveroom_miniplayer_size));
        videoView.setVideoHardEncode(false);
        videoView.requestFocus();
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Mutes again on every render start because each restart reopens the
                        // stream.
                        videoView.setVolume(0, 0);//避免开始播放有声音
                        if (waitingForDuration) {
                            waitingForDuration = false;
                            durationReady = true;
                            // Truncates to whole seconds: 15432 ms becomes 15 * 1000 = 15000 ms.
                            videoDuration = (int) (mp.getDuration() / 1000) * 1000;
                            if (selectTimeTitle != null) {
                                selectTimeTitle.setText(String.format(selectHintFormat, videoDuration / 1000));
                            }
                            videoWidth = videoView.getWidth();
                            videoHeight = videoView.getHeight();
                            if (videoView.getMeasureHelper() != null) {
                                // Example: a 1080 px wide view showing 810 px of video gives
                                // offsetX 135 and videoWidth 810.
                                offsetX = ((videoWidth - videoView.getMeasureHelper().getMeasuredWidth()) / 2);
                                offsetY = ((videoHeight - videoView.getMeasureHelper().getMeasuredHeight()) / 2);
                                videoWidth = videoView.getMeasureHelper().getMeasuredWidth();
                                videoHeight = videoView.getMeasureHelper().getMeasuredHeight();
                            }
                            if (scaleView != null) {
                                scaleView.setVisibility(View.VISIBLE);
                                // Bounds the crop rectangle to the displayed video area, in view
                                // coordinates.
                                scaleView.setInfo(offsetX, offsetY, videoWidth + offsetX, videoHeight + offsetY);
                            }
                            if (keyFrameDragView != null) {
                                keyFrameDragView.setVisibility(View.VISIBLE);
                                keyFrameDragView.setVideoInfo(videoDuration);
                            }
                            if (markView != null) {
                                markView.setVideoInfo(videoDuration);
                            }
                            // Leaves the switch so the first render start does no seeking or cover
                            // handling.
                            break;
                        }
                        if (videoLoadingView != null) {
                            maskView.setVisibility(View.GONE);
                        }
                        // Captured here so the delayed runnable can measure how long the catch-up
                        // took.
                        long startTimeMillis = System.currentTimeMillis();
                        // hidTime is the delay before normal playback UI returns; the cover and
                        // spinner appear only if it exceeds hidTimeMin.
                        long hidTime = 10;
                        long hidTimeMin = 10;
                        if (hasRegularKeyFrames) {
                            // Seeks 100 ms before the key frame when it lies past 100 ms; example
                            // keyFramePos 4200 and start 4500 gives seek 4100 and hidTime 300,
                            // below 1000, so no cover appears.
                            int toPos = (keyFramePos > 100) ? keyFramePos - 100 : keyFramePos;
                            if (0 != toPos) {
                                hidTime = startPosition - keyFramePos;
                                seekPlayer(toPos);
                            }
                            hidTimeMin = 1000;
                        } else if (needsInitialSeek) {
                            needsInitialSeek = false;
                            if (startPosition > 1 && videoView != null) {
                                videoView.setSpeed(4.0f);
                            }
                            // Integer division: start 6000 gives hidTime 1500, above 500, so the
                            // cover is shown while 4x playback covers the first 6 s.
                            hidTime = (long) ((float) (startPosition / 4));
                            hidTimeMin = 500;
                        }
                        if (videoCover != null && hidTime > hidTimeMin) {
                            videoCover.setVisibility(View.VISIBLE);
                            if (videoLoadingView != null) {
                                videoLoadingView.setVisibility(View.VISIBLE);
                            }
                        }
                        // After hidTime, restores normal speed and swaps cover and spinner back
                        // for the mask, but only while the activity is resumed.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResumed && videoView != null) {
                                    videoView.setSpeed(1.0f);
                                    long endTimeMillis = System.currentTimeMillis();
                                    long dTimeMillis = endTimeMillis - startTimeMillis;
                                    String strmessage = "等待时长 %d  ,还原时播放器进度 %d ";
                                    String.format(strmessage, dTimeMillis, getCurrentPlayerPosition());
                                    if (videoCover != null) {
                                        videoCover.setVisibility(View.INVISIBLE);
                                    }
                                    if (videoLoadingView != null) {
                                        videoLoadingView.setVisibility(View.GONE);
                                    }
                                    if (videoLoadingView != null) {
                                        maskView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }, hidTime);
                        break;
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Completion marks the player stopped and then restarts it, so the clip loops.
                playState = 3;
                restartPlayback();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.btn_gif_edit_back:
                onBackPressed();
                break;
            case R.id.layout_make_gif:
            case R.id.btn_ok:
            case R.id.btn_go:
                // Clicks are ignored until the first frame has given the video size and offsets.
                if (durationReady) {
                    int nWidth = videoWidth;
                    int nHeight = videoHeight;
                    // Converts crop points from view coordinates to coordinates inside the
                    // displayed video.
                    int nLeft = scaleView.getLeftPt() - offsetX;
                    int nRight = scaleView.getRightPt() - offsetX;
                    int nTop = scaleView.getTopPt() - offsetY;
                    int nBottom = scaleView.getBottomPt() - offsetY;

                    makeGifLayout.setVisibility(View.GONE);
                    makeGifLoadingLayout.setVisibility(View.VISIBLE);
                    // The label is shown while its bitmap is drawn and set back to INVISIBLE
                    // afterwards.
                    findViewById(R.id.txt_lable_info).setVisibility(View.VISIBLE);

                    // Crop width and height go in as percentages of the displayed video; 405 of
                    // 810 px becomes 50.
                    XSize size = (XSize) PandaApi.get_act_size(gifEditPath + destFileName, 480, 272, (nRight - nLeft) * 100 / nWidth, (nBottom - nTop) * 100 / nHeight);
                    String lableImagePath = gifEditPath + String.valueOf(System.currentTimeMillis()) + ".png";
                    boolean conversionStarted = false;
                    // Conversion starts only when the reported size is positive and the label
                    // bitmap could be made and saved.
                    if (size.height > 0 && size.width > 0) {
                        Bitmap lableBitmap = getRoomLableBitmap(lableImagePath, size);
                        if (lableBitmap != null) {
                            // Places the label against the right edge, as a percent of output
                            // width: width 480 and label 120 gives (480 - 120 - 1) * 100 / 480 =
                            // 74.
                            int watermarkLeft = (((int) size.width - lableBitmap.getWidth() - 1) * 100) / (int) size.width;
                            int watermarkTop = 2;

                            // A millisecond timestamp names the output so earlier GIFs are not
                            // overwritten.
                            String desGifFile = gifEditPath + String.valueOf(System.currentTimeMillis()) + ".gif";
                            int gifFramrate = 10;
                            startGifConversion(gifEditPath + destFileName, desGifFile, startPosition, endPosition, nLeft * 100 / nWidth, nTop * 100 / nHeight, (nRight - nLeft) * 100 / nWidth, (nBottom - nTop) * 100 / nHeight,
                                    gifFramrate, lableImagePath, watermarkLeft, watermarkTop);
                            conversionStarted = true;
                        }
                    }

                    findViewById(R.id.txt_lable_info).setVisibility(View.INVISIBLE);
                    // If nothing started, the make-GIF button returns at once; otherwise the
                    // message handler restores it when conversion ends.
                    if (!conversionStarted) {
                        makeGifLayout.setVisibility(View.VISIBLE);
                        makeGifLoadingLayout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断关键帧是否>3000毫秒 有3000毫秒以上non key frames,不适合做快速拖动
     */
    private boolean hasContinuousKeyFrames(long[] previewVideoFrame) {
        // Null, empty or single-entry lists count as continuous; {0, 2000, 5500} fails on its 3500
        // ms gap.
        boolean bRes = true;
        if (null == previewVideoFrame) {
            return bRes;
        }
        for (int index = 1; index < previewVideoFrame.length; index++) {
            if (previewVideoFrame[index] - previewVideoFrame[index - 1] > 3000) {
                bRes = false;
                break;
            }
        }
        return bRes;
    }

    /**
     * 获取零时位置关键帧
     */
    private int snapToKeyFrame(int nPos) {
        // Returns nPos unchanged when keyFrames is null or holds at most one entry.
        int tempPos = nPos;
        if (null != keyFrames) {
            int framepossize = keyFrames.length;
            long logTemp = (long) (tempPos);

            boolean flag = Arrays.asList(new long[][]{keyFrames}).contains(logTemp);
            // The scan returns the last key frame at or before nPos, or keyFrames[0] when nPos
            // lies before every entry.
            if (flag == false && framepossize > 1) {
                tempPos = (int) keyFrames[0];
                for (int i = 1; i < framepossize; i++) {
                    if (keyFrames[i] <= nPos) {
                        tempPos = (int) keyFrames[i];
                    } else {
                        break;
                    }
                }
            }
        }
        return tempPos;
    }

    /**
     * 更新时长提示
     */
    private void updateSelectHint() {
        if (selectFrameInfo == null) {
            return;
        }

        // Clamps to 3000..10000 ms: a 2400 ms selection shows 3.0 s and 12000 ms shows 10.0 s.
        double nTimeTemp = endPosition - startPosition;
        if (3000.0 > nTimeTemp) {
            nTimeTemp = 3000.0;
        } else if (nTimeTemp > 10000.0) {
            nTimeTemp = 10000.0;
        }
        //保留一位小数
        double d = nTimeTemp / 1000.0;
        // Example: 9950 ms gives 9.95, which is forced to 10 before formatting.
        if (d > 9.9) {
            d = 10;
        }
        selectFrameInfo.setText(String.format(selectLengthFormat, d));
    }

    private void startGifConversion(final String m3u8path, final String gifPath, final long beginTime, final long endTime, final int left, final int top, final int width, final int height, final int framerate,
                                    final String strWatermarkPath, final int watermarkLeft, final int watermarkTop) {
        if (this.messageHandler != null) {
            // Posting to the handler defers the start to the main loop, and the worker thread
            // keeps the native conversion off the main thread.
            Runnable gifConversion = new Runnable() {
                public void run() {
                    Thread thread = new Thread() {
                        public void run() {
                            // A positive frame count means success; the Bundle carries it back
                            // with both paths so the handler can clean up.
                            int framCount = PandaApi.convert_to_video(m3u8path, gifPath, beginTime, endTime, left, top, width, height, framerate, strWatermarkPath, watermarkLeft, watermarkTop, 480, 272);

                            // If the activity paused meanwhile, no result is posted; onPause also
                            // stops a running conversion.
                            if (isResumed && messageHandler != null) {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putInt("framcount", framCount);
                                data.putString("gifpath", gifPath);
                                data.putString("watermarkPath", strWatermarkPath);
                                msg.setData(data);
                                msg.what = MSG_CONVERT_FINISHED;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    };
                    thread.start();
                }
            };
            this.messageHandler.post(gifConversion);
        }
    }

    protected void initMessageHandler() {
        this.messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The frame count chooses between the share dialog and a failure toast that brings
                // back the make-GIF button.
                if (msg.what == MSG_CONVERT_FINISHED) {
                    if (msg.getData().getInt("framcount") > 0) {
                        convert_to_gif_end(msg.getData().getString("gifpath"), msg.getData().getString("watermarkPath"));
                    } else {
                        Toast.makeText(appContext, "GIF 图生成失败，请重试 >_<", Toast.LENGTH_LONG).show();
                        if (makeGifLayout != null) {
                            makeGifLayout.setVisibility(View.VISIBLE);
                        }
                        if (makeGifLoadingLayout != null) {
                            makeGifLoadingLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
    }

    public void convert_to_gif_end(String gifPath, String watermarkPath) {
        // The label PNG was only an input to conversion, so it is deleted once the GIF exists.
        File file = new File(watermarkPath);
        if (file.exists()) {
            file.delete();
        }
        if (makeGifLayout != null) {
            makeGifLayout.setVisibility(View.VISIBLE);
        }
        if (makeGifLoadingLayout != null) {
            makeGifLoadingLayout.setVisibility(View.GONE);
        }
        // One dialog is created lazily and reused, reloading it with each new GIF.
        if (resultDialog == null) {
            resultDialog = new GifEditShareDialog(this, roomId);
        }
        resultDialog.loadGif(gifPath);
        resultDialog.show();


        // Reports a finish event through the application's statistics service after the dialog is
        // shown.
        AppServices mPandaApp = (AppServices) appContext.getApplicationContext();
        mPandaApp.getStatisticService().reportEvent(mPandaApp, null, RbiCode.GIF_EDIT_FINISH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Restarts from a paused or stopped state; a released player is not restarted here.
        if (playState == 2 || playState == 3) {
            restartPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Stops a native conversion in progress, since its result would not be posted while
        // paused.
        if (1 == PandaApi.is_video_converting()) { //cancel video converting
            PandaApi.stop_convert_video();
        }
        if (makeGifLayout != null) {
            makeGifLayout.setVisibility(View.VISIBLE);
        }
        if (makeGifLoadingLayout != null) {
            makeGifLoadingLayout.setVisibility(View.GONE);
        }

        pausePlayer();
    }

    public void onStop() {
        super.onStop();
        // onResume later restarts playback because playState is 3 after this.
        stopPlayer();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Timers are cancelled before release so the progress task no longer touches the player.
        cancelTimers();
        releasePlayer();
    }

    private void startPlayback(String uri) {
        videoView.stopBackgroundPlay();
        VideoPlayerHelper.playWithReferer(videoView, uri, roomId);
        videoView.start();
        videoView.setVolume(0, 0);
        // Resetting the flag on each start makes every loop repeat the 4x catch-up when key frames
        // are irregular.
        needsInitialSeek = !hasRegularKeyFrames;
    }

    private void restartPlayback() {
        startPlayback(this.gifEditPath + destFileName);
        playState = 1;
    }

    private void stopPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        playState = 3;
    }

    private void releasePlayer() {
        if (videoView != null) {
            // Listeners are cleared before stopping so no later info or completion event reaches
            // handlers that seek or restart playback.
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnInfoListener(null);
            videoView.stopPlayback();
            videoView.setUriNull();
            videoView.release(true);
            playState = -1;
        }
    }

    private void pausePlayer() {
        if (videoView != null) {
            videoView.pause();
        }
        playState = 2;
    }

    private void seekPlayer(int msec) {
        if (videoView != null) {
            videoView.seekTo(msec);
        }
    }

    private long getCurrentPlayerPosition() {
        // -1 signals that there is no video view.
        return (videoView != null) ? videoView.getCurrentPosition() : -1;
    }

    /**
     * 将房间号标签绘制为水印位图并保存到指定路径
     */
    public Bitmap getRoomLableBitmap(String lableImagePath, XSize size) {
        Bitmap bitmapLable = null;
        try {
            View bitmapview = findViewById(R.id.txt_lable_info);
            if (bitmapview != null) {
                // Target label height is one twelfth of the output height: 272 gives about 22.7
                // px.
                float nDesHeight = size.height / 12;
                Bitmap bmp = Bitmap.createBitmap(bitmapview.getWidth(), bitmapview.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                bitmapview.draw(canvas);

                int w = bmp.getWidth();
                int h = bmp.getHeight();

                float scaleY = nDesHeight / h;
                float scaleX = scaleY;

                Matrix matrix = new Matrix();
                // Width is squeezed separately only when uniform scaling would exceed the output
                // width; a 300x40 label scaled by 0.567 is 170 px wide and keeps uniform scale.
                if ((w * scaleY) > size.width)
                    scaleX = size.width / w;
                matrix.postScale(scaleX, scaleY);

                bitmapLable = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
                if (bmp != null) {
                    // The source is recycled only when createBitmap returned a separate bitmap.
                    if (!bmp.equals(bitmapLable) && !bmp.isRecycled())
                        bmp.recycle();
                }
                // A label that cannot be saved returns null, so the caller does not start
                // conversion.
                if (!saveBitmapToFile(lableImagePath, bitmapLable))
                    return null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmapLable = null;
        }
        return bitmapLable;
    }

    private boolean saveBitmapToFile(String lableImagePath, Bitmap bitmap) {
        boolean bRes = true;
        try {
            File file = new File(lableImagePath);
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 90 has no effect; the stream is closed in
                // finally even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any file, I/O or memory failure reports false instead of throwing.
            bRes = false;
        } catch (IOException e) {
            e.printStackTrace();
            bRes = false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bRes = false;
        }
        return bRes;
    }

    private void setFrameDragListener(GifFrameDragScaleViewListener listener) {
        this.keyFrameDragView.setGifFrameDragScaleViewListener(listener);
    }

    private void setScaleViewListener(GifEditDragScaleViewListener listener) {
        this.scaleView.setGifEditDragScaleViewListener(listener);
    }

    protected void startProgressTimer() {
        // Cancels any earlier timer first so only one progress task runs.
        cancelTimers();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 250);
    }

    private void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so the player check is posted to the main thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    long cunnentPos = getCurrentPlayerPosition();
                    // Loops back when the position reaches endPosition or comes within 300 ms of
                    // the end; duration 15000 and position 14750 restarts.
                    if ((int) cunnentPos >= endPosition || 300 >= (videoDuration - (int) cunnentPos)) {
                        pausePlayer();
                        restartPlayback();
                    }
                }
            });
        }
    }

    /**
     * Created during activity construction, so it is tied to the main thread's looper.
     */
    Handler uiHandler = new Handler();

    public interface GifEditDragScaleViewListener {
        /**
         * Receives the crop rectangle in view coordinates whenever it changes.
         */
        void onChange(Rect rect);
    }

    public interface GifFrameDragScaleViewListener {
        /**
         * Called when a drag on the time range begins; the activity pauses playback.
         */
        void onActionDown();

        /**
         * Delivers the chosen range in milliseconds and whether its length changed, which decides
         * if the length hint is refreshed.
         */
        void onActionUp(int startPosition, int endPosition, boolean lengthchange);
    }
}
