/*
 * Full-screen list of help topics for a room, backed by two requests that take xy_time and
 * xy_token from TokenDataPreferences. show() puts up a loading spinner and fetches the list, and
 * the list dialog appears only when that fetch succeeds. Tapping a topic posts its id with the
 * room id under a second spinner; on success the callback fires and the dialog closes. Both
 * requests handle errors the same way: errno 200 logs the account out and starts login, 801 posts
 * a RefreshTokenEvent, and any other errno shows the server message or a fallback string. A scroll
 * listener swaps a shadow and a divider under the title.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LoadingDialog;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.TopicAdapter;
import tv.panda.hudong.xingyan.liveroom.model.TopicItem;
import tv.panda.hudong.xingyan.liveroom.net.api.TopicApi;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class TopicHelpDialog {

    private Context context;
    private AppServices platform;
    /**
     * Used only for the errno 200 re-login; each use is null-checked.
     */
    private PlayerService accountService;
    private String roomId;

    /**
     * The fetch and the post each get their own spinner, so each request's callbacks dismiss only
     * their own.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog postLoadingDialog;
    private DialogView dialogView;

    private TextView backButton;
    private RecyclerView topicList;
    private View shadowView;
    private View titleDivider;
    private TopicAdapter adapter;

    /**
     * May be null; it is checked before onPosted is called.
     */
    private PostCallback callback;

    public TopicHelpDialog(Context context, AppServices platform, String roomId,
            PostCallback callback) {
        this.context = context;
        this.platform = platform;
        this.roomId = roomId;
        this.callback = callback;
        // platform is dereferenced here, so it must not be null.
        accountService = platform.getAccountService();
        // Only builds the views; nothing is shown until show() is called.
        setup();
    }

    private void setup() {
        initDialog();
        initData();
    }

    private void initDialog() {
        // Guard against building the views twice; setup is the only caller, and it runs once per
        // instance.
        if (dialogView == null) {

            LayoutInflater layoutInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(R.layout.xy_dialog_help_tips_list, null);

            backButton = (TextView) contentView.findViewById(R.id.txt_back);
            topicList = (RecyclerView) contentView.findViewById(R.id.rcv_help_tips);
            topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // topicClickListener and scrollListener are field initializers, which run before the
            // constructor body, so neither is null here.
            adapter = new TopicAdapter(context, platform, topicClickListener);
            topicList.setAdapter(adapter);
            topicList.setOnScrollListener(scrollListener);
            shadowView = contentView.findViewById(R.id.vw_shadow);
            titleDivider = contentView.findViewById(R.id.vw_title_content_divider);

            loadingDialog = new LoadingDialog(context);
            postLoadingDialog = new LoadingDialog(context);
            // Spinners cannot be closed by tapping outside; only the request callbacks dismiss
            // them.
            loadingDialog.getDialogView().setCanceledOnTouchOutside(false);
            postLoadingDialog.getDialogView().setCanceledOnTouchOutside(false);
            backButton.setOnClickListener(backClickListener);
            dialogView = new DialogView(context, contentView);
            dialogView.setFullScreen(true);
            dialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    private void initData() {
    }

    /**
     * Each call fetches the list again; the list dialog itself opens in showTopicList.
     */
    public void show() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        loadTopicList();
    }

    public void dismiss() {
        // dialogView is always built by the constructor, so dismiss can be called at any time
        // after construction.
        dialogView.dismissDialog();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private TopicAdapter.OnTopicClickListener topicClickListener =
            new TopicAdapter.OnTopicClickListener() {
                @Override
                public void onTopicClick(TopicItem topic) {
                    TopicHelpDialog.this.onTopicSelected(topic);
                }
            };

    /**
     * A null topic is ignored before any spinner is shown or request is sent.
     */
    private void onTopicSelected(TopicItem topic) {
        if (topic == null) {
            return;
        }
        postTopic(topic.id);
    }

    private void loadTopicList() {
        // The token pair is read at request time, so values saved after construction are used.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(TopicApi.class)
                .requestGetList(xy_time, xy_token)
                .startSub(new XYObserver<List<TopicItem>>() {
                    @Override
                    public void onSuccess(List<TopicItem> data) {
                        showTopicList(data);
                    }

                    @Override
                    public void onApiError(int errno, String errMsg, String data) {
                        // Every error branch first closes the spinner; the list dialog was never
                        // opened, so the user is left with only the toast.
                        super.onApiError(errno, errMsg, data);
                        loadingDialog.dissMissDialog();
                        String errorMsg = errMsg;
                        switch (errno) {
                            // Errno 200 means the user must sign in again: the account is logged
                            // out, login is started and a toast asks for a new login.
                            case 200: {
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                break;
                            }
                            // Errno 801 only posts the refresh event, with no toast.
                            case 801: {
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            }
                            default: {
                                // An empty server message falls back to the localized list failure
                                // string.
                                if (TextUtils.isEmpty(errMsg)) {
                                    errorMsg = context.getString(
                                            R.string.xy_help_tips_get_topic_list_fail_unknown);
                                }
                                ToastUtil.show(context, errorMsg);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport failures get the same fallback text as an empty API message.
                        super.onFailure(e);
                        loadingDialog.dissMissDialog();
                        ToastUtil.show(context,
                                R.string.xy_help_tips_get_topic_list_fail_unknown);
                    }
                });
    }

    private void postTopic(String topicId) {
        if (postLoadingDialog != null) {
            postLoadingDialog.show();
        }
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(TopicApi.class)
                .requestPost(xy_time, xy_token, roomId, topicId)
                .startSub(new XYObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        onPostSuccess(data);
                    }

                    @Override
                    public void onApiError(int errno, String errMsg, String data) {
                        // On errno 200 or 801 the whole dialog closes after the spinner; other
                        // errors keep the list open so another topic can be picked.
                        super.onApiError(errno, errMsg, data);
                        postLoadingDialog.dissMissDialog();
                        String errorMsg = errMsg;
                        switch (errno) {
                            case 200: {
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                TopicHelpDialog.this.dismiss();
                                break;
                            }
                            case 801: {
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                TopicHelpDialog.this.dismiss();
                                break;
                            }
                            default: {
                                if (TextUtils.isEmpty(errMsg)) {
                                    errorMsg = context.getString(
                                            R.string.xy_help_tips_post_topic_fail_unknown);
                                }
                                ToastUtil.show(context, errorMsg);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        postLoadingDialog.dissMissDialog();
                        ToastUtil.show(context, R.string.xy_help_tips_post_topic_fail_unknown);
                    }
                });
    }

    /**
     * Order on success: close the spinner, show the dialog, then hand the items to the adapter.
     */
    private void showTopicList(List<TopicItem> data) {
        if (loadingDialog != null) {
            loadingDialog.dissMissDialog();
        }
        if (dialogView != null) {
            dialogView.showDialog();
        }
        adapter.setItems(data);
    }

    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Show the shadow only once the list has scrolled away from the top
                    RecyclerView.LayoutManager lm = topicList.getLayoutManager();
                    // findFirstCompletelyVisibleItemPosition gives 0 while the top row is fully
                    // shown; it gives -1 when no row is fully visible, for example an empty list,
                    // and that takes the shadow branch.
                    if (lm instanceof LinearLayoutManager) {
                        int firstItem =
                                ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
                        if (firstItem == 0) {
                            shadowView.setVisibility(View.GONE);
                            titleDivider.setVisibility(View.VISIBLE);
                        } else {
                            shadowView.setVisibility(View.VISIBLE);
                            titleDivider.setVisibility(View.GONE);
                        }
                    }
                }
            };

    /**
     * The response body is not used; the spinner closes, the callback fires, and then the dialog
     * closes.
     */
    private void onPostSuccess(Object data) {
        if (postLoadingDialog != null) {
            postLoadingDialog.dissMissDialog();
        }
        if (callback != null) {
            callback.onPosted();
        }
        dismiss();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // This listener is attached only to backButton, so the id check passes for every click
            // it receives.
            if (id == R.id.txt_back) {
                dismiss();
            }
        }
    };

    /**
     * Called after a topic post succeeds, before the dialog closes.
     */
    public interface PostCallback {
        void onPosted();
    }
}
