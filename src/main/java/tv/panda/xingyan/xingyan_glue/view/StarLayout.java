/*
 * Drives a star button that a logged-in viewer fills over a timed progress, claims after a captcha
 * step, and then gives away one star per tap. Each request goes through a new requester with a tag
 * string, and onResponse routes the result by that tag. An init result starts or completes the
 * progress and triggers a star-count fetch. The captcha result opens a dialog whose confirmation
 * sends the claim, the claim result runs init again, and a give result fetches the count again and
 * plays a fly-out animation. The shared fields starInit, starNum and receivedToday decide whether
 * a tap gives a star or starts the claim flow. Event-bus registration follows window attachment,
 * and the child views exist only after inflation from XML.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tv.panda.network.callback.ResponseCallback;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.videoliveplatform.account.UserManager;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.dialog.AuthCodeDialog;
import tv.panda.xingyan.xingyan_glue.dialog.LoadingHelper;
import tv.panda.xingyan.xingyan_glue.event.EventBus;
import tv.panda.xingyan.xingyan_glue.event.LayoutVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.event.LoginEvent;
import tv.panda.xingyan.xingyan_glue.event.LogoutEvent;
import tv.panda.xingyan.xingyan_glue.event.StarVisibilityEvent;
import tv.panda.xingyan.xingyan_glue.model.AuthCode;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.model.StarInit;
import tv.panda.xingyan.xingyan_glue.model.StarNum;
import tv.panda.xingyan.xingyan_glue.request.XingyanRequester;
import tv.panda.xingyan.xingyan_glue.stat.StatManager;
import tv.panda.xingyan.xingyan_glue.util.JsonUtils;

public class StarLayout extends RelativeLayout implements View.OnClickListener, ResponseCallback,
        AuthCodeDialog.AuthCodeCallback, StarImageView.OnProgressStatusChangeListener {

    /**
     * Parent that the temporary fly-out star images are added to.
     */
    private RelativeLayout container;
    private StarImageView starImage;
    private TextView numText;
    private View starView;
    private View tipView;
    private String roomId;
    private String userId;
    /**
     * Latest successful init payload, null until one arrives. The claim and set-receive requests
     * read its token, the click path reads its level, the claim toast reads its num, and the count
     * branch reads its status.
     */
    private StarInit starInit;
    /**
     * Latest count payload. onStarClick lowers its count locally before sending the give request,
     * so repeat taps see the lower value until the next count response replaces the object.
     */
    private StarNum starNum;
    private AuthCodeDialog authDialog;
    private LoadingHelper loadingHelper;
    /**
     * Set when either the init branch or the claim branch gets errno 20019, and never cleared in
     * this class. Once it is set, taps take the give path even if the progress is not complete.
     */
    private boolean receivedToday;

    /**
     * Neither constructor builds the children. They are created in onFinishInflate, which runs
     * only when the view is inflated from XML, so a view built any other way has null child
     * fields.
     */
    public StarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new requester with this view as callback. The tag comes back as the type
     * in onResponse and selects the branch there: REQUESTSTARINIT for a plain load and
     * RECEIVESTARINIT after a claim, which differ only in the 20019 toast.
     */
    private void sendRequest(String tag) {
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestStarInit(app, userId, tag);
    }

    private void requestStarInit() {
        sendRequest("REQUESTSTARINIT");
    }

    /**
     * Does nothing until an init payload exists, because the claim needs its token. The captcha
     * key and the type reported by the dialog are sent together with the user and room ids.
     */
    private void requestReceiveStar(AuthCode authCode,String type) {
        if (starInit == null) {
            return;
        }
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestReceiveStar(app, starInit.getToken(), userId, roomId, type, authCode.getCaptcha_key(),
                "REQUESTRECEIVESTAR");
    }

    private void requestStarNum() {
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestStarNum(app, "REQUESTSTARNUM");
    }

    /**
     * Reached when the timed fill finishes. It is skipped without an init token, and the response
     * branch for its tag takes no action.
     */
    private void setReceiveRequest() {
        if (starInit == null) {
            return;
        }
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestSetReceive(app, starInit.getToken(), userId, roomId, "SETREQUESTRECEIVE");
    }

    /**
     * A tap leads to login, a give or a claim. A give is sent only when the progress is complete
     * or receivedToday is set, and the count payload exists with a count above zero; for example,
     * a count of 2 becomes 1 locally before the request. Otherwise the claim flow starts and
     * reports the init level plus one, so level 2 reports "3".
     */
    private void onStarClick() {
        PandaApplication application = (PandaApplication) getContext().getApplicationContext();
        UserManager userManager = application.getUserManager();
        if (!userManager.isLogin()) {
            //未登录
            StatManager.getInstance().report("1");
            userManager.login(getContext());
        } else {
            //已登录
            //判断是否已领取
            if (starImage.isProgressComplete() || receivedToday) {
                if (starNum != null) {
                    int count = starNum.getCount();
                    if (count > 0) {
                        StatManager.getInstance().report("7");
                        starNum.setCount(count - 1);
                        giveStar();
                    }
                }
            } else {
                if (starInit != null) {
                    int level = starInit.getLevel();
                    StatManager.getInstance().report(String.valueOf(level + 1));
                }
                requestAuthCode();
            }
        }
    }

    /**
     * Gives exactly one star to the room; the result comes back under the SETREQUESTSTARGIVE tag.
     */
    private void giveStar() {
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestGiveStar(app, userId, roomId, 1, "SETREQUESTSTARGIVE");
    }

    /**
     * The loading indicator is shown first. The REQUESTAUTHCODE branch dismisses it before
     * parsing, so it closes whatever the response body holds.
     */
    private void requestAuthCode() {
        loadingHelper.show();
        PandaApplication app = (PandaApplication) getContext().getApplicationContext();
        XingyanRequester rq = new XingyanRequester(app, this);
        rq.requestAuthCode(app, "REQUESTAUTHCODE");
    }

    /**
     * When the timed fill ends, the star is marked as selected and the set-receive request is
     * sent.
     */
    @Override
    public void onProgressFinished() {
        starImage.setSelected(true);
        setReceiveRequest();
    }

    @Override
    public void onAuthCodeConfirm(AuthCode authCode,String type) {
        requestReceiveStar(authCode,type);
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow keep the event handlers active
     * only while the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register(this);
    }

    /**
     * The star is disabled for 200 ms around each tap, so a second tap within that time is
     * ignored. The Handler is created on the thread that runs the click, so the re-enable runs
     * there too. A visible hint is hidden on the tap.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.star_iv) {
            v.setEnabled(false);
            if (tipView.getVisibility() == VISIBLE) {
                tipView.setVisibility(GONE);
            }
            onStarClick();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 200);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    /**
     * The logged-in user's rid is read first, but nothing else happens while userId or roomId is
     * empty. When the room id equals that rid, the whole layout is hidden; otherwise init is
     * requested for the new session.
     */
    public final void onEventMainThread(LoginEvent event) {
        PandaApplication application = (PandaApplication) getContext().getApplicationContext();
        String rid = String.valueOf(application.getUserManager().getUserInfo().rid);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)) {
            return;
        }
        if (roomId.equals(rid)) {
            setVisibility(GONE);
        } else {
            requestStarInit();
        }
    }

    /**
     * State 1 makes the layout invisible while it keeps its space; any other state shows it.
     */
    public final void onEventMainThread(StarVisibilityEvent event) {
        if (event.getState() == 1) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Handled exactly like StarVisibilityEvent.
     */
    public final void onEventMainThread(LayoutVisibilityEvent event) {
        if (event.getState() == 1) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * The star layout is inflated with a null root, which drops its root layout params, so it is
     * added with explicit MATCH_PARENT params. The lookups then search the added tree, and this
     * view becomes both the progress listener and the click listener of the star.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = inflate(getContext(), R.layout.xy_star_layout, null);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = (RelativeLayout) findViewById(R.id.star_container);
        numText = (TextView) findViewById(R.id.star_num_tv);
        starView = findViewById(R.id.star);
        tipView = findViewById(R.id.star_tishi_tv);
        starImage = (StarImageView) findViewById(R.id.star_iv);
        starImage.setmOnProgressStatuChangeListener(this);
        starImage.setOnClickListener(this);
        loadingHelper = new LoadingHelper(getContext());
    }

    /**
     * Each tag handled here leads to a return of false, and an unknown tag falls through without
     * any action.
     */
    @Override
    public boolean onResponse(boolean success, String msg, String type) {
        ResultBase base;
        switch (type) {
            // A null parse or null data leaves no dialog. The dialog is kept in authDialog so that
            // a later claim result can mark a wrong code or close it.
            case "REQUESTAUTHCODE":
                loadingHelper.dismiss();
                base = (ResultBase) JsonUtils.fromJson(msg, new TypeToken<ResultBase<AuthCode>>() {
                }.getType());
                if (base != null) {
                    AuthCode authCode = (AuthCode) base.getData();
                    if (authCode != null) {
                        authDialog = new AuthCodeDialog(getContext(), authCode, this);
                        authDialog.show();
                    }
                }
                break;
            // Both init tags share this branch. The star count is requested on each successful
            // call before parsing. A failed call, a null parse, null data or an unlisted errno
            // clears userId, which makes LoginEvent handling return early until userId is set
            // again.
            case "REQUESTSTARINIT":
            case "RECEIVESTARINIT":
                if (success) {
                    requestStarNum();

                    base = (ResultBase) JsonUtils.fromJson(msg, new TypeToken<ResultBase<StarInit>>() {
                    }.getType());
                    if (base != null) {
                        switch (base.getErrno()) {
                            case 0:
                                starInit = (StarInit) base.getData();
                                if (starInit != null) {
                                    setVisibility(VISIBLE);
                                    int time = starInit.getTime();
                                    String status = starInit.getStatus();
                                    // For any status other than "1", the fill is timed from the
                                    // minute value; for example, time 5 gives 5 * 60 * 1000 =
                                    // 300000 ms. Status "1" draws the full 360 progress and
                                    // selects the star at once.
                                    if (!"1".equals(status)) {
                                        // time is given in minutes
                                        starImage.startProgress(time * 60 * 1000);
                                    } else {
                                        starImage.setProgress(360);
                                        starImage.setSelected(true);
                                    }
                                } else {
                                    userId = null;
                                }
                                break;
                            // The toast appears only after a claim. In both cases the layout is
                            // shown, the progress resets to 0 and receivedToday sends later taps
                            // to the give path.
                            case 20019:
                                if ("RECEIVESTARINIT".equals(type)) {
                                    ToastUtils.show(getContext(), "今日已领完，明日再来！");
                                }
                                setVisibility(VISIBLE);
                                starImage.setProgress(0);
                                receivedToday = true;
                                break;
                            // Logs the user out and resets the count badge and the star to their
                            // empty state.
                            case 200:
                                UserManager userManager = ((PandaApplication) getContext().getApplicationContext()).getUserManager();
                                if (userManager != null) {
                                    userManager.logout();
                                }
                                numText.setVisibility(GONE);
                                starImage.setSelected(false);
                                starImage.setProgress(0);
                                break;
                            // Only posts a LogoutEvent; this view changes nothing else here.
                            case 801:
                                EventBus.getInstance().post(new LogoutEvent());
                                break;
                            default:
                                userId = null;
                                break;
                        }
                    } else {
                        userId = null;
                    }
                } else {
                    userId = null;
                }
                break;
            // Init runs again with the RECEIVESTARINIT tag before the result is inspected, so the
            // progress and the count refresh whatever the claim outcome, even when the body fails
            // to parse.
            case "REQUESTRECEIVESTAR":
                //验证码验证后
                sendRequest("RECEIVESTARINIT");
                // Parsed without a data type, since only the errno is read.
                base = (ResultBase) JsonUtils.fromJson(msg, ResultBase.class);
                if (base != null) {
                    String msgstr = "领取成功";
                    // When the init payload is known, the success text comes from the string
                    // resource filled with its num; otherwise the fixed text is used.
                    if (starInit != null) {
                        int num = starInit.getNum();
                        msgstr = getResources().getString(R.string.get_star_num, String.valueOf(num));
                    }

                    int errno = base.getErrno();
                    // The two captcha error codes keep the dialog open and mark the code as wrong
                    // so the user can retry. Every other errno closes the dialog.
                    if (errno == 20017 || errno == 20018) {
                        if (authDialog != null) {
                            authDialog.showCodeError();
                        }
                    } else {
                        if (authDialog != null) {
                            authDialog.dismiss();
                        }
                    }
                    switch (errno) {
                        case 0:
                            ToastUtils.show(getContext(), msgstr);
                            break;
                        // Logs out and immediately opens the login flow again.
                        case 200:
                            UserManager userManager = ((PandaApplication) getContext().getApplicationContext()).getUserManager();
                            if (userManager != null) {
                                userManager.logout();
                                userManager.login(getContext());
                            }
                            ToastUtils.show(getContext(), "请重新登录");
                            break;
                        case 20017:
                        case 20018:
                            ToastUtils.show(getContext(), "验证码错误");
                            break;
                        // Same effect as the init branch's 20019 case, but the toast is always
                        // shown.
                        case 20019:
                            ToastUtils.show(getContext(), "今日已领完，明日再来！");
                            starImage.setProgress(0);
                            receivedToday = true;
                            break;
                        case 801:
                            EventBus.getInstance().post(new LogoutEvent());
                            break;
                        default:
                            ToastUtils.show(getContext(), "领取失败");
                            break;
                    }
                } else {
                    // A null parse closes the dialog and reports a network failure.
                    if (authDialog != null) {
                        authDialog.dismiss();
                    }
                    ToastUtils.show(getContext(), "网络连接失败");
                }
                break;
            // After a successful call, the count is fetched again whether or not the give
            // succeeded, which replaces the locally lowered value.
            case "SETREQUESTSTARGIVE":
                if (success) {
                    base = (ResultBase) JsonUtils.fromJson(msg, ResultBase.class);
                    requestStarNum();
                    if (base != null && base.getErrno() == 0) {
                        //成功
                        final ImageView image = new ImageView(getContext());
                        // The fly-out image copies the star view's layout params so it starts over
                        // the star. It is hidden when the animation ends.
                        ViewGroup.LayoutParams layoutParams = starView.getLayoutParams();
                        container.addView(image, layoutParams);
                        image.setVisibility(View.VISIBLE);
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        image.setImageResource(R.drawable.xy_ic_star);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.xy_anim_star_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                image.setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        image.startAnimation(animation);
                    } else {
                        // Shows the server's errmsg when it is present, and otherwise a generic
                        // send-failure toast.
                        if (base != null && !TextUtils.isEmpty(base.getErrmsg())) {
                            ToastUtils.show(getContext(), base.getErrmsg());
                        } else {
                            ToastUtils.show(getContext(), "发送失败");
                        }
                    }
                } else {
                    ToastUtils.show(getContext(), "网络连接失败");
                }
                break;
            // Set-receive results take no action.
            case "SETREQUESTRECEIVE":

                break;
            // Parsed whatever the success flag says; a null parse changes nothing.
            case "REQUESTSTARNUM":
                base = (ResultBase) JsonUtils.fromJson(msg, new TypeToken<ResultBase<StarNum>>() {
                }.getType());
                if (base != null) {
                    switch (base.getErrno()) {
                        case 0:
                            starNum = (StarNum) base.getData();
                            // With count 3, the badge shows "3" and the star is selected. With 0,
                            // the badge hides and the star stays selected only if the init status
                            // is "1". Without an init payload, the selection is cleared.
                            if (starNum != null) {
                                int count = starNum.getCount();
                                if (count > 0) {
                                    numText.setVisibility(VISIBLE);
                                    numText.setText(String.valueOf(count));
                                    starImage.setSelected(true);
                                } else {
                                    numText.setVisibility(GONE);
                                    if (starInit != null) {
                                        if (!"1".equals(starInit.getStatus())) {
                                            starImage.setSelected(false);
                                        } else {
                                            starImage.setSelected(true);
                                        }
                                    } else {
                                        starImage.setSelected(false);
                                    }
                                }
                            }
                            break;
                        // Same logout reset as in the init branch. Any other errno leaves the
                        // state unchanged.
                        case 200:
                            UserManager userManager = ((PandaApplication) getContext().getApplicationContext()).getUserManager();
                            if (userManager != null) {
                                userManager.logout();
                            }
                            numText.setVisibility(GONE);
                            starImage.setSelected(false);
                            starImage.setProgress(0);
                            break;
                        case 801:
                            EventBus.getInstance().post(new LogoutEvent());
                            break;
                    }
                }
                break;
        }
        return false;
    }

}
