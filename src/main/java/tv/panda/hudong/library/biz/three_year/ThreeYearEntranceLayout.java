/*
 * Shows a tappable answer-game icon in a room: logged-in users get a ThreeYearAnwserDialog for the
 * current host, others get a login request. While attached it listens on XYEventBus, swapping the
 * icon when questions start or the game ends and closing any open dialog on each timing message.
 * handleThreeYear sets both its visibility and the status that canShow reports.
 */
package tv.panda.hudong.library.biz.three_year;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ThreeYearEntranceLayout extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_three_year_status;
    private String hostId;
    /**
     * Created on the first logged-in tap and then reused, so the room type it was built with stays
     * fixed for later taps.
     */
    private ThreeYearAnwserDialog dialog;
    private PlayerService accountService;
    private RoomType roomType;
    /**
     * Stays 0 until handleThreeYear receives a non-null report, so canShow is false before that.
     */
    private int status;

    public ThreeYearEntranceLayout(Context context) {
        this(context, null);
    }

    public ThreeYearEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeYearEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so events stop reaching a detached view; the matching
        // unregister is in onDetachedFromWindow.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.hd_three_year_entrance_layout, this, true);
        iv_three_year_status = (ImageView) view.findViewById(R.id.iv_three_year_status);
        iv_three_year_status.setOnClickListener(this);
        iv_three_year_status.setImageResource(R.drawable.hd_three_year_anwser_to_win_gift);
        // The cast requires the application object to implement AppServices; otherwise
        // construction throws ClassCastException.
        accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_three_year_status) {
            if (accountService.isLoggedIn()) {
                if (dialog == null) {
                    dialog = new ThreeYearAnwserDialog(getContext(), roomType);
                }
                // hostId is passed as is, null if setHostId was never called.
                dialog.show(hostId);
            } else {
                accountService.requestLogin(mContext);
            }
        }
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setDialogDismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    /**
     * Parses the message body as a ThreeYearTimeEventModel; status 1 switches to the answering
     * image, and every successfully parsed message closes the dialog whatever its status. If
     * parsing fails or yields null, the exception is caught before the dialog is closed, so icon
     * and dialog stay unchanged.
     */
    public final void onEventMainThread(ThreeYearTimeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.msgBody)) {
            try {
                ThreeYearTimeEventModel model = GsonUtil.fromJson(event.msgBody, ThreeYearTimeEventModel.class);
                if (model.status == 1 && iv_three_year_status != null) {
                    iv_three_year_status.setImageResource(R.drawable.hd_three_anwsering);
                }
                setDialogDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only status 1 restores the default image; any other status leaves the icon as it is.
     */
    public final void onEventMainThread(ThreeYearAnwserOverEvent event) {
        if (event != null) {
            if (event.status == 1 && iv_three_year_status != null) {
                iv_three_year_status.setImageResource(R.drawable.hd_three_year_anwser_to_win_gift);
            }
        }
    }

    /**
     * A null report changes nothing; status 1 makes the layout VISIBLE, any other value (0, 2, -1)
     * makes it GONE.
     */
    public void handleThreeYear(ThreeYearTempStatus report) {
        if (report != null) {
            status = report.status;
            if (report.status == 1) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public boolean canShow() {
        return status == 1;
    }
}
