/*
 * Runs a looper that executes the commands NoticeManager posts: what codes 1 to 5 add or remove a
 * listener, dispatch a notice packet, or report a connect or disconnect. The shared ListenerList
 * is changed and walked on this thread, while listener callbacks are moved to the main thread,
 * either through the main-looper handler field or through RxJava's main-thread scheduler. For each
 * packet, every listener's packet handler decides on this thread whether it can parse it and
 * builds the parsed data, and only non-null results reach onMessage.
 */
package com.pridatra.videoliveplatform.wukong.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class NoticeHandlerThread extends HandlerThread implements Handler.Callback {

    private ListenerList<WkMessageListener> listeners;
    /**
     * Although it belongs to a HandlerThread, this handler is bound to the main looper, so
     * anything posted through it runs on the UI thread.
     */
    private Handler handler;

    public NoticeHandlerThread(String name, ListenerList listenerList) {
        super(name);
        this.listeners = listenerList;
        // Set in the constructor, before start(), so the handler is ready before any message
        // arrives.
        handler = getHandler();
    }

    @Override
    public void run() {
        // super.run stays in the looper until quit; the log marks that the thread has ended, which
        // NoticeManager detects through the TERMINATED state.
        super.run();
        Log.d("WKMessage", "WKNoticeMessageHandlerThread | run | run_over");
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d("WKMessage", "WKNoticeMessageHandlerThread | handleMessage |  message.what :" + msg.what);

        switch (msg.what) {
            case 1: //add listener
                if (msg.obj instanceof WkMessageListener) {
                    addListener((WkMessageListener) msg.obj);
                }
                break;
            case 2: //remove listener
                if (msg.obj instanceof WkMessageListener) {
                    removeListener((WkMessageListener) msg.obj);
                }
                break;
            case 3: //dispatch packet
                if (msg.obj instanceof WKNoticeMessagePacket) {
                    dispatchPacket((WKNoticeMessagePacket) msg.obj);
                }
                break;
            case 4:
                notifyConnected();
                break;
            case 5:
                notifyConnectionLost();
                break;
            default:
                Log.d("WKMessage", "WKNoticeMessageHandlerThread | handleMessage | unKnowMessage");
                break;
        }

        // Returning true marks every message as handled, unknown codes included, so the Handler
        // does not process it further.
        return true;
    }

    private void notifyConnectionLost() {
        listeners.forEach(new Func1<WkMessageListener, Void>() {
            @Override
            public Void call(final WkMessageListener listener) {
                // Posting rather than calling directly makes onConnectionLost run on the main
                // thread, while the walk over the list stays on this thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectionLost();
                    }
                });
                return null;
            }
        });
    }

    private void notifyConnected() {
        listeners.forEach(new Func1<WkMessageListener, Void>() {
            @Override
            public Void call(final WkMessageListener listener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnected();
                    }
                });
                return null;
            }
        });
    }

    private void dispatchPacket(final WKNoticeMessagePacket packet) {
        try {
            // The observable emits the single packet to each subscriber when it subscribes and
            // never completes, so every listener gets its own synchronous filter and map run.
            final Observable<WKNoticeMessagePacket> packetObservable = createPacketObservable(packet);
            // 把消息发送给注册的listener
            listeners.forEach(new Func1<WkMessageListener, Void>() {
                @Override
                public Void call(final WkMessageListener listener) {
                    // filter and map run here on the handler thread, and observeOn moves only the
                    // delivery to the main thread; an exception from canParse or parse goes to the
                    // error action and is logged.
                    packetObservable
                            .filter(new Func1<WKNoticeMessagePacket, Boolean>() {
                                @Override
                                public Boolean call(WKNoticeMessagePacket packet) {
                                    // getPacketHandler is called here and again in map; for
                                    // NoticeListener each call returns a fresh handler object.
                                    return listener.getPacketHandler().canParse(packet);
                                }
                            })
                            .map(new Func1<WKNoticeMessagePacket, WukongMessage>() {
                                @Override
                                public WukongMessage call(WKNoticeMessagePacket packet) {
                                    WukongMessage messageBase = new WukongMessage();
                                    messageBase.data = listener.getPacketHandler().parse(packet);
                                    messageBase.type = packet.type;
                                    return messageBase;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    deliver((WukongMessage) o);
                                }

                                public void deliver(WukongMessage messageBase) {
                                    // A listener whose parse returned null receives nothing for
                                    // this packet.
                                    if (messageBase.data != null) {
                                        listener.onMessage(messageBase);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.d("WKMessage", "WKNoticeMessageHandlerThread | dispatchPacket | error", throwable);
                                }
                            });
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    private Observable<WKNoticeMessagePacket> createPacketObservable(final WKNoticeMessagePacket packet) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }
            public void subscribe(Subscriber<? super WKNoticeMessagePacket> subscriber) {
                subscriber.onNext(packet);
            }
        });
    }

    private void addListener(WkMessageListener listener) {
        try {
            listeners.addListener(listener);
        } catch (Exception e) {
        }
    }

    private void removeListener(WkMessageListener handler) {
        try {
            // Exceptions from changing the list are swallowed so that one bad message cannot stop
            // the looper.
            listeners.removeListener(handler);
        } catch (Exception e) {
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper whatever thread makes the first call.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
