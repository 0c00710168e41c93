/*
 * Wraps one process-wide Agora RtcEngine that broadcasts an externally fed video source into a
 * channel and has it mixed into a mosaic stream pushed to a URL. Callers set the push URL, then
 * joinChannel builds and configures the engine on first use, configures the publisher and joins.
 * After that, frames arrive through pushExternalVideoFrame. Engine callbacks read state stored by
 * joinChannel: a remote join lays out the master and slave hosts side by side, and join success
 * reapplies the stored mute flag.
 */
package tv.panda.hudong.library.agora;

import android.content.Context;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCompositingLayout;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngineController {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile RtcEngineController rtcEngineController=null;
      private static final String appId="YOUR_AGORA_APP_ID";
    private RtcEngine mRtcEngine;

    /**
     * One builder is kept across joins: setPushUrl writes the publish URL into it, and doConfig
     * adds the remaining settings before each join.
     */
    private PublisherConfiguration.Builder builder = new PublisherConfiguration.Builder();
    /**
     * Remembered so onJoinChannelSuccess can reapply the mute state once the join completes.
     */
    private boolean isMute;

    /**
     * Host ids are kept as strings and parsed to integer uids only when the compositing layout is
     * built.
     */
    private String masterHostId;

    private String slaveHostId;
    private String mPushUrl;
    private RtcEngineController(){
     };
    /**
     * Runs only while no engine exists; if RtcEngine.create throws, the method returns with
     * mRtcEngine still null, and joinChannel then skips the join.
     */
    private void init(Context context){
        try {
            mRtcEngine = RtcEngine.create(context.getApplicationContext(), appId, new IRtcEngineEventHandler() {
                @Override
                public void onUserJoined(int uid, int elapsed) {
                    setVideoCompositeLayout();
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    setMute(isMute);
                }
            });
        }catch (Exception e){
            return;
        }
        // broadcaster role
        mRtcEngine.setClientRole(1);

        // live broadcasting profile
        mRtcEngine.setChannelProfile(1);

        VideoEncoderConfiguration.VideoDimensions dimension = new VideoEncoderConfiguration
                .VideoDimensions(640, 365);

        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimension,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        mRtcEngine.setVideoEncoderConfiguration(configuration);
        mRtcEngine.enableVideo();
        // Video comes from frames pushed through pushExternalVideoFrame rather than from the
        // camera.
        mRtcEngine.setExternalVideoSource(true, false, true);
    }

    public static RtcEngineController getInstance(){
        if (rtcEngineController==null){
            synchronized (RtcEngineController.class){
                if (rtcEngineController==null){
                    rtcEngineController=new RtcEngineController();
                }
            }
        }
        return rtcEngineController;
    }

    /**
     * Stores the host ids and mute flag first so the engine callbacks, which can fire after the
     * join, read this call's values. The uid must be a decimal integer string, or Integer.parseInt
     * throws NumberFormatException.
     */
    public void joinChannel(Context context,boolean isMute,String channelId,String uid,String masterHostId,String slaveHostId){
        this.masterHostId = masterHostId;
        this.slaveHostId = slaveHostId;
        this.isMute=isMute;
        if (mRtcEngine==null){
            init(context);
        }
        if (mRtcEngine!=null) {
        doConfig();

        // The mosaic settings repeat doConfig's publisher values (lifecycle 2, layout 3, 666x1184,
        // 44100, 96000, one channel) and add framerate 15 and bitrate 800. If setPushUrl was never
        // called, %s formats null as the text null.
        String mosaicStream = String.format("{\"owner\":true,\"lifecycle\":2,\"defaultLayout\":3," +
                        "\"width\":666,\"height\":1184," +
                        "\"framerate\":15,\"audiosamplerate\":44100,\"audiobitrate\":96000,\"audiochannels\":1,\"bitrate\":800," +
                        "\"mosaicStream\":\"%s\"," +
                        "\"extraInfo\":\"{\\\"lowDelay\\\":true}\"}",mPushUrl);
            mRtcEngine.joinChannel(null, channelId, mosaicStream, Integer.parseInt(uid));
            }

    }

    public final void leaveChannel() {
        if (mRtcEngine!=null) {
        mRtcEngine.leaveChannel();
        }
    }

    private void doConfig() {

        builder.streamLifeCycle(2)
                .defaultLayout(3)
                .owner(true)
                .size(666, 1184)
                .audioProfile(44100, 96000, 1)
                .build();
        mRtcEngine.configPublisher(builder.build());
    }

    public void setPushUrl(String mPushUrl){
        this.mPushUrl=mPushUrl;
        builder.publishUrl(mPushUrl);
    }
    /**
     * Before the engine exists this changes nothing, not even the stored flag; the initial state
     * comes from joinChannel's argument.
     */
    public void setMute(boolean isMute){
        if (mRtcEngine!=null){
             this.isMute = isMute;
            mRtcEngine.muteLocalAudioStream(isMute);
            Log.e("RtcEngineController","====声网==="+ (isMute?"静音":"打开"));
        }

    }


    /**
     * Builds two regions of half width and half height, vertically centred. On the 666x1184 mosaic
     * each region is 333x592 starting at y 296, with the master at x 0 and the slave at x 333. If
     * parsing fails, that uid and any not yet parsed stay 0.
     */
    private void setVideoCompositeLayout() {
        if (mRtcEngine!=null){


        int masterUid = 0;
        int slaveUid = 0;
        // the slave uid is only parsed once the master uid parsed
        try {
            masterUid = Integer.parseInt(masterHostId);
            slaveUid = Integer.parseInt(slaveHostId);
        } catch (Exception e){

        }

        VideoCompositingLayout layout = new VideoCompositingLayout();
        // Clears the previous layout before setting the new one, since this runs again on every
        // user join.
        mRtcEngine.clearVideoCompositingLayout();
        layout.regions = new VideoCompositingLayout.Region[2];
        VideoCompositingLayout.Region region1 = new VideoCompositingLayout.Region();
        region1.uid = masterUid;
        region1.x = 0.0;
        region1.y = 0.25;
        region1.width = 0.5;
        region1.height = 0.5;
        region1.zOrder = 0;
        region1.alpha = 1;
        region1.renderMode = 1;
        VideoCompositingLayout.Region region2 = new VideoCompositingLayout.Region();
        region2.uid = slaveUid;
        region2.x = 0.5;
        region2.y = 0.25;
        region2.width = 0.5;
        region2.height = 0.5;
        region2.zOrder = 0;
        region2.alpha = 1;
        region2.renderMode = 1;
        layout.regions[0] = region1;
        layout.regions[1] = region2;
        mRtcEngine.setVideoCompositingLayout(layout);
        }
    }

    /**
     * Frames are dropped while no engine exists.
     */
    public void pushExternalVideoFrame(AgoraVideoFrame frame){
        if (mRtcEngine!=null){
            mRtcEngine.pushExternalVideoFrame(frame);
        }
    }
    public RtcEngine getmRtcEngine(){
        return mRtcEngine;
    }

    /**
     * Destroys the engine and drops the reference; the next joinChannel creates a new engine through init.
     */
    public void release(){
        // Leaves first so the channel is exited while the engine is still alive.
        leaveChannel();
        RtcEngine.destroy();
      mRtcEngine=null;
    }
}
