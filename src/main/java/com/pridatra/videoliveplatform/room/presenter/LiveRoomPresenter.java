/*
 * Runs the live room screen's data flow: calls from the view push their arguments into
 * PublishSubjects, and bindSubscriptions connects each subject to a fetch whose result comes back
 * as a view callback or a toast. requestEnterRoom creates roomState, and the enter-room and video
 * info results fill it in. The send paths read the room id and host rid from roomState, so a room
 * must be entered before anything is sent. Chat, danmu and great danmu share one in-flight flag
 * and a three-second gap. A running quiz's end time is turned, through a server timestamp, into a
 * delayed list refresh on the main handler.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config3.cache.MemoryCache;
import com.pridatra.videoliveplatform.dialog.ShowTaskDialog;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetListRepository;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetStatusLoader;
import com.pridatra.videoliveplatform.fleet.data.remote.RoomCheckFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.CheckRoomInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.BambooPropData;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.ContributeData;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.LottoriesTimestamp;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.ShareTaskData;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.UserIdentity;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.data.http.api.AccompanyFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.BambooCouponService;
import com.pridatra.videoliveplatform.room.data.http.api.BambooPropFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.BizService;
import com.pridatra.videoliveplatform.room.data.http.api.CaiQuanService;
import com.pridatra.videoliveplatform.room.data.http.api.CannonPkService;
import com.pridatra.videoliveplatform.room.data.http.api.ContributeFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.FansLevelService;
import com.pridatra.videoliveplatform.room.data.http.api.FollowRemindFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.JingCaiFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.JsonStringFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.LottoriesFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PackageBagFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PackageGoodsNumFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PackageGoodsSendFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PrizeDrawFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PropInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.RoomExpPowerFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.RoomIdListFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.RoomStringFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.SendPropFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.ShareTaskFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.StickPropFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.UseSkillInfoFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.UserDanmuSetService;
import com.pridatra.videoliveplatform.room.data.http.api.UserIdentityService;
import com.pridatra.videoliveplatform.room.data.http.request.BagTakeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.BambooSendRequest;
import com.pridatra.videoliveplatform.room.data.http.request.ChatMsgRequest;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;
import com.pridatra.videoliveplatform.room.data.http.request.ContributeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.room.data.http.request.HostConfRequest;
import com.pridatra.videoliveplatform.room.data.http.request.HostSourceRequest;
import com.pridatra.videoliveplatform.room.data.http.request.HostTimeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PackageGoodsIdsRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizListRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomGroupRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SendMsgRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SendPropRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.StickPropRequest;
import com.pridatra.videoliveplatform.room.data.repository.EnterRoomRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.util.Logger;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.network.http.HttpClient;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Presenter for the live room screen. Each public request method only emits into a subject, and
 * the handler wired in bindSubscriptions performs the call and reports to the view, usually after
 * checking isViewAttached. Chat, gift, package and quiz sends each keep a flag so only one of a
 * kind is in flight.
 */
public class LiveRoomPresenter extends RoomMainContract2.PresenterBase {

    /**
     * Preference key holding a wall-clock time in milliseconds, which the interval reward handler
     * compares with the current time. When the key is absent or holds 0, the time-based offer
     * never fires. The field is public and not final, so any code can point it at another key
     * before the handler reads it.
     */
    public static String intervalTimeKey = "liveroom_intervalTime";
    /**
     * Preference key for a one-shot boolean. When it is true, the next timer tick shows the gift
     * bar at once and writes false back, so later ticks fall through to the time-based test
     * instead.
     */
    public static String intervalOnceKey = "intervalTime_once";

    /**
     * Created on first use by scheduleRewardTimer and then reused. Handler.removeCallbacks only
     * cancels posts of the same Runnable instance, so keeping one instance is what lets a new
     * schedule replace the pending one instead of adding a second refresh.
     */
    private Runnable jingCaiRefreshTask;

    /**
     * Copy of the goods last accepted by canUsePackageGoods. The package send handler reads it to
     * build the success toast, and packageSending keeps one send outstanding, so the copy matches
     * the response being handled.
     */
    private PackageGoodsInfo.PackageGoods lastPackageGoods;

    /**
     * Replaced by requestEnterRoom before either enter fetch starts, then changed in place by
     * applyEnterRoomResult and the video info handler. Sends, quiz bets and the quiz refresh task
     * read roomState.mInfoExtend.hostInfo without a null check, so they need requestEnterRoom to
     * have run first. getIsPay, sendBamboo, canUsePackageGoods and the danmu setting handler do
     * check for null.
     */
    protected EnterRoomState roomState;      // nullable

    /**
     * Only gates the timing log in requestEnterRoom, which measures uptime since
     * LiveRoomActivity.startUptime.
     */
    private boolean debugTiming = false;
    //当前页面对应的详细来源
    protected String source = "";

    /**
     * The three enter-room subjects share fetchRoomInfo but differ in flags. This one reads with
     * fetch=false and reports firstLoad=true. The refresh subject reads with fetch=true and
     * reports neither flag, and the state subject reads with fetch=true and reports
     * stateOnly=true.
     */
    protected final rx.subjects.PublishSubject<CodeCardRequest> enterRoomSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<CodeCardRequest> enterRoomRefreshSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<CodeCardRequest> enterRoomStateSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Carries both OP_CHECK_FOLLOW and OP_CHECK_REMIND requests, and its handler never toasts a
     * failure. followActionSubject carries the four change operations and does toast.
     */
    protected final rx.subjects.PublishSubject<FollowRemindRequest> followCheckSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<FollowRemindRequest> followActionSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<RoomCateRequest> propListSubject =
            rx.subjects.PublishSubject.create();
    /**
     * sendGiftSubject and sendPrivatePropSubject build identical requests. Only the private one
     * also reports showSendPropResult to the view. Both are guarded by propSending.
     */
    protected final rx.subjects.PublishSubject<PropInfo.PropData> sendGiftSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<PropInfo.PropData> sendBambooSubject =
            rx.subjects.PublishSubject.create();
    /**
     * The four text subjects send a SendMsgRequest whose last argument is a kind string: "0" for
     * chat and auto chat, "1" for danmu and "2" for great danmu. The public send methods gate all
     * four with chatSending and lastSendTime.
     */
    protected final rx.subjects.PublishSubject<String> sendChatSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> sendAutoChatSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> sendDanmuSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> sendGreatDmSubject =
            rx.subjects.PublishSubject.create();
    /**
     * World messages go through BizService with a ChatMsgRequest and are not gated by chatSending
     * or lastSendTime.
     */
    protected final rx.subjects.PublishSubject<String> sendWorldMessageSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> userIdentitySubject =
            rx.subjects.PublishSubject.create();
    /**
     * Carries a delay in seconds, not a timestamp. refreshConfig emits the configured wallet
     * amount here, and the handler waits that long before deciding whether to show the gift bar.
     */
    protected final rx.subjects.PublishSubject<Long> intervalRewardSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> shareTaskSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> shareRewardSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Feeds the package bag list fetch in subscribePackageList. checkNetwork emits into it only
     * while a network is available.
     */
    protected final rx.subjects.PublishSubject<Void> networkCheckSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<BagTakeRequest> sendPackageSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<QuizListRequest> jingCaiListSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<QuizChooseRequest> setJingCaiSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HostTimeRequest> prizeDrawSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> caiQuanSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> caiQuanSwitchSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> chouJiangStopSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Emitted from inside the quiz list handler rather than by a public method, whenever the first
     * quiz is running and has an end time. Its handler turns the server timestamp into the delay
     * before the next list refresh.
     */
    protected final rx.subjects.PublishSubject<Void> lotteryTimestampSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Debounced by 200 ms in its handler, so a burst of quiz change pushes reaches the view only
     * as its last item.
     */
    protected final rx.subjects.PublishSubject<Object> jingCaiChangedSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Emitted by requestEnterRoom just before the enter request. The handler merges the host
     * repository's VideoInfo into roomState.
     */
    protected final rx.subjects.PublishSubject<String> videoInfoSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Fed every incoming message by handleDanmu. The handler keeps only two message types and
     * treats their content as GiftDataInfo.
     */
    protected final rx.subjects.PublishSubject<DMMessage> danmuMessageSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> bambooCouponSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<StickPropRequest> stickPropSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> userDanmuSetSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> danmuSetDataSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HostConfRequest> setDanmuConfSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<ContributeRequest> contributeSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> fansLevelSubject =
            rx.subjects.PublishSubject.create();

    /**
     * fleetStatusSubject and fleetItemSubject both call fetchRoomFleet for a room id. They differ
     * only in the boolean passed to showFleetStatus: true for this one and false for
     * fleetItemSubject.
     */
    protected final rx.subjects.PublishSubject<String> fleetStatusSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> fleetDataSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> fleetItemSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<RoomGroupRequest> checkRoomActionSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> cannonPkSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> cannonPkDrawBoxSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<HeroSkillParams> heroSkillSubject =
            rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<SkillUseRequest> useSkillSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Private unlike its siblings; sendProp is the only method that emits into it.
     */
    private final rx.subjects.PublishSubject<PropInfo.PropData> sendPrivatePropSubject =
            rx.subjects.PublishSubject.create();

    protected final rx.subjects.PublishSubject<String> roomExpSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Carries no value. requestPackageNum drops its goodsIds argument, and the handler always asks
     * for the default card set.
     */
    protected final rx.subjects.PublishSubject<Void> packageNumSubject =
            rx.subjects.PublishSubject.create();
    /**
     * accompanySubject and accompanyPlaySubject run the same fetch. Their results go to
     * showAccompanyInfo and updateAccompanyInfo respectively.
     */
    protected final rx.subjects.PublishSubject<String> accompanySubject =
            rx.subjects.PublishSubject.create();

    protected final rx.subjects.PublishSubject<String> accompanyPlaySubject =
            rx.subjects.PublishSubject.create();

    /**
     * Remembers, per gift group, the highest combo count already shown, so repeated or late combo
     * messages are not shown twice. The first constructor argument is three minutes expressed in
     * milliseconds, and the second argument is 200.
     */
    protected MemoryCache<String, Integer> comboCache = new MemoryCache<>(TimeFormatter.MILLIS_PER_MINUTE * 3L, 200);

    protected final long requestTimeoutMs = 3000L;

    /**
     * Time of the last accepted chat, danmu or great danmu send, in System.currentTimeMillis
     * terms. The three send methods refuse a new send within 3000 ms of it, and the starting value
     * of 0 means the first send is never held back by the gap. chatSending, declared next, is
     * shared by chat, auto chat, danmu and great danmu. The public methods set it, and each of the
     * four handlers clears it on result, error or completion, so at most one of the four is in
     * flight.
     */
    protected long lastSendTime = 0L;
    //各个发送状态加锁，防连击
    protected AtomicBoolean chatSending = new AtomicBoolean(false);
    /**
     * Shared by sendGift and sendProp. It is cleared at the start of both send handlers' result
     * handling and in their onError.
     */
    protected AtomicBoolean propSending = new AtomicBoolean(false);
    /**
     * Set by canUsePackageGoods right after it emits a send. It is cleared at the end of every
     * package send result and in that chain's onError.
     */
    private AtomicBoolean packageSending = new AtomicBoolean(false);
    /**
     * Claimed with compareAndSet in setJingCai. It is cleared only in the bet result handler,
     * after any delivered response, whether that response is a success or an error.
     */
    private AtomicBoolean jingCaiSending = new AtomicBoolean(false);
    /**
     * Holds the latest quiz list whose first quiz had progress "2" and an end time, or null. The
     * list handler resets it on each successful fetch, and the timestamp handler reads it to
     * decide whether to schedule a refresh.
     */
    private JingCaiList jingCaiInfo = null;

    protected Context context;

    protected AppServices app;

    /**
     * Taken once from app in the constructor. The package send handler uses this copy, while other
     * code calls app.getAccountService() each time.
     */
    private PlayerService accountService;

    /**
     * Repository whose getWithFlush serves all three enter-room subjects.
     */
    protected EnterRoomRepository roomDataRepository;

    protected FollowRemindFetcher followApi;
    protected PropInfoFetcher propListApi;
    protected SendPropFetcher sendGiftApi;
    protected RoomIdListFetcher bambooListApi;
    protected RoomStringFetcher sendBambooApi;
    protected BambooPropFetcher bambooPropListApi;
    protected JsonStringFetcher chatApi;
    /**
     * Same fetcher class as chatApi but constructed with false instead of true. Only the auto chat
     * path uses it, and its results never produce toasts.
     */
    protected JsonStringFetcher chatApi2;
    /**
     * Serves both danmu and great danmu sends, which are told apart by the kind string in
     * SendMsgRequest.
     */
    protected JsonStringFetcher danmuApi;

    protected BizService worldMessageApi;
    protected UserIdentityService userIdentityApi;
    protected ShareTaskFetcher shareTaskApi;

    protected PackageBagFetcher packageGoodsApi;
    protected PackageGoodsSendFetcher sendPackageApi;
    protected BambooPropFetcher propPackApi;
    private JingCaiFetcher jingCaiApi;
    private PrizeDrawFetcher prizeDrawApi;

    private CaiQuanService caiQuanApi;
    protected LottoriesFetcher lotteryTsApi;
    private BambooCouponService bambooCouponApi;
    protected StickPropFetcher stickPropApi;
    private UserDanmuSetService danmuSetApi;
    private ContributeFetcher contributeApi;

    private final FleetListRepository fleetItemApi;
    private final RoomCheckFetcher checkRoomApi;
    private final FleetStatusLoader fleetDataApi;
    private final CannonPkService cannonPkApi;
    private final UseSkillInfoFetcher heroSkillApi;

    private final RoomExpPowerFetcher roomExpApi;

    private FansLevelService fansLevelApi;

    private final PackageGoodsNumFetcher packageNumApi;

    private final AccompanyFetcher accompanyApi;

    /**
     * Builds every fetcher and repository from app up front, so each subject handler can use its
     * field directly. No subscription exists until bindSubscriptions runs, and a PublishSubject
     * drops anything emitted before that, so request methods called earlier have no effect.
     */
    public LiveRoomPresenter(Context context, AppServices app) {
        this.context = context;
        this.app = app;
        this.accountService = app.getAccountService();

        this.roomDataRepository = RepoProvider.provideRoomRepo(app);

        this.followApi = new FollowRemindFetcher(app);
        this.propListApi = new PropInfoFetcher(app);
        this.sendGiftApi = new SendPropFetcher(app);
        this.bambooListApi = new RoomIdListFetcher(app);
        this.sendBambooApi = new RoomStringFetcher(app);
        this.bambooPropListApi = new BambooPropFetcher(app);
        this.chatApi = new JsonStringFetcher(app, true);
        this.chatApi2 = new JsonStringFetcher(app, false);
        this.danmuApi = new JsonStringFetcher(app, true);
        this.worldMessageApi = new BizService(app);
        this.userIdentityApi = new UserIdentityService(app);
        this.shareTaskApi = new ShareTaskFetcher(app);
        this.packageGoodsApi = new PackageBagFetcher(app);
        this.sendPackageApi = new PackageGoodsSendFetcher(app);
        this.propPackApi = new BambooPropFetcher(app);
        this.jingCaiApi = new JingCaiFetcher(app);
        this.prizeDrawApi = new PrizeDrawFetcher(app);
        this.caiQuanApi = new CaiQuanService(app);
        this.lotteryTsApi = new LottoriesFetcher(app);
        this.bambooCouponApi = new BambooCouponService(app);
        this.stickPropApi = new StickPropFetcher(app);
        this.danmuSetApi = new UserDanmuSetService(app);
        this.contributeApi = new ContributeFetcher(app);
        this.fleetItemApi = new FleetListRepository(app);
        this.checkRoomApi = new RoomCheckFetcher(app);
        this.fleetDataApi = new FleetStatusLoader(app);
        this.cannonPkApi = new CannonPkService(app);
        this.heroSkillApi = new UseSkillInfoFetcher(app);
        this.roomExpApi = new RoomExpPowerFetcher(app);
        this.fansLevelApi = new FansLevelService(app);
        this.packageNumApi = new PackageGoodsNumFetcher(app);
        this.accompanyApi = new AccompanyFetcher(app);
    }

    /**
     * Subscribes a handler to every subject and adds each subscription to cs, so disposing cs
     * tears them all down together. Most handlers fetch on Schedulers.io and deliver on the main
     * thread. switchMap is used where a newer request should replace a pending one, such as enter
     * room, lists and info panels. flatMap is used where every emitted request must complete, such
     * as sends, follow actions and timers. An error reaching a chain's onError ends that chain, so
     * later emissions on its subject go unhandled.
     */
    @Override
    protected void bindSubscriptions(CompositeSubscription cs) {
        // First entry into a room: the repository is read with fetch=false and the result is
        // applied with firstLoad=true. switchMap drops a pending result when a newer enter request
        // arrives. There is no observeOn, so applyEnterRoomResult runs on whatever thread
        // getWithFlush emits on.
        cs.add(this.enterRoomSubject.switchMap(new Func1<CodeCardRequest, Observable<DataItem<EnterRoomInfo>>>() {
            @Override
            public Observable<DataItem<EnterRoomInfo>> call(CodeCardRequest request) {
                return fetchRoomInfo(request, false);
            }
        }).subscribe(new Subscriber<DataItem<EnterRoomInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("LiveRoomPresenter", e.toString());
            }

            @Override
            public void onNext(DataItem<EnterRoomInfo> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<EnterRoomInfo> item) {
                applyEnterRoomResult(item, true, false);
            }
        }));

        // Refresh path used by requestEnterRoomState(request, false). It reads with fetch=true and
        // passes neither firstLoad nor stateOnly, so errno 0 ends in showRoomState(roomState,
        // false, false).
        cs.add(this.enterRoomRefreshSubject.switchMap(new Func1<CodeCardRequest, Observable<DataItem<EnterRoomInfo>>>() {
            @Override
            public Observable<DataItem<EnterRoomInfo>> call(CodeCardRequest request) {
                return fetchRoomInfo(request, true);
            }
        }).subscribe(new Subscriber<DataItem<EnterRoomInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("LiveRoomPresenter", e.toString());
            }

            @Override
            public void onNext(DataItem<EnterRoomInfo> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<EnterRoomInfo> item) {
                applyEnterRoomResult(item, false, false);
            }
        }));

        // State-only path used by requestEnterRoomState(request, true). It makes the same forced
        // read and reports errno 0 as showRoomState(roomState, false, true).
        cs.add(this.enterRoomStateSubject.switchMap(new Func1<CodeCardRequest, Observable<DataItem<EnterRoomInfo>>>() {
            @Override
            public Observable<DataItem<EnterRoomInfo>> call(CodeCardRequest request) {
                return fetchRoomInfo(request, true);
            }
        }).subscribe(new Subscriber<DataItem<EnterRoomInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("LiveRoomPresenter", e.toString());
            }

            @Override
            public void onNext(DataItem<EnterRoomInfo> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<EnterRoomInfo> item) {
                applyEnterRoomResult(item, false, true);
            }
        }));

        // Checks use flatMap, so a follow check and a remind check emitted back to back both
        // complete. Failures of either kind stay silent: onError is empty, and handleFollowResult
        // is called with showToastOnError=false.
        cs.add(this.followCheckSubject.flatMap(new Func1<FollowRemindRequest, Observable<DataItem<FollowRemindResult>>>() {
            @Override
            public Observable<DataItem<FollowRemindResult>> call(FollowRemindRequest req) {
                return fetchFollowRemind(req);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<FollowRemindResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DataItem<FollowRemindResult> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, false);
            }
        }));

        // Follow, unfollow, remind and unremind changes. A thrown error toasts the network failure
        // text and is logged. A failed DataItem is toasted through handleFollowResult with
        // showToastOnError=true.
        cs.add(this.followActionSubject.flatMap(new Func1<FollowRemindRequest, Observable<DataItem<FollowRemindResult>>>() {
            @Override
            public Observable<DataItem<FollowRemindResult>> call(FollowRemindRequest req) {
                return fetchFollowRemind(req);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<FollowRemindResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                Logger.error("LiveRoomPresenter", e.toString());
            }

            @Override
            public void onNext(DataItem<FollowRemindResult> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<FollowRemindResult> result) {
                handleFollowResult(result, true);
            }
        }));

        // Each request first waits 100 ms, then switchMap starts a fetch and cancels one still
        // pending from an earlier request. Two lists are zipped: loadPropList for the request and
        // loadGiftProps for its roomId. Both turn a failure into an empty list, so zip still emits
        // when one side fails. The result is the first list followed by the second; for example, 3
        // props and 2 gift props give 5 entries in that order.
        cs.add(this.propListSubject.delay(100L, TimeUnit.MILLISECONDS).switchMap(new Func1<RoomCateRequest, Observable<List<PropInfo.PropData>>>() {
            @Override
            public Observable<List<PropInfo.PropData>> call(RoomCateRequest propInfoRequest) {
                return Observable.zip(loadPropList(propInfoRequest), loadGiftProps(propInfoRequest.roomId), new Func2<List<PropInfo.PropData>, List<PropInfo.PropData>, List<PropInfo.PropData>>() {
                    @Override
                    public List<PropInfo.PropData> call(List<PropInfo.PropData> propDataGiftList, List<PropInfo.PropData> propDataBambooList) {
                        List<PropInfo.PropData> all = new ArrayList<>(propDataGiftList);
                        all.addAll(propDataBambooList);
                        return all;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<PropInfo.PropData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<PropInfo.PropData> propDataList) {
                handleResult(propDataList);
            }

            public void handleResult(List<PropInfo.PropData> propDataList) {
                if (isViewAttached()) {
                    getView().showPropList(propDataList);
                }
            }
        }));

        // Reads roomState.mRoomId, the host rid and the current source at send time, not when
        // sendChat was called. Kind "0" is shared with auto chat.
        cs.add(this.sendChatSubject.flatMap(new Func1<String, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(String text) {
                return LiveRoomPresenter.this.chatApi.fetchItem(new SendMsgRequest(
                        LiveRoomPresenter.this.roomState.mRoomId
                        , LiveRoomPresenter.this.source
                        , String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid)
                        , text
                        , "0")).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_message_fail);
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            // Non-null data means success and shows nothing. With null data, a FetcherException is
            // only examined when DataItem.source is 2. If canShowContentError allows, a non-empty
            // server message is toasted and an empty one shows nothing; otherwise only a
            // non-CONTENT error gets the generic toast. Every other failure gets the generic
            // send-failed text. chatSending is cleared in every case.
            public void handleResult(DataItem<String> stringDataItem) {
                if (stringDataItem.data == null) {
                    if (stringDataItem.source == 2 && stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                        FetcherException fetcherException = (FetcherException) stringDataItem.error;
                        if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                            }
                        } else if (fetcherException.getType() != FetcherException.Type.CONTENT) {
                            ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_message_fail);
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_message_fail);
                    }
                }
                LiveRoomPresenter.this.chatSending.set(false);
            }
        }));

        // Auto chat uses chatApi2 and never toasts. Each callback only clears chatSending, so the
        // next send is not blocked.
        cs.add(this.sendAutoChatSubject.flatMap(new Func1<String, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(String text) {
                return LiveRoomPresenter.this.chatApi2.fetchItem(new SendMsgRequest(
                        LiveRoomPresenter.this.roomState.mRoomId
                        , LiveRoomPresenter.this.source
                        , String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid)
                        , text
                        , "0")).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onError(Throwable e) {
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<String> stringDataItem) {
                LiveRoomPresenter.this.chatSending.set(false);
            }
        }));

        // flatMap with an empty onError. A response with data sets the message receiver type that
        // ReceiverTypeResolver computes from identity and sp_identity. A response without data
        // changes nothing.
        cs.add(this.userIdentitySubject.flatMap(new Func1<String, Observable<DataItem<UserIdentity>>>() {
            @Override
            public Observable<DataItem<UserIdentity>> call(String roomId) {
                return LiveRoomPresenter.this.userIdentityApi.fetchItem(roomId).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<UserIdentity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DataItem<UserIdentity> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<UserIdentity> userIdentity) {
                if (userIdentity.data != null && LiveRoomPresenter.this.isViewAttached()) {
                    LiveRoomPresenter.this.getView().setMsgReceiverType(ReceiverTypeResolver.resolveReceiverType(userIdentity.data.identity, userIdentity.data.sp_identity));
                }
            }
        }));

        // Danmu uses kind "1" on danmuApi, with the same room fields read from roomState at send
        // time.
        cs.add(this.sendDanmuSubject.flatMap(new Func1<String, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(String text) {
                return LiveRoomPresenter.this.danmuApi.fetchItem(new SendMsgRequest(
                        LiveRoomPresenter.this.roomState.mRoomId
                        , LiveRoomPresenter.this.source
                        , String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid)
                        , text
                        , "1")).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_message_fail);
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            // chatSending is cleared before any view call, so an exception thrown by the view
            // cannot keep later sends blocked. Success calls setPlayerVisible(true). A CONTENT
            // FetcherException with code 209 makes the bottom bar visible. Other CONTENT errors
            // toast only a non-empty server message that canShowContentError allows. Non-CONTENT
            // errors and failures without a FetcherException toast the danmu failure text.
            public void handleResult(DataItem<String> stringDataItem) {
                LiveRoomPresenter.this.chatSending.set(false);
                if (stringDataItem.data != null) {
                    LiveRoomPresenter.this.getView().setPlayerVisible(true);
                } else if (stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) stringDataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        if (fetcherException.getErrorCode() == 209) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().setBottomBarVisible(true);
                            }
                        } else if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                            } else if (fetcherException.getType() != FetcherException.Type.CONTENT) {
                                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_baymarrage_message_fail);
                            }
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_baymarrage_message_fail);
                    }
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_baymarrage_message_fail);
                }
            }
        }));

        // Great danmu uses kind "2" on danmuApi. Its result handling follows the danmu chain,
        // except that success shows nothing and the toasts use the great danmu failure text.
        cs.add(this.sendGreatDmSubject.flatMap(new Func1<String, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(String text) {
                return LiveRoomPresenter.this.danmuApi.fetchItem(new SendMsgRequest(
                        LiveRoomPresenter.this.roomState.mRoomId
                        , LiveRoomPresenter.this.source
                        , String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid)
                        , text
                        , "2")).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_great_dm_message_fail);
                LiveRoomPresenter.this.chatSending.set(false);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            // chatSending is released first so the branches below cannot leave it set. Only a
            // response without data goes through the error handling.
            public void handleResult(DataItem<String> stringDataItem) {
                LiveRoomPresenter.this.chatSending.set(false);

                if (stringDataItem.data == null) {
                    if (stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                        FetcherException fetcherException = (FetcherException) stringDataItem.error;
                        if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                            if (fetcherException.getErrorCode() == 209) {
                                if (LiveRoomPresenter.this.isViewAttached()) {
                                    LiveRoomPresenter.this.getView().setBottomBarVisible(true);
                                }
                            } else if (fetcherException.canShowContentError()) {
                                if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                    ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                                } else if (fetcherException.getType() != FetcherException.Type.CONTENT) {
                                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_great_dm_message_fail);
                                }
                            }
                        } else {
                            ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_great_dm_message_fail);
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_great_dm_message_fail);
                    }
                }
            }
        }));

        // World messages skip the chatSending and three-second gates, so sendWorldMessage can put
        // several in flight at once through flatMap.
        cs.add(this.sendWorldMessageSubject.flatMap(new Func1<String, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(String s) {
                return LiveRoomPresenter.this.worldMessageApi.fetchItem(new ChatMsgRequest(LiveRoomPresenter.this.roomState.mRoomId, s)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_message_fail);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            // A CONTENT error with code 209 shows the bottom bar. Code 1160004 calls
            // onBuyResult(true, code, msg), where msg is the buy-world-message resource text,
            // replaced by the server message when canShowContentError allows and the message is
            // non-empty. Other CONTENT errors toast a non-empty allowed server message.
            // Non-CONTENT errors and other failures toast the world message failure text, and
            // success shows nothing.
            public void handleResult(DataItem<String> stringDataItem) {
                if (stringDataItem.data == null) {
                    if (stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                        FetcherException fetcherException = (FetcherException) stringDataItem.error;
                        if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                            if (fetcherException.getErrorCode() == 209) {
                                if (LiveRoomPresenter.this.isViewAttached()) {
                                    LiveRoomPresenter.this.getView().setBottomBarVisible(true);
                                }
                            } else if (fetcherException.getErrorCode() == 1160004) {
                                String msg = LiveRoomPresenter.this.context.getResources().getString(R.string.notify_to_buy_world_message);
                                if (fetcherException.canShowContentError()
                                        && !TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                    msg = fetcherException.getErrorMessage();
                                }
                                LiveRoomPresenter.this.getView().onBuyResult(true, fetcherException.getErrorCode(), msg);
                            } else if (fetcherException.canShowContentError()) {
                                if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                    ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                                } else if (fetcherException.getType() != FetcherException.Type.CONTENT) {
                                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_world_message_fail);
                                }
                            }
                        } else {
                            ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_world_message_fail);
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_send_world_message_fail);
                    }
                }
            }
        }));

        // The sender rid comes from the account service and the receiver is the host rid. The host
        // name is passed through HttpClient.encode. The count sent is androidCount when it is
        // positive and "1" otherwise: 10 gives "10", while 0 or a negative value gives "1".
        cs.add(this.sendGiftSubject.flatMap(new Func1<PropInfo.PropData, Observable<DataItem<SendPropInfo>>>() {
            @Override
            public Observable<DataItem<SendPropInfo>> call(PropInfo.PropData propData) {
                String hostname = HttpClient.encode(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.name);
                String rid = String.valueOf(LiveRoomPresenter.this.app.getAccountService().getUserInfo().rid);
                String to = String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid);
                String count = "1";
                try {
                    if (propData.androidCount > 0) {
                        count = "" + propData.androidCount;
                    }
                } catch (Exception ignored) {
                }
                return LiveRoomPresenter.this.sendGiftApi.fetchItem(
                        new SendPropRequest(
                                rid
                                , to
                                , hostname
                                , LiveRoomPresenter.this.roomState.mRoomId
                                , propData.gid
                                , count
                                , propData.name
                                , propData.gprice
                                , propData.cate)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<SendPropInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                LiveRoomPresenter.this.propSending.set(false);
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<SendPropInfo> item) {
                handleResult(item);
            }

            // propSending is cleared first. Any non-null data counts as success: it refreshes the
            // balance and the account and toasts the success text. showSendProp is called only
            // when the response carries both gid and count, and an exception from it leaves
            // success false, so no success toast appears. On errors, CONTENT code 2000 shows the
            // bottom bar, other allowed CONTENT errors toast the server text or the gift failure
            // text, and anything else toasts the network error text.
            public void handleResult(DataItem<SendPropInfo> sendPropInfoDataItem) {
                LiveRoomPresenter.this.propSending.set(false);
                boolean success = false;
                if (sendPropInfoDataItem.data != null) {
                    try {
                        if (!TextUtils.isEmpty(sendPropInfoDataItem.data.gid) && !TextUtils.isEmpty(sendPropInfoDataItem.data.count)) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().showSendProp(sendPropInfoDataItem.data);
                            }
                        }
                        success = true;
                        LiveRoomPresenter.this.refreshBalance();
                        LiveRoomPresenter.this.refreshAccount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (sendPropInfoDataItem.error != null && sendPropInfoDataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) sendPropInfoDataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        if (fetcherException.getErrorCode() == 2000) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().setBottomBarVisible(true);
                            }
                        } else if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                            } else {
                                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_gift_failed);
                            }
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                    }
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                }

                if (success) {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_gift_sucess);
                }
            }
        }));

        // Builds the same request as sendGiftSubject; the two chains differ only at the end of the
        // result handler.
        cs.add(this.sendPrivatePropSubject.flatMap(new Func1<PropInfo.PropData, Observable<DataItem<SendPropInfo>>>() {
            @Override
            public Observable<DataItem<SendPropInfo>> call(PropInfo.PropData propData) {
                String hostname = HttpClient.encode(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.name);
                String rid = String.valueOf(LiveRoomPresenter.this.app.getAccountService().getUserInfo().rid);
                String to = String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid);
                String count = "1";
                try {
                    if (propData.androidCount > 0) {
                        count = "" + propData.androidCount;
                    }
                } catch (Exception ignored) {
                }
                return LiveRoomPresenter.this.sendGiftApi.fetchItem(
                        new SendPropRequest(
                                rid
                                , to
                                , hostname
                                , LiveRoomPresenter.this.roomState.mRoomId
                                , propData.gid
                                , count
                                , propData.name
                                , propData.gprice
                                , propData.cate)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<SendPropInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                LiveRoomPresenter.this.propSending.set(false);
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<SendPropInfo> item) {
                handleResult(item);
            }

            public void handleResult(DataItem<SendPropInfo> sendPropInfoDataItem) {
                LiveRoomPresenter.this.propSending.set(false);
                boolean success = false;
                if (sendPropInfoDataItem.data != null) {
                    try {
                        if (!TextUtils.isEmpty(sendPropInfoDataItem.data.gid) && !TextUtils.isEmpty(sendPropInfoDataItem.data.count)) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().showSendProp(sendPropInfoDataItem.data);
                            }
                        }
                        success = true;
                        LiveRoomPresenter.this.refreshBalance();
                        LiveRoomPresenter.this.refreshAccount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (sendPropInfoDataItem.error != null && sendPropInfoDataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) sendPropInfoDataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        if (fetcherException.getErrorCode() == 2000) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().setBottomBarVisible(true);
                            }
                        } else if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                            } else {
                                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_gift_failed);
                            }
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                    }
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                }

                if (success) {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_gift_sucess);
                }

                // Called for every delivered response, with data that is null on failure. A thrown
                // error goes to onError and does not reach this call.
                if (LiveRoomPresenter.this.isViewAttached()) {
                    LiveRoomPresenter.this.getView().showSendPropResult(success, sendPropInfoDataItem.data);
                }
            }
        }));

        // No in-flight flag guards bamboo sends; sendBamboo only refuses sending to oneself. The
        // count is androidCount as it stands, with no fallback to 1 as on the gift path.
        cs.add(this.sendBambooSubject.flatMap(new Func1<PropInfo.PropData, Observable<DataItem<String>>>() {
            @Override
            public Observable<DataItem<String>> call(PropInfo.PropData propData) {
                return LiveRoomPresenter.this.sendBambooApi.fetchItem(new BambooSendRequest(
                        String.valueOf(propData.androidCount)
                        , String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid)
                        , LiveRoomPresenter.this.roomState.mRoomId)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<String> item) {
                handleResult(item);
            }

            // data is the consumed amount as text. "5" parses to 5, so the account is refreshed
            // and a toast reports that 5 bamboo were sent. "0", an empty string or non-numeric
            // text leave c at 0 or below, and the bamboo failure text is toasted.
            public void handleResult(DataItem<String> stringDataItem) {
                if (stringDataItem.data != null) {
                    String consume = stringDataItem.data;
                    int c = 0;
                    try {
                        c = Integer.parseInt(consume);
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(consume) && c > 0) {
                        LiveRoomPresenter.this.refreshAccount();
                        ToastUtil.show(LiveRoomPresenter.this.context, "成功送出" + consume + "个竹子");
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_bamboos_failed);
                    }
                } else if (stringDataItem.error != null && stringDataItem.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) stringDataItem.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        if (fetcherException.canShowContentError()) {
                            if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                                ToastUtil.show(LiveRoomPresenter.this.context, fetcherException.getErrorMessage());
                            } else {
                                ToastUtil.show(LiveRoomPresenter.this.context, R.string.notify_text_send_bamboos_failed);
                            }
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                    }
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                }
            }
        }));

        // flatMap starts an independent timer for each emission, so two refreshConfig calls leave
        // two timers running, and the gift bar check can run twice.
        cs.add(this.intervalRewardSubject.flatMap(new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long delay) {
                return Observable.timer(delay, TimeUnit.SECONDS);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long o) {
                handleResult(o);
            }

            // Preferences are read from the application context when the timer fires, not when it
            // started, so values written during the wait are seen.
            public void handleResult(Long o) {
                long intervalTime = 0;

                Context context = LiveRoomPresenter.this.app.getApplication();
                if (PreferenceUtils2.hasKey(context, intervalTimeKey)) {
                    intervalTime = PreferenceUtils2.getDefaultLong(context, intervalTimeKey, 0);
                }

                // When the once key exists and is true, the gift bar is shown without the time
                // test and the flag is written back as false. When the key exists and is false,
                // the time test below decides.
                if (PreferenceUtils2.hasKey(context, intervalOnceKey)) {
                    boolean once = PreferenceUtils2.getDefaultBoolean(context, intervalOnceKey, false);
                    if (once) {
                        if (LiveRoomPresenter.this.isViewAttached()) {
                            LiveRoomPresenter.this.getView().setGiftBarVisible(true);
                        }
                        PreferenceUtils2.putDefaultBoolean(context, intervalOnceKey, false);
                    } else {
                        // The reward is offered only when more than regRemindInterval seconds have
                        // passed since the stored time. With 600 configured and a stored time 700
                        // 000 ms ago, 700 000 > 600 000 and the reward is offered.
                        if (intervalTime > 0 && ((System.currentTimeMillis() - intervalTime) > ConfigManager.getWalletTotal() * 1000L)) {
                            if (LiveRoomPresenter.this.isViewAttached()) {
                                LiveRoomPresenter.this.getView().setGiftBarVisible(true);
                            }
                        }
                    }
                } else {
                    // The same time test, applied when the once key has never been written.
                    if (intervalTime > 0 && ((System.currentTimeMillis() - intervalTime) > ConfigManager.getWalletTotal() * 1000L)) {
                        if (LiveRoomPresenter.this.isViewAttached()) {
                            LiveRoomPresenter.this.getView().setGiftBarVisible(true);
                        }
                    }
                }
            }
        }));

        // switchMap over the share task fetch. The filter passes only responses whose data has
        // show_popup equal to "1", so any other response never reaches the view.
        cs.add(this.shareTaskSubject.switchMap(new Func1<Void, Observable<FetcherResponse<ShareTaskData>>>() {
            @Override
            public Observable<FetcherResponse<ShareTaskData>> call(Void aVoid) {
                return LiveRoomPresenter.this.shareTaskApi.fetchShareTask().subscribeOn(Schedulers.io());
            }
        }).filter(new Func1<FetcherResponse<ShareTaskData>, Boolean>() {
            @Override
            public Boolean call(FetcherResponse<ShareTaskData> shareTaskDataFetcherResponse) {
                if (shareTaskDataFetcherResponse.data != null && "1".equals(shareTaskDataFetcherResponse.data.show_popup)) {
                    return true;
                } else {
                    return false;
                }
            }
        }).doOnNext(new Action1<FetcherResponse<ShareTaskData>>() {
            @Override
            public void call(FetcherResponse<ShareTaskData> shareTaskDataFetcherResponse) {
                handleResult(shareTaskDataFetcherResponse);
            }

            // Sleeps getWatchTime() seconds on the thread delivering the response, before the hop
            // to the main thread, so the popup appears that long after the fetch. A watch time of
            // 30 means roughly 30 s later; zero or a negative value means no wait. The sleep
            // blocks that thread for its whole length.
            public void handleResult(FetcherResponse<ShareTaskData> shareTaskDataFetcherResponse) {
                int time = shareTaskDataFetcherResponse.data.getWatchTime();
                if (time > 0) {
                    try {
                        Thread.sleep(time * 1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<ShareTaskData>>() {
                    @Override
                    public void call(FetcherResponse<ShareTaskData> shareTaskDataFetcherResponse) {
                        handleResult(shareTaskDataFetcherResponse);
                    }

                    // Reached only for responses that passed the filter, so data is non-null here.
                    public void handleResult(FetcherResponse<ShareTaskData> shareTaskDataFetcherResponse) {
                        LiveRoomPresenter.this.getView().showShareTask(true, shareTaskDataFetcherResponse.data);
                    }
                }));

        // The reward is shown only when the count is positive, after refreshing the account; a
        // count of 0 or below is silent. With null data, errmsg is toasted only when
        // canShowErrorTips allows and it is non-empty.
        cs.add(this.shareRewardSubject.switchMap(new Func1<Void, Observable<FetcherResponse<Integer>>>() {
            @Override
            public Observable<FetcherResponse<Integer>> call(Void aVoid) {
                return LiveRoomPresenter.this.shareTaskApi.fetchShareTaskCount().subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<Integer>>() {
            @Override
            public void call(FetcherResponse<Integer> integerFetcherResponse) {
                handleResult(integerFetcherResponse);
            }

            public void handleResult(FetcherResponse<Integer> integerFetcherResponse) {
                if (integerFetcherResponse.data != null) {
                    int reward = integerFetcherResponse.data;
                    if (reward > 0) {
                        LiveRoomPresenter.this.refreshAccount();
                        LiveRoomPresenter.this.getView().showShareReward(reward);
                    }
                } else if (integerFetcherResponse.canShowErrorTips()) {
                    if (!TextUtils.isEmpty(integerFetcherResponse.errmsg)) {
                        ToastUtil.show(LiveRoomPresenter.this.context, integerFetcherResponse.errmsg);
                    }
                }
            }
        }));

        // Coupon data is shown only when data is non-null and errno is 0. Every other response is
        // ignored without a toast.
        cs.add(this.bambooCouponSubject.switchMap(new Func1<String, Observable<FetcherResponse<BambooCouponData>>>() {
            @Override
            public Observable<FetcherResponse<BambooCouponData>> call(String roomId) {
                return LiveRoomPresenter.this.bambooCouponApi.fetchBambooCoupon(roomId).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<BambooCouponData>>() {
            @Override
            public void call(FetcherResponse<BambooCouponData> bambooListFetcherResponse) {
                handleResult(bambooListFetcherResponse);
            }

            public void handleResult(FetcherResponse<BambooCouponData> fetcherResponse) {
                if (fetcherResponse.data == null || fetcherResponse.errno != 0) {
                } else {
                    BambooCouponData bambooCouponData = fetcherResponse.data;
                    if (bambooCouponData != null) {
                        LiveRoomPresenter.this.getView().showBambooCoupon(bambooCouponData);
                    }
                }
            }
        }));

        // The draw list is shown only for errno 0 with data while the view is attached; other
        // responses are dropped silently.
        cs.add(this.prizeDrawSubject.switchMap(new Func1<HostTimeRequest, Observable<FetcherResponse<PrizeDrawDataList>>>() {
            @Override
            public Observable<FetcherResponse<PrizeDrawDataList>> call(HostTimeRequest request) {
                return LiveRoomPresenter.this.prizeDrawApi.fetchPrizeDraw(request.hostId, request.time).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<PrizeDrawDataList>>() {
            @Override
            public void call(FetcherResponse<PrizeDrawDataList> chouJiangDataFetcherResponse) {
                handleResult(chouJiangDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<PrizeDrawDataList> chouJiangDataFetcherResponse) {
                if (chouJiangDataFetcherResponse.data == null || chouJiangDataFetcherResponse.errno != 0) {
                } else {
                    PrizeDrawDataList prizeDrawDataList = chouJiangDataFetcherResponse.data;
                    if (LiveRoomPresenter.this.isViewAttached() && prizeDrawDataList != null) {
                        LiveRoomPresenter.this.getView().showPrizeDraw(prizeDrawDataList);
                    }
                }
            }
        }));

        // Only failures are reported, and errno 0 shows nothing. A non-zero errno toasts errmsg
        // when canShowErrorTips allows and it is non-empty, and the stop-error resource text in
        // every other case.
        cs.add(this.chouJiangStopSubject.switchMap(new Func1<String, Observable<FetcherResponse<Object>>>() {
            @Override
            public Observable<FetcherResponse<Object>> call(String id) {
                return LiveRoomPresenter.this.prizeDrawApi.fetchPrizeDrawResult(id).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<Object>>() {
            @Override
            public void call(FetcherResponse<Object> fetcherResponse) {
                handleResult(fetcherResponse);
            }

            public void handleResult(FetcherResponse<Object> fetcherResponse) {
                if (fetcherResponse.errno != 0) {
                    if (fetcherResponse.canShowErrorTips()) {
                        if (!TextUtils.isEmpty(fetcherResponse.errmsg)) {
                            ToastUtil.show(LiveRoomPresenter.this.context, fetcherResponse.errmsg);
                        } else {
                            ToastUtil.show(LiveRoomPresenter.this.context, R.string.choujiang_stop_error);
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, R.string.choujiang_stop_error);
                    }
                }
            }
        }));

        // The switch info is shown only for errno 0 with data while the view is attached.
        cs.add(this.caiQuanSwitchSubject.switchMap(new Func1<String, Observable<FetcherResponse<CaiQuanSwitchInfo>>>() {
            @Override
            public Observable<FetcherResponse<CaiQuanSwitchInfo>> call(String hostid) {
                return LiveRoomPresenter.this.caiQuanApi.fetchCaiQuanSwitchInfo(hostid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<CaiQuanSwitchInfo>>() {
            @Override
            public void call(FetcherResponse<CaiQuanSwitchInfo> caiquanDataFetcherResponse) {
                handleResult(caiquanDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<CaiQuanSwitchInfo> caiquanDataFetcherResponse) {
                if (caiquanDataFetcherResponse.data == null || caiquanDataFetcherResponse.errno != 0) {
                } else {
                    CaiQuanSwitchInfo caiQuanInfo = caiquanDataFetcherResponse.data;
                    if (LiveRoomPresenter.this.isViewAttached()) {
                        LiveRoomPresenter.this.getView().showCaiQuanSwitch(caiQuanInfo);
                    }
                }
            }
        }));

        // A status of -1 is not shown. For status 3 the countdown is raised by 13 on the response
        // object before it goes to the view, so 5 becomes 18; other statuses pass unchanged.
        cs.add(this.caiQuanSubject.switchMap(new Func1<String, Observable<FetcherResponse<CaiQuanInfo>>>() {
            @Override
            public Observable<FetcherResponse<CaiQuanInfo>> call(String hostid) {
                return LiveRoomPresenter.this.caiQuanApi.fetchCaiQuanInfo(hostid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<CaiQuanInfo>>() {
            @Override
            public void call(FetcherResponse<CaiQuanInfo> caiquanDataFetcherResponse) {
                handleResult(caiquanDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<CaiQuanInfo> caiquanDataFetcherResponse) {
                if (caiquanDataFetcherResponse.data == null || caiquanDataFetcherResponse.errno != 0) {
                } else {
                    CaiQuanInfo caiQuanInfo = caiquanDataFetcherResponse.data;
                    if (LiveRoomPresenter.this.isViewAttached() && caiQuanInfo.status != -1) {

                        if(caiQuanInfo.status == 3){
                            caiQuanInfo.countdown += 13;
                        }

                        LiveRoomPresenter.this.getView().showCaiQuan(caiQuanInfo);
                    }
                }
            }
        }));

        // Fan level data is shown only for errno 0 with data while the view is attached.
        cs.add(this.fansLevelSubject.switchMap(new Func1<String, Observable<FetcherResponse<FansLevelAndActive>>>() {
            @Override
            public Observable<FetcherResponse<FansLevelAndActive>> call(String hostid) {
                return LiveRoomPresenter.this.fansLevelApi.fetchFansLevelAndActive(hostid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<FansLevelAndActive>>() {
            @Override
            public void call(FetcherResponse<FansLevelAndActive> chouJiangDataFetcherResponse) {
                handleResult(chouJiangDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<FansLevelAndActive> chouJiangDataFetcherResponse) {
                if (chouJiangDataFetcherResponse.data == null || chouJiangDataFetcherResponse.errno != 0) {
                } else {
                    FansLevelAndActive fansLevelAndActive = chouJiangDataFetcherResponse.data;
                    if (LiveRoomPresenter.this.isViewAttached() && fansLevelAndActive != null) {
                        LiveRoomPresenter.this.getView().showFansLevel(fansLevelAndActive);
                    }
                }
            }
        }));

        // The request combines getPlatform() with the host id, time and the two default values
        // QuizListRequest was built with.
        cs.add(this.jingCaiListSubject.switchMap(new Func1<QuizListRequest, Observable<FetcherResponse<JingCaiList>>>() {
            @Override
            public Observable<FetcherResponse<JingCaiList>> call(QuizListRequest request) {
                return LiveRoomPresenter.this.jingCaiApi.fetchJingCai(LiveRoomPresenter.this.getPlatform(), request.hostId, request.time, request.limit, request.hideEnd).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<JingCaiList>>() {
            @Override
            public void call(FetcherResponse<JingCaiList> jingCaiListFetcherResponse) {
                handleResult(jingCaiListFetcherResponse);
            }

            // On a successful response, jingCaiInfo is cleared and set again only when the first
            // quiz has progress "2" and a non-empty endtime. In that case a timestamp fetch is
            // triggered so the quiz's end can be scheduled. The whole list goes to the view either
            // way. quiz must be non-null, because its size is read directly.
            public void handleResult(FetcherResponse<JingCaiList> jingCaiListFetcherResponse) {
                if (jingCaiListFetcherResponse.data == null || jingCaiListFetcherResponse.errno != 0) {
                } else {
                    LiveRoomPresenter.this.jingCaiInfo = null;
                    JingCaiList jingCaiList = jingCaiListFetcherResponse.data;
                    if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
                        JingCaiList.QuizBean quizItem = jingCaiList.quiz.get(0);
                        if (quizItem != null && "2".equals(quizItem.progress) && !TextUtils.isEmpty(quizItem.endtime)) {
                            LiveRoomPresenter.this.jingCaiInfo = jingCaiList;
                            LiveRoomPresenter.this.lotteryTimestampSubject.onNext(null);
                        }
                    }
                    LiveRoomPresenter.this.getView().setJingCaiList(jingCaiList);
                }
            }
        }));

        // flatMap, so each emission fetches a timestamp. map reduces each response to its ts
        // string, or to null when errno is non-zero or data is missing, and the filter drops those
        // nulls.
        cs.add(this.lotteryTimestampSubject.flatMap(new Func1<Void, Observable<FetcherResponse<LottoriesTimestamp>>>() {
            @Override
            public Observable<FetcherResponse<LottoriesTimestamp>> call(Void aVoid) {
                return LiveRoomPresenter.this.lotteryTsApi.fetchTimestamp().subscribeOn(Schedulers.io());
            }
        }).map(new Func1<FetcherResponse<LottoriesTimestamp>, String>() {
            @Override
            public String call(FetcherResponse<LottoriesTimestamp> lottoryTimestampFetcherResponse) {
                if (lottoryTimestampFetcherResponse != null && lottoryTimestampFetcherResponse.errno == 0
                        && lottoryTimestampFetcherResponse.data != null) {
                    return lottoryTimestampFetcherResponse.data.ts;
                }
                return null;
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return s != null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            // jingCaiInfo is checked again because a newer list may have cleared it while the
            // timestamp was fetched. endtime is parsed in the device's default time zone, and ts
            // is treated as epoch milliseconds. If endtime lies 90 000 ms past ts, the list is
            // requested again in 90 s. If time is already up, progress becomes "3", the view
            // redraws, and scheduleRewardTimer only cancels a pending refresh. A non-numeric ts
            // counts as 0, and parse errors are printed and skipped.
            public void handleResult(String s) {
                if (LiveRoomPresenter.this.jingCaiInfo != null && LiveRoomPresenter.this.jingCaiInfo.quiz.size() > 0) {
                    JingCaiList.QuizBean quizItem = LiveRoomPresenter.this.jingCaiInfo.quiz.get(0);
                    if (quizItem != null && "2".equals(quizItem.progress) && !TextUtils.isEmpty(quizItem.endtime)) {
                        try {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date et = df.parse(quizItem.endtime);
                            long timeLeftMs = et.getTime() - NumberFormatUtils.parseLongOrDefault(s, 0L);
                            if (timeLeftMs <= 0) {
                                quizItem.progress = "3";
                                LiveRoomPresenter.this.getView().setJingCaiList(LiveRoomPresenter.this.jingCaiInfo);
                            }
                            scheduleRewardTimer(timeLeftMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }));

        // The bet carries the host rid and room id from roomState along with the choice, quiz id
        // and coin from the request.
        cs.add(this.setJingCaiSubject.switchMap(new Func1<QuizChooseRequest, Observable<FetcherResponse<SetJingCaiResponse>>>() {
            @Override
            public Observable<FetcherResponse<SetJingCaiResponse>> call(QuizChooseRequest request) {
                return LiveRoomPresenter.this.jingCaiApi.submitJingCai(LiveRoomPresenter.this.getPlatform(), request.choose, request.quizId, request.coin, String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid), LiveRoomPresenter.this.roomState.mRoomId).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<SetJingCaiResponse>>() {
            @Override
            public void call(FetcherResponse<SetJingCaiResponse> setJingCaiResponseFetcherResponse) {
                handleResult(setJingCaiResponseFetcherResponse);
            }

            // Missing data or a non-zero errno toasts errmsg, or the network text when errmsg is
            // empty, but only when canShowErrorTips allows. Success forwards the response to the
            // view and refreshes the account. jingCaiSending is released after either outcome.
            public void handleResult(FetcherResponse<SetJingCaiResponse> setJingCaiResponseFetcherResponse) {
                if (setJingCaiResponseFetcherResponse.data == null || setJingCaiResponseFetcherResponse.errno != 0) {
                    if (setJingCaiResponseFetcherResponse.canShowErrorTips()) {
                        if (!TextUtils.isEmpty(setJingCaiResponseFetcherResponse.errmsg)) {
                            ToastUtil.show(LiveRoomPresenter.this.context, setJingCaiResponseFetcherResponse.errmsg);
                        } else {
                            ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
                        }
                    }
                } else {
                    LiveRoomPresenter.this.getView().setJingCaiDataResponse(setJingCaiResponseFetcherResponse.data);
                    LiveRoomPresenter.this.refreshAccount();
                }
                LiveRoomPresenter.this.jingCaiSending.set(false);
            }
        }));

        // Debounced on the main thread. Pushes 50 ms apart keep restarting the 200 ms wait, so of
        // three such pushes only the third reaches showData, 200 ms after it arrived.
        cs.add(this.jingCaiChangedSubject.debounce(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LiveRoomPresenter.this.getView().showData(o);
                    }
                }));

        // There is no subscribeOn or observeOn, so the host repository's own threading decides
        // where roomState.update and showEnterRoomState run. Responses without data are ignored.
        cs.add(this.videoInfoSubject.flatMap(new Func1<String, Observable<DataItem<VideoInfo>>>() {
            @Override
            public Observable<DataItem<VideoInfo>> call(String roomId) {
                return RepoProvider.provideHostRepo(LiveRoomPresenter.this.app).get(roomId);
            }
        }).subscribe(new Action1<DataItem<VideoInfo>>() {
            @Override
            public void call(DataItem<VideoInfo> videoInfoDataItem) {
                handleResult(videoInfoDataItem);
            }

            public void handleResult(DataItem<VideoInfo> videoInfoDataItem) {
                if (videoInfoDataItem != null && videoInfoDataItem.data != null) {
                    LiveRoomPresenter.this.roomState.update(videoInfoDataItem.data);
                    LiveRoomPresenter.this.getView().showEnterRoomState(LiveRoomPresenter.this.roomState);
                }
            }
        }));

        // Only message types 306 and 7031 pass; all other messages are dropped before the combo
        // logic.
        cs.add(this.danmuMessageSubject
                .filter(new Func1<DMMessage, Boolean>() {
                    @Override
                    public Boolean call(DMMessage message) {
                        return message.type == 306 ||
                                message.type == 7031;
                    }
                })
                .concatMap(new Func1<DMMessage, Observable<?>>() {
                    @Override
                    public Observable<?> call(final DMMessage message) {

                        // Pairs the message with the cached combo for its gift group. pre is null
                        // when the group has not been seen, or its entry is no longer cached.
                        GiftDataInfo info = (GiftDataInfo) message.data.content;
                        return Observable.zip(Observable.just(message)
                                , LiveRoomPresenter.this.comboCache.get(info.group)
                                , new Func2<DMMessage, Integer, Object>() {
                                    @Override
                                    public Object call(final DMMessage message, Integer pre) {

                                        GiftDataInfo info = (GiftDataInfo) message.data.content;
                                        // combo arrives as text. A non-numeric value skips this
                                        // message, so nothing is shown
                                        // or cached for that message.
                                        int curCombo;
                                        try {
                                            curCombo = Integer.parseInt(info.combo);
                                        } catch (NumberFormatException e) {
                                            return null;
                                        }

                                        // Example: cached 3 and incoming 5 give delta 2 and two
                                        // notices, with combo 4 and then 5. Cached 3 and incoming
                                        // 9 give delta 6, so only the original message with combo
                                        // 9 is shown. An incoming value equal to or below the
                                        // cached one is dropped and leaves the cache unchanged.
                                        if (pre != null) {
                                            int preCombo = pre.intValue();
                                            if (curCombo > preCombo) {
                                                LiveRoomPresenter.this.comboCache.put(info.group, curCombo);

                                                // a small gap in the combo count is replayed one step at a time
                                                int delta = curCombo - preCombo;
                                                if (delta < 4) {
                                                    for (int i = 0; i < delta; i++) {

                                                        int next_combo = preCombo + i + 1;
                                                        // Each step is built from a new DMMessage and a
                                                        // GiftDataInfo copy, with only combo set to the step
                                                        // number.
                                                        final DMMessage nextMsg = new DMMessage(message);
                                                        GiftDataInfo nextInfo = new GiftDataInfo().copyFrom(info);
                                                        nextInfo.combo = "" + next_combo;
                                                        nextMsg.data.content = nextInfo;

                                                        // A view exception is swallowed, so the remaining
                                                        // steps and later messages still go through.
                                                        try {
                                                            LiveRoomPresenter.this.getView().showDanmuNotice(nextMsg);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        LiveRoomPresenter.this.getView().showDanmuNotice(message);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        } else {
                                            // The first message seen for a group is cached and
                                            // shown whatever its combo value is.
                                            LiveRoomPresenter.this.comboCache.put(info.group, curCombo);
                                            try {
                                                LiveRoomPresenter.this.getView().showDanmuNotice(message);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // The zip result itself is not used; the work happens
                                        // through the cache writes and view calls above.
                                        return null;
                                    }
                                });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, Object>() {
                    @Override
                    public Object call(Throwable throwable) {
                        // Turns any error into one null item, which the bare subscribe() ignores;
                        // the chain then completes.
                        return null;
                    }
                })
                .subscribe());

        // Both branches call showRequestError. A response with data passes its errno and errmsg,
        // and errno may be 0 there. A response without data passes -1 with the network error text.
        // A thrown error is ignored.
        cs.add(this.contributeSubject.switchMap(new Func1<ContributeRequest, Observable<FetcherResponse<ContributeData>>>() {
            @Override
            public Observable<FetcherResponse<ContributeData>> call(ContributeRequest contributeInfoRequest) {
                return LiveRoomPresenter.this.contributeApi.fetchContribute(contributeInfoRequest).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<ContributeData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(FetcherResponse<ContributeData> item) {
                handleResult(item);
            }

            public void handleResult(FetcherResponse<ContributeData> fetcherResponse) {
                if (fetcherResponse.data != null) {
                    LiveRoomPresenter.this.getView().showRequestError(fetcherResponse.errno, fetcherResponse.errmsg);
                } else {
                    LiveRoomPresenter.this.getView().showRequestError(-1, LiveRoomPresenter.this.app.getApplication().getString(R.string.fail_for_network_error));
                }
            }
        }));

        // Accompany info is shown only for errno 0 with data while the view is attached.
        cs.add(this.accompanySubject.switchMap(new Func1<String, Observable<FetcherResponse<AccompanyInfo>>>() {
            @Override
            public Observable<FetcherResponse<AccompanyInfo>> call(String roomId) {
                return LiveRoomPresenter.this.accompanyApi.fetchAccompanyInfo(roomId).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<AccompanyInfo>>() {
            @Override
            public void call(FetcherResponse<AccompanyInfo> accompanyInfoFetcherResponse) {
                handleResult(accompanyInfoFetcherResponse);
            }

            public void handleResult(FetcherResponse<AccompanyInfo> accompanyInfoFetcherResponse) {
                if (accompanyInfoFetcherResponse.data != null && accompanyInfoFetcherResponse.errno == 0) {
                    if (LiveRoomPresenter.this.isViewAttached()) {
                        LiveRoomPresenter.this.getView().showAccompanyInfo(accompanyInfoFetcherResponse.data);
                    }
                }
            }
        }));

        // Same fetch as accompanySubject; the result goes to updateAccompanyInfo instead.
        cs.add(this.accompanyPlaySubject.switchMap(new Func1<String, Observable<FetcherResponse<AccompanyInfo>>>() {
            @Override
            public Observable<FetcherResponse<AccompanyInfo>> call(String roomId) {
                return LiveRoomPresenter.this.accompanyApi.fetchAccompanyInfo(roomId).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<AccompanyInfo>>() {
            @Override
            public void call(FetcherResponse<AccompanyInfo> accompanyInfoFetcherResponse) {
                handleResult(accompanyInfoFetcherResponse);
            }

            public void handleResult(FetcherResponse<AccompanyInfo> accompanyInfoFetcherResponse) {
                if (accompanyInfoFetcherResponse.data != null && accompanyInfoFetcherResponse.errno == 0) {
                    if (LiveRoomPresenter.this.isViewAttached()) {
                        LiveRoomPresenter.this.getView().updateAccompanyInfo(accompanyInfoFetcherResponse.data);
                    }
                }
            }
        }));

        //fleet feature
        subscribeFleetStatus(cs);
        subscribeFleetRoom(cs);
        subscribeCheckRoomAction(cs);
        subscribeFleetData(cs);

        // The remaining features are wired by helper methods, each adding its own subscriptions to
        // the same cs.
        subscribePackageList(cs);
        subscribePackageSend(cs);

        subscribeStickProp(cs);

        subscribeDanmuSet(cs);

        subscribeCannonPk(cs);
        subscribeCannonPkDrawBox(cs);

        subscribeHeroSkill(cs);
        subscribeUseSkill(cs);

        subscribeRoomExp(cs);

        subscribePackageNum(cs);

    }

    /**
     * Counts are always requested for the ids that addDefaultCards puts in the request. A response
     * without data, or one arriving while the view is detached, is ignored.
     */
    private void subscribePackageNum(CompositeSubscription cs) {
        cs.add(this.packageNumSubject
                .flatMap(new Func1<Void, Observable<DataItem<PackageGoodsNum>>>() {
                    @Override
                    public Observable<DataItem<PackageGoodsNum>> call(Void aVoid) {
                        PackageGoodsIdsRequest req = new PackageGoodsIdsRequest();
                        req.addDefaultCards();
                        return LiveRoomPresenter.this.packageNumApi.fetchItem(req).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<PackageGoodsNum>>() {
                    @Override
                    public void call(DataItem<PackageGoodsNum> packageGoodsInfoDataItem) {
                        handleResult(packageGoodsInfoDataItem);
                    }

                    public void handleResult(DataItem<PackageGoodsNum> packageGoodsNumDataItem) {
                        if (LiveRoomPresenter.this.isViewAttached()) {
                            if (packageGoodsNumDataItem.data != null) {
                                LiveRoomPresenter.this.getView().showPackageGoodsNum(packageGoodsNumDataItem.data);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Room experience data is shown only when the item and its data are non-null while the view is
     * attached.
     */
    private void subscribeRoomExp(CompositeSubscription cs) {
        cs.add(this.roomExpSubject
                .flatMap(new Func1<String, Observable<DataItem<RoomExpPowerInfo>>>() {
                    @Override
                    public Observable<DataItem<RoomExpPowerInfo>> call(String id) {
                        return LiveRoomPresenter.this.roomExpApi.fetchItem(id).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<RoomExpPowerInfo>>() {
                    @Override
                    public void call(DataItem<RoomExpPowerInfo> dataItem) {
                        handleResult(dataItem);
                    }

                    public void handleResult(DataItem<RoomExpPowerInfo> dataItem) {
                        if (LiveRoomPresenter.this.isViewAttached()) {
                            if (dataItem != null) {
                                if (dataItem.data != null) {
                                    LiveRoomPresenter.this.getView().showRoomExpPower(dataItem.data);
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * Each BagTakeRequest built by canUsePackageGoods is sent as it stands. flatMap runs every
     * emitted send, while packageSending keeps that to one at a time.
     */
    private void subscribePackageSend(CompositeSubscription cs) {
        cs.add(this.sendPackageSubject.flatMap(new Func1<BagTakeRequest, Observable<DataItem<PackageGoodsSendResponse>>>() {
            @Override
            public Observable<DataItem<PackageGoodsSendResponse>> call(BagTakeRequest request) {
                return LiveRoomPresenter.this.sendPackageApi.fetchItem(request).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<PackageGoodsSendResponse>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                LiveRoomPresenter.this.packageSending.set(false);
                ToastUtil.show(LiveRoomPresenter.this.context, R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<PackageGoodsSendResponse> item) {
                handleResult(item);
            }

            // On success the view gets the response, a toast built from lastPackageGoods is shown,
            // and the account is refreshed. When data.refresh is set and both accountService and
            // roomState exist, user data and badges are reloaded and hero data is requested for
            // the current user, room and host. CONTENT errors show the account resource text for
            // code 200, and otherwise the server message, falling back to the network text. Every
            // other failure shows the network text.
            public void handleResult(DataItem<PackageGoodsSendResponse> response) {
                PackageGoodsSendResponse data = response.data;
                if (data != null) {
                    if (LiveRoomPresenter.this.isViewAttached()) {
                        LiveRoomPresenter.this.getView().showPackageGoodsSend(data);
                    }
                    ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.buildPackageGoodsMessage(LiveRoomPresenter.this.lastPackageGoods));
                    LiveRoomPresenter.this.onPackageSendDone();
                    LiveRoomPresenter.this.refreshAccount();
                    if (data.refresh && LiveRoomPresenter.this.accountService != null && LiveRoomPresenter.this.roomState != null) {
                        accountService.refreshUserData();
                        LiveRoomPresenter.this.getView().getUserBadgeData();
                        String hostId = String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid);
                        HeroSkillParams heroSkillInfoRequest = new HeroSkillParams(accountService.getUserInfo().rid, LiveRoomPresenter.this.roomState.mRoomId, hostId, "1", false);
                        LiveRoomPresenter.this.requestHeroData(heroSkillInfoRequest);
                    }

                } else if (response.error != null && response.error instanceof FetcherException) {
                    FetcherException fetcherException = (FetcherException) response.error;
                    if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                        int errorCode = fetcherException.getErrorCode();
                        String errorMessage = fetcherException.getErrorMessage();

                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = LiveRoomPresenter.this.context.getString(R.string.fail_for_network_error);
                        }
                        switch (errorCode) {
                            case 200:
                                ToastUtil.show(LiveRoomPresenter.this.context, R.string.packagegoods_send_error_message_account);
                                break;
                            default:
                                ToastUtil.show(LiveRoomPresenter.this.context, errorMessage);
                                break;
                        }
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.context.getString(R.string.fail_for_network_error));
                    }
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.context.getString(R.string.fail_for_network_error));
                }
                LiveRoomPresenter.this.packageSending.set(false);
            }
        }));
    }

    /**
     * Emitted by checkNetwork. A bag with data is flattened with getAllData and sent to the view
     * while it is attached. The error callback does nothing, and an error still ends this chain.
     */
    private void subscribePackageList(CompositeSubscription cs) {
        cs.add(this.networkCheckSubject
                .flatMap(new Func1<Void, Observable<FetcherResponse<PackageGoodsInfo>>>() {
                    @Override
                    public Observable<FetcherResponse<PackageGoodsInfo>> call(Void aVoid) {
                        return LiveRoomPresenter.this.packageGoodsApi.fetchPackageBag().subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FetcherResponse<PackageGoodsInfo>>() {
                    @Override
                    public void call(FetcherResponse<PackageGoodsInfo> packageGoodsInfoFetcherResponse) {
                        handleResult(packageGoodsInfoFetcherResponse);
                    }

                    public void handleResult(FetcherResponse<PackageGoodsInfo> packageGoodsInfoFetcherResponse) {
                        PackageGoodsInfo info = packageGoodsInfoFetcherResponse.data;
                        if (LiveRoomPresenter.this.isViewAttached() && info != null) {
                            List<PackageGoodsInfo.PackageGoods> goods = info.getAllData();
                            LiveRoomPresenter.this.getView().showPackageGoodsList(goods);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleResult(throwable);
                    }

                    public void handleResult(Throwable throwable) {

                    }
                })

        );
    }

    /**
     * Three chains share danmuSetApi: the first shows the user's danmu settings, the second feeds
     * updateUserDanmuSet, and the third writes a new setting.
     */
    private void subscribeDanmuSet(CompositeSubscription cs) {
        cs.add(this.userDanmuSetSubject.switchMap(new Func1<String, Observable<DataItem<UserDanmuSetData>>>() {
            @Override
            public Observable<DataItem<UserDanmuSetData>> call(String hostid) {
                return LiveRoomPresenter.this.danmuSetApi.fetchItem(new HostSourceRequest(hostid, null)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<UserDanmuSetData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DataItem<UserDanmuSetData> item) {
                handleResult(item);
            }

            // Only a response with data reaches showUserDanmuSet; errors and empty responses
            // change nothing.
            public void handleResult(DataItem<UserDanmuSetData> userDanmuSetDataFetcherResponse) {
                if (userDanmuSetDataFetcherResponse.data != null) {
                    UserDanmuSetData userDanmuSetData = userDanmuSetDataFetcherResponse.data;
                    if (userDanmuSetData != null) {
                        if (LiveRoomPresenter.this.isViewAttached()) {
                            LiveRoomPresenter.this.getView().showUserDanmuSet(userDanmuSetData);    //user danmu set
                        }
                    }
                }
            }
        }));

        // Same request as userDanmuSetSubject, but the result goes to updateUserDanmuSet,
        // including after a failed write.
        cs.add(this.danmuSetDataSubject.switchMap(new Func1<String, Observable<DataItem<UserDanmuSetData>>>() {
            @Override
            public Observable<DataItem<UserDanmuSetData>> call(String hostid) {
                return LiveRoomPresenter.this.danmuSetApi.fetchItem(new HostSourceRequest(hostid, null)).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<UserDanmuSetData>>() {
            @Override
            public void onCompleted() {

            }

            // A failure still calls updateUserDanmuSet with null, so the view always gets an answer
            // to a request.
            @Override
            public void onError(Throwable e) {
                if (LiveRoomPresenter.this.isViewAttached()) {
                    LiveRoomPresenter.this.getView().updateUserDanmuSet(null);    //user danmu set
                }
            }

            @Override
            public void onNext(DataItem<UserDanmuSetData> item) {
                handleResult(item);
            }

            // Unlike the first chain, a response without data is still passed on, as null.
            public void handleResult(DataItem<UserDanmuSetData> userDanmuSetDataFetcherResponse) {
                if (userDanmuSetDataFetcherResponse != null) {
                    if (LiveRoomPresenter.this.isViewAttached()) {
                        LiveRoomPresenter.this.getView().updateUserDanmuSet(userDanmuSetDataFetcherResponse.data);    //user danmu set
                    }
                }
            }
        }));

        // switchMap, so a newer setting cancels a write still pending. Success does nothing
        // further.
        cs.add(this.setDanmuConfSubject.switchMap(new Func1<HostConfRequest, Observable<FetcherResponse<String>>>() {
            @Override
            public Observable<FetcherResponse<String>> call(HostConfRequest info) {
                return LiveRoomPresenter.this.danmuSetApi.updateUserDanmuSet(info).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.context.getString(R.string.fail_for_network_error));
                if(null!=LiveRoomPresenter.this.roomState) {
                    LiveRoomPresenter.this.requestDanmuSet(String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid));
                }
            }

            @Override
            public void onNext(FetcherResponse<String> item) {
                handleResult(item);
            }

            // On any failure the network error text is toasted. When roomState exists, the current
            // settings are then requested again for the host rid through requestDanmuSet, so the
            // view receives the server's values through updateUserDanmuSet.
            public void handleResult(FetcherResponse<String> fetcherResponse) {
                if (fetcherResponse.data != null && fetcherResponse.errno == 0) {
                } else {
                    ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.context.getString(R.string.fail_for_network_error));
                    if(null!=LiveRoomPresenter.this.roomState) {
                        LiveRoomPresenter.this.requestDanmuSet(String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid));
                    }
                }
            }
        }));
    }

    /**
     * Uses flatMap, so every stick prop request completes. The result is shown only for errno 0
     * with data while the view is attached.
     */
    private void subscribeStickProp(CompositeSubscription cs) {
        cs.add(this.stickPropSubject.flatMap(new Func1<StickPropRequest, Observable<FetcherResponse<StickPropInfo>>>() {
            @Override
            public Observable<FetcherResponse<StickPropInfo>> call(StickPropRequest request) {
                return LiveRoomPresenter.this.stickPropApi.fetchStick(request.roomId, request.rid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<StickPropInfo>>() {
            @Override
            public void call(FetcherResponse<StickPropInfo> response) {
                handleResult(response);
            }

            public void handleResult(FetcherResponse<StickPropInfo> response) {
                StickPropInfo info = response.data;
                if (LiveRoomPresenter.this.isViewAttached()
                        && response.errno == 0
                        && info != null) {
                    LiveRoomPresenter.this.getView().showStickProp(info);
                }
            }
        }));
    }

    private void onPackageSendDone() {
    }

    /**
     * Builds the toast from the goods name, an optional count and a suffix. A ptype of "0",
     * compared ignoring case, gets the gifting success suffix; any other ptype gets the usage
     * success suffix. Example: name "Rose", count 1 and ptype "0" give "Rose 赠送成功"; count 3 and
     * ptype "2" give "Rose*3 使用成功". Null goods give an empty string, which the caller still
     * toasts.
     */
    private String buildPackageGoodsMessage(PackageGoodsInfo.PackageGoods packageGoods) {
        String msg = "";
        if (packageGoods != null) {
            if (packageGoods.androidCount == 1) {
                if ("0".equalsIgnoreCase(packageGoods.ptype)) {
                    msg = packageGoods.name.concat(" 赠送成功");
                } else {
                    msg = packageGoods.name.concat(" 使用成功");
                }
            } else {
                msg = packageGoods.name.concat("*").concat(String.valueOf(packageGoods.androidCount));
                if ("0".equalsIgnoreCase(packageGoods.ptype)) {
                    msg = msg.concat(" 赠送成功");
                } else {
                    msg = msg.concat(" 使用成功");
                }
            }
        }

        return msg;
    }

    /**
     * At most one refresh is pending, because the previous post is always removed first. A new one
     * is posted only for a positive delay, so 0 or a negative value just cancels. Nothing happens
     * when SpeedDotReporter has no main handler. The task asks for the quiz list of the current
     * host with an empty time, which can schedule the next timer through the list handler.
     */
    private void scheduleRewardTimer(long timeMilliS) {
        if (jingCaiRefreshTask == null) {
            jingCaiRefreshTask = new Runnable() {
                @Override
                public void run() {
                    LiveRoomPresenter.this.requestJingCaiList(String.valueOf(LiveRoomPresenter.this.roomState.mInfoExtend.hostInfo.rid), "");
                }
            };
        }
        Handler uiHandler = SpeedDotReporter.getMainHandler();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(jingCaiRefreshTask);
            if (timeMilliS > 0L) {
                uiHandler.postDelayed(jingCaiRefreshTask, timeMilliS);
            }
        }
    }

    /**
     * Fleet status for the requested room is shown with true only for errno 0 with data while the
     * view is attached.
     */
    private void subscribeFleetStatus(CompositeSubscription cs) {
        cs.add(fleetStatusSubject.switchMap(new Func1<String, Observable<FetcherResponse<FleetItemList>>>() {
            @Override
            public Observable<FetcherResponse<FleetItemList>> call(String roomid) {
                return fleetItemApi.fetchRoomFleet(roomid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<FleetItemList>>() {
            @Override
            public void call(FetcherResponse<FleetItemList> fleetItemFetcherResponse) {
                handleResult(fleetItemFetcherResponse);
            }

            public void handleResult(FetcherResponse<FleetItemList> response) {
                if (isViewAttached() && response != null && response.errno == 0
                        && response.data != null) {
                    getView().showFleetStatus(response.data, true);
                }
            }
        }));
    }

    /**
     * Takes no room id. The loader's result is shown only for errno 0 with data while the view is
     * attached.
     */
    private void subscribeFleetData(CompositeSubscription cs) {
        cs.add(fleetDataSubject.switchMap(new Func1<Void, Observable<FetcherResponse<FleetGroupListEntity>>>() {
            @Override
            public Observable<FetcherResponse<FleetGroupListEntity>> call(Void aVoid) {
                return fleetDataApi.fetchFleetStatus().subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<FleetGroupListEntity>>() {

            @Override
            public void call(FetcherResponse<FleetGroupListEntity> response) {
                handleResult(response);
            }

            public void handleResult(FetcherResponse<FleetGroupListEntity> response) {
                if (isViewAttached() && response != null && response.errno == 0
                        && response.data != null) {
                    getView().showFleetRoomInfo(response.data);
                }
            }
        }));
    }

    /**
     * Shown only when errno is 0, data is present and data.act.actid is non-empty. data.act is
     * read directly, so it must be non-null whenever data is present.
     */
    private void subscribeCheckRoomAction(CompositeSubscription cs) {
        cs.add(checkRoomActionSubject.switchMap(new Func1<RoomGroupRequest, Observable<FetcherResponse<CheckRoomInfoEntity>>>() {
            @Override
            public Observable<FetcherResponse<CheckRoomInfoEntity>> call(RoomGroupRequest checkRoomActionRequest) {
                return checkRoomApi.checkRoom(checkRoomActionRequest).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<CheckRoomInfoEntity>>() {
            @Override
            public void call(FetcherResponse<CheckRoomInfoEntity> fleetItemInfoFetcherResponse) {
                handleResult(fleetItemInfoFetcherResponse);
            }

            public void handleResult(FetcherResponse<CheckRoomInfoEntity> fleetItemInfoFetcherResponse) {

                if (isViewAttached() && fleetItemInfoFetcherResponse != null && fleetItemInfoFetcherResponse.errno == 0
                        && fleetItemInfoFetcherResponse.data != null
                        && !TextUtils.isEmpty(fleetItemInfoFetcherResponse.data.act.actid)) {
                    getView().showCheckRoomInfo(fleetItemInfoFetcherResponse.data, true);
                }
            }
        }));
    }

    /**
     * Same fetch as subscribeFleetStatus, with the result shown with false.
     */
    private void subscribeFleetRoom(CompositeSubscription cs) {
        cs.add(fleetItemSubject.switchMap(new Func1<String, Observable<FetcherResponse<FleetItemList>>>() {
            @Override
            public Observable<FetcherResponse<FleetItemList>> call(String roomid) {
                return fleetItemApi.fetchRoomFleet(roomid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<FleetItemList>>() {
            @Override
            public void call(FetcherResponse<FleetItemList> fleetItemFetcherResponse) {
                handleResult(fleetItemFetcherResponse);
            }

            public void handleResult(FetcherResponse<FleetItemList> response) {
                if (isViewAttached() && response != null && response.errno == 0
                        && response.data != null) {
                    getView().showFleetStatus(response.data, false);
                }
            }
        }));
    }

    /**
     * Pk data is shown only for errno 0 with data whose secKill is not -1.
     */
    private void subscribeCannonPk(CompositeSubscription cs) {
        cs.add(cannonPkSubject.switchMap(new Func1<String, Observable<FetcherResponse<CannonPkInfoData>>>() {
            @Override
            public Observable<FetcherResponse<CannonPkInfoData>> call(String hostid) {
                return cannonPkApi.fetchCannonPkInfo(hostid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<CannonPkInfoData>>() {
            @Override
            public void call(FetcherResponse<CannonPkInfoData> cannonPkDataFetcherResponse) {
                handleResult(cannonPkDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<CannonPkInfoData> cannonPkDataFetcherResponse) {
                if (isViewAttached() && cannonPkDataFetcherResponse != null && cannonPkDataFetcherResponse.errno == 0
                        && cannonPkDataFetcherResponse.data != null
                        && cannonPkDataFetcherResponse.data.secKill != -1L) {
                    getView().showCannonPkInfo(cannonPkDataFetcherResponse.data);
                }
            }
        }));
    }

    /**
     * Does nothing while the view is detached. Errors toast errmsg, or the network text when
     * errmsg is empty. A good response is shown, and if its items list is present but empty,
     * errmsg is toasted as well.
     */
    private void subscribeCannonPkDrawBox(CompositeSubscription cs) {
        cs.add(cannonPkDrawBoxSubject.switchMap(new Func1<String, Observable<FetcherResponse<CannonPkDrawBoxData>>>() {
            @Override
            public Observable<FetcherResponse<CannonPkDrawBoxData>> call(String hostid) {
                return cannonPkApi.fetchCannonPkDrawBox(hostid).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FetcherResponse<CannonPkDrawBoxData>>() {
            @Override
            public void call(FetcherResponse<CannonPkDrawBoxData> cannonPkDrawBoxDataFetcherResponse) {
                handleResult(cannonPkDrawBoxDataFetcherResponse);
            }

            public void handleResult(FetcherResponse<CannonPkDrawBoxData> cannonPkDrawBoxDataFetcherResponse) {
                if (isViewAttached()) {
                    CannonPkDrawBoxData data = cannonPkDrawBoxDataFetcherResponse.data;
                    if (data == null || cannonPkDrawBoxDataFetcherResponse.errno != 0) {
                        if (TextUtils.isEmpty(cannonPkDrawBoxDataFetcherResponse.errmsg)) {
                            ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.app.getApplication().getString(R.string.fail_for_network_error));
                        } else {
                            ToastUtil.show(LiveRoomPresenter.this.context, cannonPkDrawBoxDataFetcherResponse.errmsg);
                        }
                    } else {
                        getView().showCannonPkDrawBox(data);
                        if (data.items != null && data.items.size() == 0) {
                            ToastUtil.show(LiveRoomPresenter.this.context, cannonPkDrawBoxDataFetcherResponse.errmsg);
                        }
                    }
                }
            }
        }));
    }

    /**
     * switchMap, so only the latest hero request's result reaches showHeroSkillInfo; responses
     * without data are ignored. No scheduler is set here, so the repository's own threading
     * decides where the fetch runs.
     */
    private void subscribeHeroSkill(CompositeSubscription cs) {
        cs.add(heroSkillSubject.switchMap(new Func1<HeroSkillParams, Observable<DataItem<HeroSkillInfo>>>() {
            @Override
            public Observable<DataItem<HeroSkillInfo>> call(HeroSkillParams request) {
                // cache selects the cached or the remote load from the hero skill repository.
                if (request.cache) {
                    return RepoProvider.provideHeroLocal(app).get(request);
                } else {
                    return RepoProvider.provideHeroLocal(app).fetchRemote(request);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataItem<HeroSkillInfo>>() {
            @Override
            public void call(DataItem<HeroSkillInfo> heroSkillFetcherResponse) {
                handleResult(heroSkillFetcherResponse);
            }

            public void handleResult(DataItem<HeroSkillInfo> heroSkillFetcherResponse) {
                if (isViewAttached() && heroSkillFetcherResponse.data != null) {
                    getView().showHeroSkillInfo(heroSkillFetcherResponse.data);
                }
            }
        }));
    }

    /**
     * switchMap over skill use requests. A thrown error toasts the network text.
     */
    private void subscribeUseSkill(CompositeSubscription cs) {
        cs.add(useSkillSubject.switchMap(new Func1<SkillUseRequest, Observable<FetcherResponse<UseSkillInfoData>>>() {
            @Override
            public Observable<FetcherResponse<UseSkillInfoData>> call(SkillUseRequest request) {
                return heroSkillApi.fetchUseSkillInfo(request).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FetcherResponse<UseSkillInfoData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.app.getApplication().getString(R.string.fail_for_network_error));
            }

            @Override
            public void onNext(FetcherResponse<UseSkillInfoData> userDoSkillInfoDataFetcherResponse) {
                handleResult(userDoSkillInfoDataFetcherResponse);
            }

            // Success shows the result. errno 1003 shows the bottom bar instead of a toast. Any
            // other failure toasts errmsg, or the network text when errmsg is empty.
            public void handleResult(FetcherResponse<UseSkillInfoData> fetcherResponse) {
                if (fetcherResponse.data != null && fetcherResponse.errno == 0) {
                    getView().showUseSkill(fetcherResponse.data);
                } else if (fetcherResponse.errno == 1003) {
                    getView().setBottomBarVisible(true);
                } else {
                    if (TextUtils.isEmpty(fetcherResponse.errmsg)) {
                        ToastUtil.show(LiveRoomPresenter.this.context, LiveRoomPresenter.this.app.getApplication().getString(R.string.fail_for_network_error));
                    } else {
                        ToastUtil.show(LiveRoomPresenter.this.context, fetcherResponse.errmsg);
                    }
                }
            }
        }));
    }

    /**
     * Expands the room's prop list so that each pack size becomes its own entry. Items whose free
     * is "10" are kept unchanged, and items without both pack and packPrice pass through. A fetch
     * error becomes one empty list.
     */
    protected Observable<List<PropInfo.PropData>> loadPropListWithPacks(String roomId) {
        return this.propListApi.fetch(new RoomCateRequest(roomId, ""))
                .lift(new Observable.Operator<List<PropInfo.PropData>, PropInfo>() {
                    @Override
                    public Subscriber<? super PropInfo> call(Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return lift(subscriber);
                    }

                    public Subscriber<? super PropInfo> lift(final Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return new Subscriber<PropInfo>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onNext(new ArrayList<PropInfo.PropData>());
                            }

                            @Override
                            public void onNext(PropInfo propInfo) {
                                handleResult(propInfo);
                            }

                            public void handleResult(PropInfo propInfo) {
                                List<PropInfo.PropData> allDatas = propInfo.allData;

                                List<PropInfo.PropData> tempAllDates = new ArrayList<>();
                                for (int x = 0; x < allDatas.size(); x++) {
                                    PropInfo.PropData propData = allDatas.get(x);

                                    // Items with free "10" are kept unchanged even when they also
                                    // list packs.
                                    if (!TextUtils.isEmpty(propData.free) && propData.free.equals("10")) {
                                        tempAllDates.add(propData);
                                    } else if (!TextUtils.isEmpty(propData.pack) && !TextUtils.isEmpty(propData.packPrice)) {
                                        String[] packArr = propData.pack.trim().split(",");
                                        String[] packPriceArr = propData.packPrice.trim().split(",");

                                        // pack and packPrice must have the same number of
                                        // comma-separated parts, or the item is dropped. With pack
                                        // "1,10" and packPrice "6,50" the item yields two clones:
                                        // count 1 priced "6" and count 10 priced "50".
                                        if (packArr == null || packPriceArr == null || packArr.length != packPriceArr.length)
                                            continue;

                                        // one entry per pack size, each with its own price
                                        for (int y=0; y<packArr.length; y++) {
                                            try {
                                                PropInfo.PropData cloneData = (PropInfo.PropData)propData.clone();
                                                // Parts are not trimmed one by one, so "1, 10" drops
                                                // the second part, since " 10" does not parse; only
                                                // that part is lost.
                                                int tempValue = Integer.valueOf(packArr[y]);
                                                cloneData.combo = "" + tempValue;
                                                cloneData.androidCount = tempValue;

                                                cloneData.androidPriceStr = packPriceArr[y];
                                                tempAllDates.add(cloneData);
                                            } catch (Exception e) {
                                            }
                                        }
                                    } else {
                                        tempAllDates.add(propData);
                                    }
                                }

                                subscriber.onNext(tempAllDates);
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.trampoline());
    }

    /**
     * Turns each amount string into a BambooPropData built with an empty first argument and the
     * string as the second, and parses androidCount from the string. A string that does not parse
     * keeps the default count but is still listed. A fetch error becomes one empty list.
     */
    protected Observable<List<PropInfo.PropData>> loadBambooProps(String roomId) {
        return this.bambooListApi.fetch(roomId)
                .lift(new Observable.Operator<List<PropInfo.PropData>, List<String>>() {
                    @Override
                    public Subscriber<? super List<String>> call(Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return lift(subscriber);
                    }

                    public Subscriber<? super List<String>> lift(final Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return new Subscriber<List<String>>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onNext(new ArrayList<PropInfo.PropData>());
                            }

                            @Override
                            public void onNext(List<String> stringList) {
                                handleResult(stringList);
                            }

                            public void handleResult(List<String> stringList) {
                                List<PropInfo.PropData> bambooPropDataList = new ArrayList<>();
                                for (String e : stringList) {
                                    PropInfo.PropData bambooPropData = new BambooPropData("", e);
                                    try {
                                        bambooPropData.androidCount = Integer.parseInt(e);
                                    } catch (NumberFormatException ne) {
                                    }
                                    bambooPropDataList.add(bambooPropData);
                                }
                                subscriber.onNext(bambooPropDataList);
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.trampoline());
    }

    /**
     * Passes the fetched allData through unchanged. An error becomes an empty list, so the zip in
     * the prop list chain still emits.
     */
    private Observable<List<PropInfo.PropData>> loadPropList(RoomCateRequest propInfoRequest) {
        return this.propListApi.fetch(propInfoRequest)
                .lift(new Observable.Operator<List<PropInfo.PropData>, PropInfo>() {
                    @Override
                    public Subscriber<? super PropInfo> call(Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return lift(subscriber);
                    }

                    public Subscriber<? super PropInfo> lift(final Subscriber<? super List<PropInfo.PropData>> subscriber) {
                        return new Subscriber<PropInfo>() {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                subscriber.onNext(new ArrayList<PropInfo.PropData>());
                            }

                            @Override
                            public void onNext(PropInfo propInfo) {
                                handleResult(propInfo);
                            }

                            public void handleResult(PropInfo propInfo) {
                                subscriber.onNext(propInfo.allData);
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.trampoline());
    }

    /**
     * Gift props from bambooPropListApi, with any error replaced by an empty list so the zip in
     * the prop list chain still emits.
     */
    protected Observable<List<PropInfo.PropData>> loadGiftProps(String roomId) {
        return this.bambooPropListApi.fetch(roomId).onErrorReturn(new Func1<Throwable, List<PropInfo.PropData>>() {
            @Override
            public List<PropInfo.PropData> call(Throwable throwable) {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Does nothing while no view is attached. A missing result asks the view to refresh room info.
     * Otherwise roomState is updated in place, so requestEnterRoom must already have created it.
     * The server errno then picks the view callback: 0 shows the room state with the caller's
     * flags, a fixed set of codes each select a tab with setTabIndex(errno) and report through
     * result callbacks, and any other code asks for a refresh.
     */
    private void applyEnterRoomResult(DataItem<EnterRoomInfo> dataItem, boolean firstLoad, boolean stateOnly) {
        if (isViewAttached()) {
            final RoomMainContract2.View2 view = getView();
            if (dataItem == null || dataItem.data == null) {
                view.refreshRoomInfo();
                return;
            }
            final EnterRoomInfo roomInfo = dataItem.data;

            // A fresh ResultMsgInfo is passed on each call, with true as the first argument.
            ResultMsgInfo resultMsg = new ResultMsgInfo();
            roomState.update(true, resultMsg, roomInfo);

            final int errno = roomInfo.errno;
            final String msg = roomInfo.errmsg;

            // Handler for the callbacks delayed by 100 ms. Those run after this method has
            // returned and after setTabIndex, on that handler's thread.
            Handler handler = SpeedDotReporter.getMainHandler();

            switch (errno) {
                case 0:
                    view.showRoomState(roomState, firstLoad, stateOnly);
                    break;
                // For 200, onReportResult(true, errno, msg) is posted with the delay.
                case 200: {
                    view.setTabIndex(errno);
                    final boolean alreadySign = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onReportResult(alreadySign, errno, msg);
                        }
                    }, 100);
                }
                break;
                // For 4001, onSignResult(false, 0, null) runs at once, and onSendGiftResult(true,
                // errno, msg) is posted with the delay.
                case 4001: {
                    view.setTabIndex(errno);
                    view.onSignResult(false, 0, null);
                    final boolean buy = true;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onSendGiftResult(buy, errno, msg);
                        }
                    }, 100);
                }
                break;
                // For 4002, onSendGiftResult(true, errno, msg) runs at once, without a delay.
                case 4002:
                    view.setTabIndex(errno);
                    view.onSendGiftResult(true, errno, msg);
                    break;

                // For 4003, onSignResult(false, 0, null) and then onFollowResult(true, errno, msg)
                // both run after the delay, in that order.
                case 4003: {
                    view.setTabIndex(errno);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onSignResult(false, 0, null);
                            view.onFollowResult(true, errno, msg);
                        }
                    }, 100);
                }
                break;
                // For 4004, onBuyResult(true, errno, msg) runs at once.
                case 4004:
                    view.setTabIndex(errno);
                    view.onBuyResult(true, errno, msg);
                    break;
                // For 4005, onSendGiftResult(false, 0, null) runs at once, and onSignResult(true,
                // errno, msg) is posted with the delay.
                case 4005: {
                    view.setTabIndex(errno);
                    view.onSendGiftResult(false, 0, null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onSignResult(true, errno, msg);
                        }
                    }, 100);
                }
                break;
                // For 4006, onSignResult(true, errno, msg) runs at once.
                case 4006:
                    view.setTabIndex(errno);
                    view.onSignResult(true, errno, msg);
                    break;

                // For 4007, onSignResult(false, 0, null) and then onBindResult(true, errno, msg)
                // run after the delay.
                case 4007: {
                    view.setTabIndex(errno);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onSignResult(false, 0, null);
                            view.onBindResult(true, errno, msg);
                        }
                    }, 100);
                }
                break;
                // Any errno not listed above asks the view to refresh room info, the same as a
                // missing result.
                default:
                    view.refreshRoomInfo();
                    break;
            }
        }
    }

    /**
     * fetch is passed to getWithFlush unchanged: false for the first entry, true for the refresh
     * and state reads.
     */
    private Observable<DataItem<EnterRoomInfo>> fetchRoomInfo(CodeCardRequest request, boolean fetch) {
        return this.roomDataRepository.getWithFlush(request, fetch);
    }

    /**
     * Every follow and remind operation, checks and changes alike, goes through this one fetcher
     * on the IO scheduler.
     */
    private Observable<DataItem<FollowRemindResult>> fetchFollowRemind(FollowRemindRequest req) {
        return this.followApi.fetchItem(req).subscribeOn(Schedulers.io());
    }

    /**
     * The value is read each time a chat, auto chat, danmu or great danmu request is built, so it
     * must be set before sending for it to be included.
     */
    public void setSource(String via) {
        this.source = via;
    }

    /**
     * A new EnterRoomState for the target replaces the previous one before anything is emitted, so
     * both results update the new room's state. The video info request is emitted before the enter
     * request.
     */
    @Override
    public void requestEnterRoom(CodeCardRequest request) {
        if (debugTiming) {
            Logger.debug("VideoPlayer_LiveRoomPresenter", String.format("enterLiveRoom(RoomInfoRequest request), timeConsumed = %dms", SystemClock.uptimeMillis() - LiveRoomActivity.startUptime));
        }
        this.roomState = new EnterRoomState(request.targetId);
        this.videoInfoSubject.onNext(request.targetId);
        this.enterRoomSubject.onNext(request);
    }

    /**
     * stateOnly picks the subject: true reports the forced read with stateOnly=true, and false
     * reports it as a plain refresh.
     */
    @Override
    public void requestEnterRoomState(CodeCardRequest request, boolean stateOnly) {
        if (stateOnly) {
            this.enterRoomStateSubject.onNext(request);
        } else {
            this.enterRoomRefreshSubject.onNext(request);
        }
    }

    /**
     * Follow and remind checks are sent only for a logged-in account, and nothing happens
     * otherwise. setFollow and setRemind have no such check.
     */
    @Override
    public void checkFollow(String roomId) {
        if (this.app.getAccountService().isLogin()) {
            this.followCheckSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_CHECK_FOLLOW, roomId));
        }
    }

    @Override
    public void checkRemind(String roomId) {
        if (this.app.getAccountService().isLogin()) {
            this.followCheckSubject.onNext(new FollowRemindRequest(FollowRemindRequest.Operation.OP_CHECK_REMIND, roomId));
        }
    }

    /**
     * fullscreen is not used. follow picks OP_FOLLOW or OP_UN_FOLLOW for the request.
     */
    @Override
    public void setFollow(String roomId, boolean follow, boolean fullscreen) {
        this.followActionSubject.onNext(new FollowRemindRequest(follow ? FollowRemindRequest.Operation.OP_FOLLOW : FollowRemindRequest.Operation.OP_UN_FOLLOW, roomId));
    }

    @Override
    public void setRemind(String roomId, boolean remind) {
        this.followActionSubject.onNext(new FollowRemindRequest(remind ? FollowRemindRequest.Operation.OP_REMIND : FollowRemindRequest.Operation.OP_UN_REMIND, roomId));
    }

    @Override
    public void requestPropList(RoomCateRequest propInfoRequest) {
        this.propListSubject.onNext(propInfoRequest);
    }

    /**
     * Returns false without sending when another chat-type send is in flight, or when the last
     * accepted one was less than 3000 ms ago. Example: a send accepted at 10 000 ms refuses a call
     * at 12 500 ms, since 2 500 < 3 000. A call at 13 100 ms goes through if the earlier result
     * has cleared chatSending. autoSend picks the silent chatApi2 path.
     */
    @Override
    public boolean sendChat(String msg, boolean fullscreen, boolean paid, boolean autoSend) {
        boolean z = true;
        if (this.chatSending.get() || System.currentTimeMillis() - this.lastSendTime < 3000L) {
            z = false;
        } else {
            this.chatSending.set(true);
            if (!autoSend) {
                this.sendChatSubject.onNext(msg);
            } else {
                this.sendAutoChatSubject.onNext(msg);
            }
            this.lastSendTime = System.currentTimeMillis();
        }
        return z;
    }

    /**
     * Shares chatSending and lastSendTime with sendChat and sendGreatDanmu, so a danmu within
     * three seconds of a chat message is refused too.
     */
    @Override
    public boolean sendDanmu(String msg, boolean fullscreen) {
        boolean z = true;
        if (this.chatSending.get() || System.currentTimeMillis() - this.lastSendTime < 3000L) {
            z = false;
        } else {
            this.chatSending.set(true);
            this.sendDanmuSubject.onNext(msg);
            this.lastSendTime = System.currentTimeMillis();
        }
        return z;
    }

    /**
     * Same gate as sendDanmu. The false return is the only signal of a refused send; no toast is
     * shown.
     */
    @Override
    public boolean sendGreatDanmu(String msg, boolean fullscreen) {
        boolean z = true;
        if (this.chatSending.get() || System.currentTimeMillis() - this.lastSendTime < 3000L) {
            z = false;
        } else {
            this.chatSending.set(true);
            this.sendGreatDmSubject.onNext(msg);
            this.lastSendTime = System.currentTimeMillis();
        }
        return z;
    }

    /**
     * Always returns true. The outcome is reported only through toasts and view calls in the
     * handler.
     */
    @Override
    public boolean sendWorldMessage(String msg, boolean fullscreen) {
        this.sendWorldMessageSubject.onNext(msg);
        return true;
    }

    /**
     * Returns false for null propData, or while a gift or private prop send is in flight.
     */
    @Override
    public boolean sendGift(PropInfo.PropData propData, boolean fullscreen) {
        boolean z = false;
        if (propData != null && !this.propSending.get()) {
            this.propSending.set(true);
            this.sendGiftSubject.onNext(propData);
            z = true;
        }
        return z;
    }

    /**
     * Shows the self-send toast and returns false for null propData, for no room yet, or when the
     * host rid equals the current user's rid. Otherwise the send is queued with no in-flight
     * check.
     */
    @Override
    public boolean sendBamboo(PropInfo.PropData propData, boolean fullscreen) {
        if (propData == null || roomState == null || roomState.mInfoExtend.hostInfo.rid == this.app.getAccountService().getUserInfo().rid) {
            ToastUtil.show(this.context, R.string.send_bamboo_toself);
            return false;
        }

        this.sendBambooSubject.onNext(propData);

        return true;
    }

    /**
     * Uses the same propSending flag as sendGift, so a gift and a private prop cannot both be in
     * flight.
     */
    @Override
    public boolean sendProp(PropInfo.PropData propData, boolean fullscreen) {
        if (propData != null && !propSending.get()) {
            propSending.set(true);
            sendPrivatePropSubject.onNext(propData);
            return true;
        }

        return false;
    }

    /**
     * Failures of the stop request are toasted; success gives no feedback.
     */
    @Override
    public void stopPrizeDraw(String id) {
        this.chouJiangStopSubject.onNext(id);
    }

    /**
     * Prefixes the configured theme color with "#" and keeps it only if Color.parseColor accepts
     * it. "ff6600" gives "#ff6600", while "zz" makes parseColor throw and the method returns "".
     * An empty config also gives "".
     */
    @Override
    public String getServerColor() {
        String color = "";
        try {
            String server_color = ConfigManager.getThemeColor();
            if (!TextUtils.isEmpty(server_color)) {
                server_color = "#" + server_color;
                Color.parseColor(server_color);
                color = server_color;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Returns "" before a room has been entered; otherwise it returns the user's ispay field from
     * the entered room's info.
     */
    @Override
    public String getIsPay() {
        return roomState == null ? "" : roomState.mInfoExtend.userInfo.ispay;
    }

    /**
     * Reads roomState.mRoomId directly, so a room must have been entered first.
     */
    @Override
    public void loadUserIdentity() {
        this.userIdentitySubject.onNext(roomState.mRoomId);
    }

    /**
     * After the wallet config is refreshed, the timer starts only when the wallet count is exactly
     * 1 and the amount is positive. The amount is the delay in seconds, so 30 checks the gift bar
     * 30 s later.
     */
    @Override
    public void refreshConfig() {
        ConfigManager.refreshWallet();
        if (ConfigManager.getWalletCount() == 1 && ConfigManager.getWalletAmount() > 0L) {
            this.intervalRewardSubject.onNext(ConfigManager.getWalletAmount());
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {

    }

    @Override
    public void refreshAccount() {
        this.app.getAccountService().refreshAccount();
    }

    @Override
    public void refreshBalance() {
        this.app.getAccountService().refreshBalance();
    }

    @Override
    public void showShareTask() {
        // ShowTaskDialog.canShowTask gates the request itself. When it returns false, no fetch is
        // made.
        if (ShowTaskDialog.canShowTask(app, context)) {
            this.shareTaskSubject.onNext(null);
        }
    }

    /**
     * The reward count is fetched each time; only a positive count reaches the view.
     */
    @Override
    public void showShareReward() {
        this.shareRewardSubject.onNext(null);
    }

    /**
     * Triggers the package bag fetch only while a network is available; calls made offline are
     * dropped.
     */
    @Override
    public void checkNetwork() {
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            this.networkCheckSubject.onNext(null);
        }
    }

    @Override
    public void requestPrizeDraw(String hostid, String time) {
        this.prizeDrawSubject.onNext(new HostTimeRequest(hostid, time));
    }

    @Override
    public void requestCaiQuan(String hostid) {
        this.caiQuanSubject.onNext(hostid);
    }

    @Override
    public void requestCaiQuanSwitch(String hostid) {
        this.caiQuanSwitchSubject.onNext(hostid);
    }

    /**
     * Uses the default type and flag from QuizListRequest. scheduleRewardTimer also calls this
     * method, with an empty time.
     */
    @Override
    public void requestJingCaiList(String hostid, String time) {
        this.jingCaiListSubject.onNext(new QuizListRequest(hostid, time,
                QuizListRequest.DEFAULT_TYPE,
                QuizListRequest.DEFAULT_FLAG));
    }

    @Override
    public void requestBambooCoupon(String roomId) {
        this.bambooCouponSubject.onNext(roomId);
    }

    @Override
    public void requestStickProp(String roomId, String rid) {
        this.stickPropSubject.onNext(new StickPropRequest(roomId, rid));
    }

    /**
     * compareAndSet claims the flag and decides whether to emit in one step, so a second bet while
     * one is pending is dropped silently.
     */
    @Override
    public void setJingCai(QuizChooseRequest request) {
        if (this.jingCaiSending.compareAndSet(false, true)) {
            this.setJingCaiSubject.onNext(request);
        }
    }

    /**
     * Returns true only when a send was queued. Offline, it toasts and returns false. While a
     * package send is pending, or when no room has been entered, it returns false silently. The
     * goods are copied into lastPackageGoods before the room checks, so a refused send still
     * replaces that copy. packageSending is set right after emitting.
     */
    @Override
    public boolean canUsePackageGoods(PackageGoodsInfo.PackageGoods goods) {
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            ToastUtil.show(context, R.string.fail_for_network_error);
        } else if (!this.packageSending.get()) {
            lastPackageGoods = goods.clone(goods);

            if (goods != null && this.roomState != null) {
                // goods of ptype "1" may also be used on one's own room
                if (this.roomState.mInfoExtend.hostInfo.rid == this.app.getAccountService().getUserInfo().rid
                        && !"1".equals(goods.ptype)) {
                    ToastUtil.show(context, R.string.send_bamboo_toself);
                } else {
                    this.sendPackageSubject.onNext(new BagTakeRequest(
                            goods.goods_id
                            , goods.expire
                            , goods.androidCount
                            , String.valueOf(this.roomState.mInfoExtend.hostInfo.rid)
                            , roomState.mRoomId
                    ));
                    this.packageSending.set(true);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The pushed value goes through the 200 ms debounce before the view sees it.
     */
    @Override
    public void handleResponse(Object jingcaiChangedInfo) {
        this.jingCaiChangedSubject.onNext(jingcaiChangedInfo);
    }

    /**
     * Every message is pushed. Filtering by type and the combo handling happen in the subscribed
     * chain.
     */
    @Override
    public void handleDanmu(DMMessage message) {
        this.danmuMessageSubject.onNext(message);
    }

    /**
     * Results arrive through updateUserDanmuSet, including a null after a failed fetch.
     */
    @Override
    public void requestDanmuSet(String hostid) {
        danmuSetDataSubject.onNext(hostid);   //user danmu set
    }

    /**
     * Results arrive through showUserDanmuSet, and only when data is present.
     */
    @Override
    public void requestUserDanmuSet(String hostid) {
        userDanmuSetSubject.onNext(hostid);   //user danmu set
    }

    /**
     * A failed write toasts and then triggers requestDanmuSet to reload the stored setting.
     */
    @Override
    public void setDanmuConf(String hostid, String conf) {
        setDanmuConfSubject.onNext(new HostConfRequest(hostid, conf));   //user danmu set
    }

    @Override
    public void requestContribute(ContributeRequest request) {
        this.contributeSubject.onNext(request);
    }

    /**
     * Changes the locally held fan count by one without asking the server again. Does nothing
     * before a room has been entered.
     */
    private void updateFans(boolean bFollowed) {
        if (null != roomState) {
            if (bFollowed) {
                roomState.mInfoExtend.roomInfo.plusFans(1L);
            } else {
                roomState.mInfoExtend.roomInfo.subFans(1L);
            }
        }
    }

    /**
     * A result with data updates the view according to its operation, but only while the view is
     * attached. Following also raises the fan count and, when result is true, shows the menu;
     * unfollowing lowers the count. Check operations pass the server's boolean through, so result
     * must be non-null for them. Without data, toasts appear only when showToastOnError is true:
     * allowed CONTENT errors use the server message or the network text, and all other errors use
     * the network text.
     */
    private void handleFollowResult(DataItem<FollowRemindResult> result, boolean showToastOnError) {
        if (result.data != null) {
            if (isViewAttached()) {
                switch (result.data.operation) {
                    case OP_CHECK_FOLLOW:
                        getView().setFollowed(result.data.result.booleanValue());
                        break;
                    case OP_FOLLOW:
                        updateFans(true);
                        getView().setFollowed(true);
                        if (result.data.result) {
                            getView().setMenuVisible(true);
                        }
                        break;
                    case OP_UN_FOLLOW:
                        updateFans(false);
                        getView().setFollowed(false);
                        break;
                    case OP_CHECK_REMIND:
                        getView().setMenuVisible(result.data.result.booleanValue());
                        break;
                    case OP_REMIND:
                        getView().setMenuVisible(true);
                        break;
                    case OP_UN_REMIND:
                        getView().setMenuVisible(false);
                        break;
                }
            }
        } else if (showToastOnError) {
            if (result.error instanceof FetcherException) {
                FetcherException fetcherException = (FetcherException) result.error;
                if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                    if (fetcherException.canShowContentError()) {
                        if (!TextUtils.isEmpty(fetcherException.getErrorMessage())) {
                            ToastUtil.show(this.context, fetcherException.getErrorMessage());
                        } else {
                            ToastUtil.show(this.context, R.string.fail_for_network_error);
                        }
                    }
                } else {
                    ToastUtil.show(this.context, R.string.fail_for_network_error);
                }
            } else {
                ToastUtil.show(this.context, R.string.fail_for_network_error);
            }
        }
    }

    /**
     * Fixed platform string sent with quiz list and bet requests. It is protected, so a subclass
     * can supply another value.
     */
    protected String getPlatform() {
        return "panda";
    }

    /**
     * Goes to fleetStatusSubject, whose result is shown with true. requestFleetData goes to
     * fleetItemSubject, whose result is shown with false.
     */
    @Override
    public void requestFleetStatus(String roomid) {
        this.fleetStatusSubject.onNext(roomid);
    }

    @Override
    public void requestFleetData(String roomid) {
        this.fleetItemSubject.onNext(roomid);
    }

    @Override
    public void requestCheckRoom(RoomGroupRequest request) {
        checkRoomActionSubject.onNext(request);
    }

    /**
     * Takes no room id; the fleet status loader is called without one.
     */
    @Override
    public void requestFleetDataAll() {
        this.fleetDataSubject.onNext(null);
    }

    /**
     * switchMap means only the latest host's pk info can reach the view.
     */
    @Override
    public void requestCannonPk(String hostid) {
        this.cannonPkSubject.onNext(hostid);
    }

    @Override
    public void requestCannonPkDrawBox(String hostid) {
        this.cannonPkDrawBoxSubject.onNext(hostid);
    }

    /**
     * Also called by the package send handler when a send response asks for a refresh.
     */
    @Override
    public void requestHeroData(HeroSkillParams request) {
        this.heroSkillSubject.onNext(request);
    }

    @Override
    public void requestUseSkill(SkillUseRequest request) {
        this.useSkillSubject.onNext(request);
    }

    @Override
    public void requestRoomExp(String roomId) {
        this.roomExpSubject.onNext(roomId);
    }

    @Override
    public void requestFansLevel(String hostid) {
        this.fansLevelSubject.onNext(hostid);
    }

    /**
     * goodsIds is not used; the handler always builds a request for the default cards.
     */
    @Override
    public void requestPackageNum(String goodsIds) {
        this.packageNumSubject.onNext(null);
    }

    /**
     * The result is shown through showAccompanyInfo. requestAccompanyPlay runs the same fetch but
     * reports through updateAccompanyInfo.
     */
    @Override
    public void requestAccompany(String hostid) {
        this.accompanySubject.onNext(hostid);
    }

    @Override
    public void requestAccompanyPlay(String hostid) {
        this.accompanyPlaySubject.onNext(hostid);
    }


}
