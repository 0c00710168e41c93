package tv.panda.dm.logic;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import tv.panda.dm.data.http.fetcher.ChatRoomFetcher;
import tv.panda.dm.data.http.request.ChatRoomRequest;
import tv.panda.dm.data.model.ChatRoomInfo;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.dm.logic.export.IDMReport;
import tv.panda.dm.logic.parser.IDMMessageParser;
import tv.panda.dm.logic.transport.MessageSender;
import tv.panda.dm.logic.transport.SendListener;

/**
 * One danmu connection of a room. connect fetches the room's chat info (addresses, app id, sign and
 * time stamp), then opens a channel of the session's type (1 push, 2 riven) to those addresses.
 * Each message that arrives is parsed by the message parser; a message that parser does not know,
 * or one of the page's transfer types, goes to the page's parser first when there is one. Parsed
 * messages, raw connection events and retry events go out on the bundle's streams; every
 * connection event is also reported.
 */
public class DMSession {
    /** Reconnects that the channel may make by itself before the session gives up. */
    private static final int MAX_RECONNECTS = 3;

    private final String app;
    private final int type;
    private final ChatRoomFetcher fetcher;
    private final IDMMessageParser messageParser;
    private final IDMMessageParser pageParser;
    private final IDMReport report;
    private final String roomState;
    private final String ext;
    private final boolean highPerformance;

    private final PublishSubject<DMMessage> messages = PublishSubject.create();
    private final PublishSubject<ConnectionEvent> connectionEvents = PublishSubject.create();
    private final PublishSubject<DMRetryEvent> retryEvents = PublishSubject.create();
    private final DMMessageBundle bundle;

    private final Set<Integer> pageTransferTypes = new HashSet<>();
    private String rid;
    private MessageSender sender;
    private Subscription fetching;
    private int fetchRetry;
    private int reconnects;
    private int lastError;
    private boolean running;

    public DMSession(String app, int type, ChatRoomFetcher fetcher, Class<?> messageClass, Class<?> connectionClass,
            IDMReport report, String roomState, String rid, String plat, String appVer, String pdft, String network,
            boolean highPerformance) {
        this.app = app;
        this.type = type;
        this.fetcher = fetcher;
        this.messageParser = createParser(messageClass);
        this.pageParser = createParser(connectionClass);
        this.report = report;
        this.roomState = roomState == null ? "" : roomState;
        this.rid = rid == null ? "" : rid;
        this.ext = "plat=" + plat + "&version=" + appVer + "&pdft=" + pdft + "&network=" + network;
        this.highPerformance = highPerformance;
        bundle = new DMMessageBundle(messages.onBackpressureBuffer(), connectionEvents, retryEvents);
    }

    private static IDMMessageParser createParser(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        try {
            return (IDMMessageParser) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public String getRoomState() {
        return roomState;
    }

    public DMMessageBundle getBundle() {
        return bundle;
    }

    public void setRid(String rid) {
        this.rid = rid == null ? "" : rid;
    }

    public synchronized void setPageTransferMessageTypes(int[] types) {
        pageTransferTypes.clear();
        if (types != null) {
            for (int t : types) {
                pageTransferTypes.add(t);
            }
        }
    }

    /** The next connect starts over: a fresh chat info with the retry count at 0. */
    public synchronized void prepareReset() {
        fetchRetry = 0;
        reconnects = 0;
        lastError = 0;
    }

    /** The next connect asks for new chat info as one more retry. */
    public synchronized void prepareRestart() {
        fetchRetry++;
        reconnects = 0;
    }

    public synchronized void connect() {
        if (running) {
            return;
        }
        running = true;
        if (fetcher == null) {
            return;
        }
        fetching = fetcher.fetch(new ChatRoomRequest(app, roomState, fetchRetry, rid, "", ""))
                .subscribe(new Action1<ChatRoomInfo>() {
                    @Override
                    public void call(ChatRoomInfo info) {
                        open(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        giveUp("", 0x01000000);
                    }
                });
    }

    public synchronized void stop() {
        running = false;
        if (fetching != null) {
            fetching.unsubscribe();
            fetching = null;
        }
        if (sender != null) {
            sender.stop();
            sender = null;
        }
    }

    private synchronized void open(ChatRoomInfo info) {
        if (!running) {
            return;
        }
        String[] ips = info.getChatAddrArray();
        if (ips == null) {
            giveUp("", 0x01010000);
            return;
        }
        sender = new MessageSender.SenderBuilder().setType(type).build();
        if (sender == null) {
            giveUp(info.getChatAddrJoined(), 0x01020000);
            return;
        }
        boolean sent = sender.send(null, roomState, app, ips, info.appId, String.valueOf(info.rid), info.sign,
                info.ts, info.authType, ext, highPerformance ? "5" : "10", false, listener);
        if (!sent) {
            giveUp(info.getChatAddrJoined(), 0x01030000);
        }
    }

    private void giveUp(String ip, int code) {
        lastError = code;
        running = false;
        doReport(ip, "0", code);
        retryEvents.onNext(new DMRetryEvent(DMRetryEvent.GIVE_UP, reconnects, code));
    }

    private void doReport(String ip, String status, int code) {
        if (report != null) {
            report.report(roomState, rid, ip, status, String.valueOf(fetchRetry + reconnects), lastError == 0 ? "" : "error",
                    code == 0 ? "" : String.format("0x%08X", code));
        }
    }

    private DMMessage parse(String raw) {
        DMMessage message = null;
        boolean pageFirst = false;
        synchronized (this) {
            if (!pageTransferTypes.isEmpty()) {
                try {
                    pageFirst = pageTransferTypes.contains(Integer.parseInt(new org.json.JSONObject(raw).optString("type")));
                } catch (Exception ignored) {
                }
            }
        }
        if (pageFirst && pageParser != null) {
            message = pageParser.parse(raw);
        }
        if (message == null && messageParser != null) {
            message = messageParser.parse(raw);
        }
        if ((message == null || message.parsedType == 1) && !pageFirst && pageParser != null) {
            DMMessage pageMessage = pageParser.parse(raw);
            if (pageMessage != null) {
                message = pageMessage;
            }
        }
        if (message != null && pageFirst) {
            message.rawjson = raw;
        }
        return message;
    }

    private final SendListener listener = new SendListener() {
        @Override
        public void onStatus(String rk, int status) {
            connectionEvents.onNext(new ConnectionEvent(ConnectionEvent.ESTABLISHED, rk, status));
            doReport(rk, "1", 0);
            retryEvents.onNext(new DMRetryEvent(DMRetryEvent.CONNECTED, reconnects, 0));
        }

        @Override
        public void onMessage(String rk, String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            DMMessage parsed = parse(message);
            if (parsed != null) {
                messages.onNext(parsed);
            }
        }

        @Override
        public boolean onSendCheck(String rk, int channelType, int sendCode) {
            connectionEvents.onNext(new ConnectionEvent(ConnectionEvent.FAILED, rk, channelType | (sendCode & 0xffff)));
            return running;
        }

        @Override
        public boolean onError(String roomKey, int errorCode) {
            connectionEvents.onNext(new ConnectionEvent(ConnectionEvent.LOST, roomKey, errorCode));
            synchronized (DMSession.this) {
                lastError = errorCode;
                if (running && reconnects < MAX_RECONNECTS) {
                    reconnects++;
                    doReport(roomKey, "0", errorCode);
                    return true;
                }
            }
            giveUp(roomKey, errorCode);
            return false;
        }
    };
}
