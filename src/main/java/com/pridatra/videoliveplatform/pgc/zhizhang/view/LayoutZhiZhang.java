/*
 * Hosts a room's quiz-and-gift panel: a collapsible list of up to five hosts, a gift popup for the
 * tapped host, and a question card that is inflated the first time it is needed. Each request goes
 * out through the presenter with a string tag, and onResponse picks a branch by that tag. The
 * branches parse replies into the shared fields giftData and hostData, which later taps read.
 * setListener binds the child views, so it must run after inflation and before any host reply
 * arrives, because that reply writes to the adapter and buttons it creates. loadRoomData must
 * precede loadQuestion, which reads the stored room state.
 */
package com.pridatra.videoliveplatform.pgc.zhizhang.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.data.parser.GiftSender;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.zhizhang.adapter.HostAdapter;
import com.pridatra.videoliveplatform.pgc.zhizhang.dialog.GiftDialog;
import com.pridatra.videoliveplatform.pgc.zhizhang.model.GiftData;
import com.pridatra.videoliveplatform.pgc.zhizhang.model.HostData;
import com.pridatra.videoliveplatform.pgc.zhizhang.model.QuestionData;
import com.pridatra.videoliveplatform.pgc.zhizhang.model.SendGiftResult;
import com.pridatra.videoliveplatform.pgc.zhizhang.presenter.ZhiZhangPresenter;

import tv.panda.network.callback.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.OnItemChildClickListener;
import tv.panda.uikit.views.divider.LineDividerDecoration;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;

public class LayoutZhiZhang extends RelativeLayout implements ResponseListener {
  public interface LayoutZhiZhangListener {
    void onLoginRequired();
  }

  /**
   * onResponse matches its tag argument against these constants to choose which reply handler
   * runs.
   */
  private final String apiIqGift = "getIQGift";
  private final String apiIqHost = "getIQHost";
  private final String apiQuestion = "getQuestion";
  private final String apiSendAnswer = "getSendAnswer";
  private final String apiSendIqGift = "getSendIQGift";

  private VideoLiveApplication app;
  private UserManager userManager;
  private ZhiZhangPresenter presenter;
  private LayoutZhiZhangListener listener;

  private EnterRoomState roomState;
  /**
   * Main-thread handler whose pending callbacks are all dropped in onDetachedFromWindow.
   */
  private Handler      handler = new Handler();

  private Context                  context;
  private HostAdapter              hostAdapter;
  private ImageView                toggleButton;
  private RecyclerView             hostList;
  private HostData                 hostData;
  private GiftData                 giftData;
  private GiftDialog               giftDialog  = null;
  private LayoutZhiZhangQuestion questionView = null;


  public LayoutZhiZhang(Context context) {
    super(context);
    this.context = context;
    initPresenter();
  }

  public LayoutZhiZhang(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPresenter();
  }

  public LayoutZhiZhang(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initPresenter();
  }

  /**
   * Shared by all three constructors; the application context must be a VideoLiveApplication, or
   * the cast throws.
   */
  private void initPresenter() {
    app = (VideoLiveApplication) context.getApplicationContext();
    userManager = app.getUserManager();
    presenter = new ZhiZhangPresenter(app, this);
  }

  /**
   * Issues the three initial requests, passing null for the host offset and question id; each
   * reply is handled independently in onResponse.
   */
  public void loadRoomData(EnterRoomState state) {
    roomState = state;
    presenter.requestGiftList(apiIqGift, roomState.mRoomId);
    presenter.requestHostList(apiIqHost, roomState.mRoomId, null);
    presenter.requestQuestion(apiQuestion, roomState.mRoomId, null);
  }

  /**
   * Ignored until loadRoomData has stored a room state.
   */
  public void loadHosts(String offset) {
    if (roomState != null) {
      presenter.requestHostList(apiIqHost, roomState.mRoomId, offset);
    }
  }

  /**
   * Also binds the child views, so call it once, after inflation; a second call would add another
   * divider and another touch listener to the list.
   */
  public void setListener(LayoutZhiZhangListener listener) {
    this.listener = listener;
    initViews();
  }

  /**
   * Clears queued handler work, the gift popup and the question card when the panel leaves the
   * window.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    handler.removeCallbacksAndMessages(null);
    dismissGiftDialog();
    hideQuestion();
  }

  /**
   * Any visibility change, including to VISIBLE, closes an open gift popup.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    dismissGiftDialog();
  }

  /**
   * Hides the current card first; a card shows again only if the new question parses with at least
   * one option.
   */
  public void loadQuestion(String ques_id) {
    hideQuestion();
    presenter.requestQuestion(apiQuestion, roomState.mRoomId, ques_id);
  }

  private void initViews() {
    toggleButton = (ImageView) findViewById(R.id.zhizhang_btn);
    hostList = (RecyclerView) findViewById(R.id.rv_list);
    // Both controls start hidden until a host reply with status 1 shows them.
    setHostListAndBtnVisible(false);

    hostList.setLayoutManager(new LinearLayoutManager(getContext()));

    final LineDividerDecoration divider = new LineDividerDecoration(getContext(), R.drawable.line_divider_zhizhang);
    hostList.addItemDecoration(divider);

    hostAdapter = new HostAdapter(context, app);
    hostList.setAdapter(hostAdapter);
    hostList.addOnItemTouchListener(hostClickListener);

    toggleButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The state is read before it is flipped: a list that was hidden or gone becomes visible
        // and is reloaded with loadHosts(null), while a visible list just collapses.
        int vis = hostList.getVisibility();
        hostList.setVisibility((vis == View.VISIBLE) ? View.GONE : View.VISIBLE);

        if (vis != View.VISIBLE) {
          loadHosts(null);
        }
      }
    });
  }

  /**
   * Hiding also closes any open gift popup.
   */
  public void setHostListAndBtnVisible(boolean b) {
    if (b) {
      toggleButton.setVisibility(View.VISIBLE);
      hostList.setVisibility(View.VISIBLE);
    } else {
      toggleButton.setVisibility(View.GONE);
      hostList.setVisibility(View.GONE);
      dismissGiftDialog();
    }
  }

  /**
   * Maps a tap on a row's host_item_layout to a gift popup; the bounds check uses the full hosts
   * list, and the adapter's first five rows share its positions 0 to 4.
   */
  private OnItemChildClickListener hostClickListener = new OnItemChildClickListener() {

    @Override
    public void onItemChildClick(BaseRecyclerAdapter holder, View view, int position) {
      int vid = view.getId();
      if (vid == R.id.host_item_layout) {
        if (hostData != null && hostData.hosts != null && position < hostData.hosts.size()) {
          showGiftDialog(hostData.hosts.get(position).id, hostData.hosts.get(position).name);
        }
      }
    }
  };

  /**
   * Checks run in order: logged in, panel visible, gifts loaded; the first that fails stops here,
   * with a toast for login or gifts and silently for visibility.
   */
  private void showGiftDialog(final String rid, final String hostName) {
    if (!userManager.isLoggedIn()) {
      ToastUtils.show(context, R.string.live_notify_please_login);
      return;
    }
    if (getVisibility() != View.VISIBLE) {
      return;
    }
    if (giftData == null || giftData.gifts == null || giftData.gifts.size() == 0) {
      ToastUtils.show(context, R.string.pgc_network_failed);
      return;
    }
    // After this call the field is null, so a fresh dialog with fresh listeners is built on every
    // show.
    dismissGiftDialog();

    if (giftDialog == null) {
      giftDialog = new GiftDialog(this, context, new GiftDialog.GiftDialogListener() {

        @Override
        public void onSend(String rid, String ridnum, String pids, String pidnum) {
          // Login is checked again when sending, not only when the popup opened.
          if (!userManager.isLoggedIn()) {
            ToastUtils.show(context, R.string.live_notify_please_login);
            return;
          }
          if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(ridnum) || TextUtils.isEmpty(pids) || TextUtils.isEmpty(pidnum)) {
            return;
          }

          // The reply returns under the apiSendIqGift tag and is handled in onResponse.
          presenter.sendGift(apiSendIqGift, rid, ridnum, pids, pidnum, roomState.mRoomId);
        }

        @Override
        public void onClose() {
          dismissGiftDialog();
        }
      });
      // Clears the field however the popup closes, so a closed popup is never reused.
      giftDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
          giftDialog = null;
        }
      });
    }
    giftDialog.setData(rid, hostName, giftData);
    giftDialog.show();
  }

  private void dismissGiftDialog() {
    if (giftDialog != null) {
      giftDialog.dismiss();
      giftDialog = null;
    }
  }

  /**
   * Hidden panels and questions with no options are skipped, and any earlier card is left as it
   * was.
   */
  private void showQuestion(QuestionData data) {
    if (getVisibility() != View.VISIBLE || data == null || data.options == null || data.options.size() == 0) {
      return;
    }

    // 第一次用到时再加载该view
    if (null == questionView) {
      // Inflating replaces the stub in the hierarchy, so this lookup works only once; the null
      // check on questionView limits it to that single inflate.
      ViewStub viewStub = (ViewStub) findViewById(R.id.question_viewstub);
      questionView = (LayoutZhiZhangQuestion)viewStub.inflate();
      questionView.setListener(new LayoutZhiZhangQuestion.LayoutZhiZhangQuestionListener() {
        @Override
        public boolean onSubmit(String qid, String oid) {
          if (!userManager.isLoggedIn()) {
            ToastUtils.show(context, R.string.live_notify_please_login);
            return false;
          }

          if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(oid)) {
            return false;
          }

          presenter.sendAnswer(apiSendAnswer, roomState.mRoomId, qid, oid);
          return true;
        }

        @Override
        public void onClose() {
          hideQuestion();
        }
      });
    }

    questionView.setQuestion(data);
    questionView.setVisibility(View.VISIBLE);
  }

  public void hideQuestion() {
    if (null != questionView) {
      questionView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onResponse(boolean success, String result, String t) {
    // Failed replies are ignored in the three load branches, while both send branches report them
    // with a toast.
    if (t == apiIqGift) {
      if (success) {
        ResultMsgInfo msgInfo = new ResultMsgInfo();
        // The previous gift list is replaced before parsing, so it is discarded even when this
        // reply fails to parse.
        giftData = new GiftData();
        GiftSender.parse(result, msgInfo, giftData);
      }
    } else if (t == apiIqHost) {
      if (success) {
        ResultMsgInfo msgInfo = new ResultMsgInfo();
        hostData = new HostData();
        if (GiftSender.parse(result, msgInfo, hostData)) {
          // Only the first five hosts are shown; for example, 8 hosts give subList(0, 5). With
          // zero hosts, the adapter keeps its previous rows.
          int max = Math.min(hostData.hosts.size(), 5);
          if (max > 0) {
            hostAdapter.setData(hostData.hosts.subList(0, max));
          }

          // Status 1 shows the list and button, 0 or 3 hide them, and any other value leaves them
          // unchanged.
          if (hostData.status.equals("1")) {
            setHostListAndBtnVisible(true);
          } else if (hostData.status.equals("0") || hostData.status.equals("3")) {
            setHostListAndBtnVisible(false);
          }
        }
      }
    } else if (t == apiQuestion) {
      if (success) {
        ResultMsgInfo msgInfo = new ResultMsgInfo();
        QuestionData data = new QuestionData();
        if (GiftSender.parse(result, msgInfo, data)) {
          showQuestion(data);
        }
      }
    } else if (t == apiSendIqGift) {
      if (success) {
        ResultMsgInfo msgInfo = new ResultMsgInfo();
        SendGiftResult data = new SendGiftResult();
        if (GiftSender.parse(result, msgInfo, data)) {
          ToastUtils.show(context, "赠送成功");
          // On success, the tapped host's numbers are updated locally, user info and balance are
          // refreshed, and the popup closes.
          updateHostAfterGift(data);
          userManager.refreshUserInfo();
          userManager.refreshBalance();
          dismissGiftDialog();
        } else if (msgInfo.error == 2000) {
          if (listener != null) {
            listener.onLoginRequired();
          }
        } else {
          if (!TextUtils.isEmpty(msgInfo.errmsg)) {
            ToastUtils.show(context, msgInfo.errmsg);
          } else {
            ToastUtils.show(context, R.string.notify_text_send_gift_failed);
          }
        }
      } else {
        ToastUtils.show(context, R.string.pgc_network_failed);
      }
    } else if (t == apiSendAnswer) {
      if (success) {
        ResultMsgInfo msgInfo = new ResultMsgInfo();
        // Only the status fields are read here; error 0 counts as accepted.
        msgInfo.read(result);
        if (msgInfo.error == 0) {
          userManager.refreshUserInfo();
          userManager.refreshBalance();
        } else {
          if (msgInfo.error == 2000) {
            if (listener != null) {
              listener.onLoginRequired();
            }
          } else {
            if (!TextUtils.isEmpty(msgInfo.errmsg)) {
              ToastUtils.show(context, msgInfo.errmsg);
            } else {
              ToastUtils.show(context, R.string.pgc_network_failed);
            }
          }
          // Any rejection unlocks the card so another option can be picked.
          if (questionView != null) {
            questionView.clearSelection();
          }
        }
      } else {
        if (questionView != null) {
          questionView.clearSelection();
        }
        ToastUtils.show(context, R.string.pgc_network_failed);
      }
    }
    return false;
  }

  /**
   * Finds the host by case-insensitive id and raises its gift count and score only when the
   * reply's value is larger, with unparseable text counting as 0; grade is always copied. For
   * example, a stored giftCount of "12" with a reply of "10" keeps "12", while a reply of "15"
   * stores "15". The first five rows are then pushed to the adapter again.
   */
  public void updateHostAfterGift(SendGiftResult data) {
    if (hostData != null && data != null) {
      for (HostData.HostItem host : hostData.hosts) {
        if (host.id.equalsIgnoreCase(data.hostId)) {
          if (NumberUtils.parseLong(data.giftCount, 0L) > NumberUtils.parseLong(host.giftCount, 0L)) {
            host.giftCount = data.giftCount;
          }
          if (NumberUtils.parseLong(data.score, 0L) > NumberUtils.parseLong(host.score, 0L)) {
            host.score = data.score;
          }
          host.grade = data.grade;
          int max = Math.min(hostData.hosts.size(), 5);
          if (max > 0) {
            hostAdapter.setData(hostData.hosts.subList(0, max));
          }
          break;
        }
      }
    }
  }
}
