/*
 * Pre-stream control panel: it inflates its layout, sends every child control's clicks to one
 * handler, and passes the user's choices to a PreviewEventListener supplied by the host. When
 * attached to a window it fetches the room's base info and fills the room-name editor and category
 * picker from it on the UI thread. Choosing a category opens TypeListActivity with request code
 * 256, and the result only reaches the picker if the host activity forwards it to
 * handleActivityResult. Starting is refused until a category is set, and the mirror button only
 * toggles once the host has enabled mirroring through setMirror(true, ...).
 */
package tv.panda.live.panda.stream.views.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.StreamContracts;
import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.prepare.TypeListActivity;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.view.category.CategoryPicker;
import tv.panda.live.panda.view.category.RoomNameEditor;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.SettingPrefs;
import tv.panda.stream.LiveStreamManager;

/**
 * 开播前的预览调整视图。
 * 包括切换摄像头、美颜、镜像、设置房间名称、选择分类以及开始直播等。
 */
public class PreviewAdjustmentView extends RelativeLayout implements View.OnClickListener,
        ItemEnabledCheck {

    RoomNameEditor roomNameController;
    CategoryPicker classificationSelector;
    /**
     * Only set when the inflating context is an Activity; while it is null, tapping the category
     * does nothing.
     */
    private Activity activity;
    private ImageView backButton;
    private EditText roomNameInput;
    private TextView startButton;
    private TextView switchCameraButton;
    private TextView beautifyButton;
    private TextView mirrorButton;

    /**
     * False until the host calls setMirror(true, ...); while false, mirror clicks are ignored.
     */
    private boolean mirrorEnabled = false;
    /**
     * Flipped by each accepted mirror click and reported to onMirrorChanged after the flip.
     */
    private boolean mirrorOn = true;//默认镜像

    private PreviewEventListener previewEventListener;

    public PreviewAdjustmentView(Context context) {
        super(context);
        initViews();
    }

    public PreviewAdjustmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreviewAdjustmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public PreviewAdjustmentView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Shared by all four constructors: it resolves the optional Activity and whether the beauty
     * red dot may show, then inflates the layout and registers this view as click listener for
     * each control and for itself, so taps on the empty background also reach onClick.
     */
    private void initViews() {
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // Defaults to true, so a context that is not a StreamInfoProvider can still show the
        // beauty red dot. A provider keeps it only if getUrl() equals the literal below and it
        // encodes in hardware (the filters need it).
        boolean pFilterOn = true;
        if (context instanceof StreamContracts.StreamInfoProvider) {
            StreamContracts.StreamInfoProvider keeper =
                    (StreamContracts.StreamInfoProvider) context;
            if (!keeper.getUrl().equals("qiniu")) {
                pFilterOn = false;
            }
            if (!keeper.getConfig().hwEncode) {
                pFilterOn = false;
            }
        }

        inflate(getContext(), R.layout.pl_libpanda_layout_preview_adjustment, this);
        backButton = (ImageView) findViewById(R.id.tv_panda_stream_preview_back);
        roomNameInput = (EditText) findViewById(R.id.et_panda_stream_preview_rename_room_name);
        classificationSelector = new CategoryPicker(
                (TextView) findViewById(R.id.tv_panda_stream_preview_select_classification));
        startButton = (TextView) findViewById(R.id.tv_panda_stream_preview_start);
        switchCameraButton = (TextView) findViewById(R.id.tv_panda_stream_preview_switch_camera);
        beautifyButton = (TextView) findViewById(R.id.tv_panda_stream_preview_beautify);
        mirrorButton = (TextView) findViewById(R.id.tv_panda_stream_preview_mirror);

        // The dot needs both the saved preference flag and pFilterOn; it is only made visible here
        // and is hidden again by hideBeautyRedDot.
        if (SettingPrefs.getFilterReddot() && pFilterOn) {
            findViewById(R.id.iv_beauty_red_dot).setVisibility(View.VISIBLE);
        }

        // The editor wraps the same EditText registered as a click target below, so a click on it
        // is routed to requestEditFocus.
        roomNameController = new RoomNameEditor(roomNameInput);

        backButton.setOnClickListener(this);
        roomNameInput.setOnClickListener(this);
        classificationSelector.getTextView().setOnClickListener(this);
        startButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        beautifyButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * 视图界面数据获取
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Each attach starts a new fetch; a failure leaves the editor and picker as they were.
        PandaInfoBiz.RoomInfoCallback callback = new PandaInfoBiz.RoomInfoCallback() {
            @Override
            public void onSuccess(final EnterRoomInfo2 enterRoomInfo) {
                if (enterRoomInfo != null) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // Null room name, type name and type id are turned into empty strings
                            // before being passed on.
                            String roomName =
                                    enterRoomInfo.room.name != null ? enterRoomInfo.room.name : "";
                            roomNameController.renameRoom(roomName);
                            roomNameController.setEditable(true);
                            roomNameController.setFocusableFlag(false);
                            roomNameController.setClickableFlag(true);

                            CharSequence tn = enterRoomInfo.room.typeName != null ? enterRoomInfo.room.typeName : "";
                            CharSequence tid = enterRoomInfo.room.typeId != null ? enterRoomInfo.room.typeId : "";
                            classificationSelector.setCategory(tn, tid);
                        }
                    };
                    // post queues the update on the view's message queue, so the widgets are only
                    // touched on the UI thread whichever thread delivers the callback.
                    post(r);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // nothing to do here
            }
        };

        Context context = getContext().getApplicationContext();
        String channel = "enterRoom";
        // The room id is read from LiveStreamManager at attach time, so it has to be set before
        // this view is attached.
        String roomId = LiveStreamManager.getInstance().getRoomId();
        PandaInfoBiz.getInstance().getRoomBaseInfo(context, channel, roomId, callback);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares by identity against the stored child views; each listener callback
        // below is skipped when no PreviewEventListener has been set.
        if (v == null) {
            return;
        }

        if (v == backButton) {
            if (previewEventListener != null) {
                previewEventListener.onBackClick();
            }
        } else if (v == roomNameInput) {
            roomNameController.requestEditFocus();
        } else if (v == classificationSelector.getTextView()) {
            // Editing focus is dropped and the soft keyboard hidden before the category list
            // opens.
            roomNameController.clearEditFocus();

            if (activity != null) {
                ActivityUtils.hideSoftInput(activity);
                Intent intent = new Intent(activity, TypeListActivity.class);
                // The current type name goes out as SELECTED_TYPE, or an empty string when the
                // picker has no type yet.
                String selectedType = classificationSelector.hasType() ?
                        classificationSelector.getTypeName().toString() : "";
                intent.putExtra("SELECTED_TYPE", selectedType);
                // Request code 256 must match the check in handleActivityResult.
                activity.startActivityForResult(intent, 256);
            }
        } else if (v == startButton) {
            CharSequence cate = classificationSelector.getCategoryName();
            // A null or empty category shows a toast and stops here, so no preference write,
            // listener call or report happens.
            if (TextUtils.isEmpty(cate)) {
                Toast.makeText(getContext().getApplicationContext(),
                        R.string.pl_libpanda_tip_select_live_classification, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The category is saved to preferences before the listener is told to start.
                SettingPrefs.setRoomCate(cate.toString());
                roomNameController.clearEditFocus();

                if (previewEventListener != null) {
                    previewEventListener.onStartClick();
                }

                // Both reports run after onStartClick returns and read the room id and stream info
                // from LiveStreamManager at that moment.
                StatisticsReporter.reportEvent(StatisticsReporter.EVENT_START_LIVE, SettingPrefs.getPandaFilterRbi(),
                        LiveStreamManager.getInstance().getRoomId());
                StatisticsReporter.reportStart(getContext(),
                        LiveStreamManager.getInstance().getStreamInfo().rid,
                        LiveStreamManager.getInstance().getRoomId());
            }
        } else if (v == switchCameraButton) {
            if (previewEventListener != null) {
                previewEventListener.onSwitchCameraClick();
            }
        } else if (v == beautifyButton) {
            if (previewEventListener != null) {
                previewEventListener.onBeautifyClick();
            }
        } else if (v == mirrorButton) {
            // While mirroring is disabled the click is ignored. Example: enabled with mirrorOn
            // true, a click calls setMirror(false), shows the close drawable and reports
            // onMirrorChanged(false).
            if (mirrorEnabled) {
                setMirror(!mirrorOn);

                if (previewEventListener != null) {
                    previewEventListener.onMirrorChanged(mirrorOn);
                }
            }
        } else if (v == this) {
            // A tap on the panel background only clears the room-name focus.
            roomNameController.clearEditFocus();
        }
    }

    public void hideBeautyRedDot() {
        findViewById(R.id.iv_beauty_red_dot).setVisibility(View.GONE);
    }

    /**
     * Keeps the current enabled flag and changes only the on/off state.
     */
    public void setMirror(boolean on) {
        setMirror(mirrorEnabled, on);
    }

    /**
     * A disabled state takes precedence over the on flag; otherwise the open or close drawable
     * follows mirrorOn.
     */
    public void setMirror(boolean enable, boolean on) {
        this.mirrorEnabled = enable;
        this.mirrorOn = on;

        if (!mirrorEnabled) {
            mirrorButton.setBackgroundResource(R.drawable.pl_libpanda_mirror_disable);
        } else if (mirrorOn) {
            mirrorButton.setBackgroundResource(R.drawable.pl_libpanda_mirror_open);
        } else {
            mirrorButton.setBackgroundResource(R.drawable.pl_libpanda_mirror_close);
        }
    }

    public void setPreviewEventListener(PreviewEventListener l) {
        this.previewEventListener = l;
    }

    /**
     * 分类页面返回结果处理
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned Intent for request 256 is applied; the
        // category changes when at least one of name or id is non-empty, e.g. a name with a null
        // id still calls setCategory(name, null).
        if (requestCode == 256 && data != null) {
            String tn = data.getStringExtra("SELECTED_NEW_TYPE");
            String tid = data.getStringExtra("SELECTED_NEW_TYPE_ID");
            if (!TextUtils.isEmpty(tid) || !TextUtils.isEmpty(tn)) {
                classificationSelector.setCategory(tn, tid);
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns true only while the panel is visible, telling the caller the back press was
        // consumed, even when no listener is set to receive onBackClick.
        boolean validEvent = false;
        if (getVisibility() == VISIBLE) {
            validEvent = true;
            if (previewEventListener != null) {
                previewEventListener.onBackClick();
            }
        }
        return validEvent;
    }


    /**
     * 视图主要事件的监听
     */
    public interface PreviewEventListener {
        /**
         * Fired both by the back button and by onBackPressed while the panel is visible.
         */
        void onBackClick();

        void onSwitchCameraClick();

        void onBeautifyClick();

        /**
         * Receives the mirror state after the flip.
         */
        void onMirrorChanged(boolean mirrored);

        void onStartClick();
    }
}
