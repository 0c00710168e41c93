/*
 * Turns room ids into two background fetches and pushes the results to an attached chat view on
 * the main thread. loadNotice and loadDanmu each push a room id into their own PublishSubject.
 * bindSubscriptions first chains to DanmuPresenter, then flatMaps each id into a fetch on the io
 * scheduler and hands the result to the view. PublishSubjects do not replay, so an id pushed
 * before bindSubscriptions has subscribed reaches no fetch. Results that arrive after the view
 * detaches are dropped by the isViewAttached checks.
 */
package com.pridatra.videoliveplatform.pgc.common.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.contract.ChatContract;
import com.pridatra.videoliveplatform.pgc.common.model.ChatMessage;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;
import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcDetailFetcher;
import com.pridatra.videoliveplatform.pgc.common.fetcher.PgcTabFetcher;
import com.pridatra.videoliveplatform.room.presenter.DanmuPresenter;

import tv.panda.core.mvp.view.MvpView;
import tv.panda.videoliveplatform.AppServices;

public class PgcMessagePresenter extends DanmuPresenter {
    /**
     * Feeds room ids to the notice fetch; flatMap lets several fetches run at once, so results can
     * arrive out of request order.
     */
    protected final rx.subjects.PublishSubject<String> roomNoticeSubject = rx.subjects.PublishSubject.create();
    /**
     * Feeds room ids to the bubble fetch, with the same flatMap handling as roomNoticeSubject.
     */
    protected final rx.subjects.PublishSubject<String> danmuSubject2 = rx.subjects.PublishSubject.create();


    /**
     * Both fetchers are created in the constructor and used only inside the subscriptions built in
     * bindSubscriptions.
     */
    private PgcDetailFetcher noticeRepository;
    private PgcTabFetcher danmuRepository;

    /**
     * Narrows the parent's view to ChatContract.ChatView; the cast in getMessageView throws
     * ClassCastException when the attached view does not implement it, and a null view passes
     * through as null.
     */
    @Override
    @Nullable
    public ChatContract.ChatView getView() {
        return getMessageView();
    }

    @Nullable
    public ChatContract.ChatView getMessageView() {
        return (ChatContract.ChatView) super.getView();
    }

    public PgcMessagePresenter(AppServices services) {
        super(services);
        noticeRepository = new PgcDetailFetcher(services);
        danmuRepository = new PgcTabFetcher(services);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription sub) {
        // The parent's streams go into the same CompositeSubscription first, so unsubscribing it
        // tears down both sets.
        super.bindSubscriptions(sub);

        sub.add(roomNoticeSubject.flatMap(new rx.functions.Func1<String, rx.Observable<ChatMessage>>() {
            @Override
            public rx.Observable<ChatMessage> call(String roomId) {
                // Each fetch runs on the io scheduler; the observeOn below moves delivery back to
                // the main thread before any view call.
                return noticeRepository.fetch(roomId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ChatMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e1) {
                // An error terminates this chain, so ids pushed by later loadNotice calls reach no
                // subscriber.
                e1.printStackTrace();
            }

            @Override
            public void onNext(ChatMessage chatMessage) {
                if (chatMessage != null && isViewAttached()) {
                    ChatMessage.ChatMessageBody data = chatMessage.data;
                    // A message with no data or no data.from is skipped. Nothing is shown unless
                    // both title and content are non-empty.
                    if (data != null && data.from != null && !TextUtils.isEmpty(data.from.title) && !TextUtils.isEmpty(data.content)) {
                        String title = data.from.title;
                        String content = data.content;
                        String fromRid = data.from.rid;
                        String identity = data.from.identity;
                        String spIdentity = data.from.sp_identity;
                        // The flag passed to showChatMessage is false only when content is exactly
                        // "remove"; for example, content "hi" gives true. The receiver type is
                        // resolved from identity and sp_identity.
                        if ("remove".equals(data.content)) {
                            getMessageView().showChatMessage(false, title, content, ReceiverTypeResolver.resolveReceiverType(identity, spIdentity), fromRid);
                        } else {
                            getMessageView().showChatMessage(true, title, content, ReceiverTypeResolver.resolveReceiverType(identity, spIdentity), fromRid);
                        }
                    }
                }
            }
        }));

        sub.add(danmuSubject2.flatMap(new rx.functions.Func1<String, rx.Observable<NoticeBubbles>>() {
            @Override
            public rx.Observable<NoticeBubbles> call(String roomId) {
                return danmuRepository.fetch(roomId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<NoticeBubbles>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e1) {
                e1.printStackTrace();
            }

            @Override
            public void onNext(NoticeBubbles noticeBubbles) {
                if (noticeBubbles != null && isViewAttached()) {
                    // Enter and send bubbles are checked independently, so one response can update
                    // both, with the enter bubble first.
                    NoticeBubbles.NoticeBubble livedanmu = noticeBubbles.enterBubble;
                    if (livedanmu != null) {
                        // The flag is true only when the bubble text is non-empty; the bubble
                        // object and a fixed receiver type are passed either way.
                        if (TextUtils.isEmpty(livedanmu.text)) {
                            getMessageView().showBubbleType(false, livedanmu, Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS);
                        } else {
                            getMessageView().showBubbleType(true, livedanmu, Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS);
                        }
                    }
                    NoticeBubbles.NoticeBubble processdanmu = noticeBubbles.sendBubble;
                    // The send bubble goes to showBubble without a receiver type, using the same
                    // text-based flag.
                    if (processdanmu != null) {
                        if (TextUtils.isEmpty(processdanmu.text)) {
                            getMessageView().showBubble(false, processdanmu);
                        } else {
                            getMessageView().showBubble(true, processdanmu);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Only queues the id; the fetch and view update happen asynchronously through
     * roomNoticeSubject.
     */
    public void loadNotice(String roomId) {
        roomNoticeSubject.onNext(roomId);
    }

    /**
     * Same as loadNotice, but through danmuSubject2 and the bubble stream.
     */
    public void loadDanmu(String roomId) {
        danmuSubject2.onNext(roomId);
    }
}
