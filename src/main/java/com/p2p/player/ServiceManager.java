/*
 * Starts the P2P service through KcgHelper once, then turns its callbacks into Android Handler
 * messages and player hooks. Start and stop results go through notifyStatus or notifyError, which
 * map them with mapStartCode onto the service handler. Other events are grouped by code divided by
 * 1000 and either mapped with mapServiceCode to the service handler and forwarded to a player's
 * onError, or mapped with mapPlayCode to the player handler and forwarded to onNotify. An event
 * reaches a player only when its kcg URL equals that player's kcg URL, and Integer.MAX_VALUE from
 * any mapper means no message.
 */
package com.p2p.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.listener.KcgServiceEvent;
import com.ksyun.pp.listener.KcgServiceEventListener;

public final class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName();
    private static  ServiceManager instance;

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments.
     */
    public static ServiceManager init(Context context,String workDir, String clientId, String cmsUrl, String cipherInfo) {

        if (instance == null) {

            instance = new ServiceManager(context,workDir,clientId,cmsUrl,cipherInfo);

        }

        return instance;
    }

    /**
     * Returns null until init has run.
     */
    public static ServiceManager getInstance() {
        return instance;
    }

    private KcgHelper helper;
    private ServiceManager(Context context,String workDir, String clientId, String cmsUrl, String cipherInfo) {
        // Binding to the application context keeps the helper from holding a short-lived context
        // such as an Activity.
        helper = KcgHelper.getInstance(context.getApplicationContext(),workDir);
        // The listener is set before startService below, so the start result can reach
        // onServiceStart.
        helper.getService().setServiceEventListener(new KcgServiceEventListener() {
            @Override
            public void onServiceStart(int resultCode) {
                // Result 0 reports success, 1 is ignored, and any other value is reported as a
                // failure.
                if (resultCode == 0) {
                    notifyStatus(resultCode, "start service success");
                } else if (resultCode != 1) {
                    notifyError(resultCode, "start service failed");
                }
            }

            @Override
            public void onServiceStop() {
                // mapStartCode turns code 100 into 10000003.
                notifyStatus(100, "service stoped");
            }

            @Override
            public void onServiceEvent(KcgServiceEvent kcgServiceEvent) {
                super.onServiceEvent(kcgServiceEvent);
                dispatchEvent(kcgServiceEvent);
            }
        });
        // 初始化p2p，注册事件监听
        // 启动p2p服务
        helper.getService().startService();
    }

    public KcgHelper getHelper(){
        return helper;
    }

    /**
     * Either handler may stay null; messages meant for it are then dropped while the player hooks
     * still run.
     */
    private Handler serviceHandler=null;
    private Handler playerHandler=null;
    public void setServiceHandler(Handler handler) {
        this.serviceHandler=handler;
    }
    public void setPlayerHandler(Handler handler) {
        this.playerHandler=handler;
    }



    private void dispatchEvent(KcgServiceEvent kcgServiceEvent) {
        int code = kcgServiceEvent.getEventCode();
        String desc = kcgServiceEvent.getEventDesc();

        // Grouping by thousands: 113004 gives 113 and takes the service path, while 114600 gives
        // 114 and 101000 gives 101, both taking the play path.
        switch (code / 1000) {
            case 100: case 110: case 111: case 112: case 113:
                // 服务状态事件
                handleServiceEvent(kcgServiceEvent);
                break;
            case 101: case 114:
                // 播放器事件
                handlePlayEvent(kcgServiceEvent);
                break;
            default:
                // 不处理
                break;
        }



    }

    /**
     * Returns a unified code for service events of the live or on-demand player, or
     * Integer.MAX_VALUE when the event's kcg URL matches neither or the code is not listed.
     */
    private int mapServiceCode(KcgServiceEvent kcgServiceEvent) {
        int msg = Integer.MAX_VALUE;
        int code = kcgServiceEvent.getEventCode();
        //转换成统一的消息码
        int type = 0;
        // The event's kcg URL must be non-null, since equals is called on it; an unloaded player's
        // kcg URL is null and never matches.
        if (kcgServiceEvent.getKcgUrl().equals(LivePlayer.getInstance().getKcgUrl())) {
            type = 2;
        }

        // Checked second, so if both players hold the same kcg URL the event counts as on-demand.
        if (kcgServiceEvent.getKcgUrl().equals(VodPlayer.getInstance().getKcgUrl())) {
            type = 1;
        }

        if (type == 0) {
            return msg;
        }

        switch (code) {
            // 113000, 113004, 111004 and 111005 give one value whatever the type, but a matching
            // player is still required.
            case 113000:
                msg = 10000007;
                break;
            case 113004:
                msg = 10000009;
                break;
            case 111000:
                // Live results start with 1001 and on-demand ones with 1002: 111000 becomes
                // 10010000 for live and 10020000 for on-demand.
                if (type == 2) {
                    msg = 10010000;
                } else if (type == 1) {

                    msg = 10020000;
                }
                break;
            case 111001:
                if (type == 2) {
                    msg = 10010001;
                } else if (type == 1) {

                    msg = 10020001;
                }
                break;
            case 111002:
                if (type == 2) {
                    msg = 10010002;
                } else if (type == 1) {

                    msg = 10020002;
                }
                break;
            case 111003:
                if (type == 2) {
                    msg = 10010003;
                } else if (type == 1) {

                    msg = 10020003;
                }
                break;
            // These two use the 1002 prefix for both player types.
            case 111005:
                msg = 10020004;
                break;
            case 111004:
                msg = 10020005;
                break;
            default:
        }
        return msg;
    }

    /**
     * Same matching as mapServiceCode, for play events; live results start with 10011 and
     * on-demand ones with 10021, followed by a per-event suffix.
     */
    private int mapPlayCode(KcgServiceEvent kcgServiceEvent) {
        int msg = Integer.MAX_VALUE;
        int code = kcgServiceEvent.getEventCode();
        //转换成统一的消息码
        int type = 0;
        if (kcgServiceEvent.getKcgUrl().equals(LivePlayer.getInstance().getKcgUrl())) {
            type = 2;
        }

        if (kcgServiceEvent.getKcgUrl().equals(VodPlayer.getInstance().getKcgUrl())) {
            type = 1;
        }

        if (type == 0) {
            return msg;
        }

        switch (code) {
            // Suffixes do not follow the order of the incoming codes, so check each case when
            // adding one.
            case 114000:
                if (type == 2) {
                    msg = 10011008;
                } else if (type == 1) {

                    msg = 10021008;
                }
                break;
            case 114100:
                if (type == 2) {
                    msg = 10011003;
                } else if (type == 1) {

                    msg = 10021003;
                }
                break;
            case 114200:
                if (type == 2) {
                    msg = 10011005;
                } else if (type == 1) {

                    msg = 10021005;
                }
                break;
            case 114300:
                if (type == 2) {
                    msg = 10011006;
                } else if (type == 1) {

                    msg = 10021006;
                }
                break;
            case 114400:
                if (type == 2) {
                    msg = 10011007;
                } else if (type == 1) {

                    msg = 10021007;
                }
                break;
            case 114500:
                if (type == 2) {
                    msg = 10011009;
                } else if (type == 1) {

                    msg = 10021009;
                }
                break;
            case 114600:
                if (type == 2) {
                    msg = 10011004;
                } else if (type == 1) {

                    msg = 10021004;
                }
                break;
            case 114105:
                if (type == 2) {
                    msg = 10011011;
                } else if (type == 1) {

                    msg = 10021011;
                }
                break;

            // 101000 lands here because dispatchEvent sends group 101 to the play path.
            case 101000:
                if (type == 2) {
                    msg = 10011010;
                } else if (type == 1) {

                    msg = 10021010;
                }
                break;
            default:
        }
        return msg;
    }

    // 将服务启动/停止结果码转换成统一的消息码
    private int mapStartCode(int code) {
        // Unlisted codes stay Integer.MAX_VALUE, so start result 2 or -7 sends no message.
        int msg = Integer.MAX_VALUE;
        switch (code) {
            case 0:
                msg= 10000000;//P2p启动成功
                break;
            case 100:
                msg= 10000003;//P2p服务已停止
                break;
            case -1:
            case -2:
            case -3:
            case -4:
            case -5:
            case -6:
                msg=10001000;//P2p启动失败
                break;

        }
        return msg;
    }

    private void handleServiceEvent(KcgServiceEvent kcgServiceEvent) {
        int code = kcgServiceEvent.getEventCode();
        String desc = kcgServiceEvent.getEventDesc();
        // mapServiceCode runs twice, for the check and for what; both agree only if neither
        // player's kcg URL changes in between.
        if (this.serviceHandler!=null&&mapServiceCode(kcgServiceEvent)!=Integer.MAX_VALUE) {
            Message msg = this.serviceHandler.obtainMessage();
            msg.what = mapServiceCode(kcgServiceEvent);
            msg.obj=desc;
            // Sends a copy made by Message.obtain(msg), with the unified code in what and the
            // description in obj.
            this.serviceHandler.sendMessage(Message.obtain(msg));
        }
        // This is how a 110001 event for the loaded channel reaches a player's resolver; both
        // checks run, so equal URLs reach both players.
        if (kcgServiceEvent.getKcgUrl().equals(LivePlayer.getInstance().getKcgUrl())) {
            LivePlayer.getInstance().onError(code, desc);
        }

        if (kcgServiceEvent.getKcgUrl().equals(VodPlayer.getInstance().getKcgUrl())) {
            VodPlayer.getInstance().onError(code, desc);
        }
    }

    private void handlePlayEvent(KcgServiceEvent kcgServiceEvent) {
        int code = kcgServiceEvent.getEventCode();
        String desc = kcgServiceEvent.getEventDesc();
        if (this.playerHandler!=null&&mapPlayCode(kcgServiceEvent)!=Integer.MAX_VALUE) {
            Message msg = this.playerHandler.obtainMessage();
            msg.what = mapPlayCode(kcgServiceEvent);
            msg.obj=desc;
            this.playerHandler.sendMessage(Message.obtain(msg));
        }
        // Both shown players keep the empty base onNotify, so this forwarding has no effect for
        // them.
        if (kcgServiceEvent.getKcgUrl().equals(LivePlayer.getInstance().getKcgUrl())) {
            LivePlayer.getInstance().onNotify(code, desc);
        }
        if (kcgServiceEvent.getKcgUrl().equals(VodPlayer.getInstance().getKcgUrl())) {
            VodPlayer.getInstance().onNotify(code, desc);
        }
    }


    private void notifyError(int code, String desc) {

        if (this.serviceHandler!=null&&mapStartCode(code)!=Integer.MAX_VALUE) {
            Message msg = this.serviceHandler.obtainMessage();
            msg.what = mapStartCode(code);
            msg.obj=desc;
            this.serviceHandler.sendMessage(Message.obtain(msg));
        }
        // Failure results go to onNotify, which both shown players leave empty, so only the
        // handler message has effect.
        VodPlayer.getInstance().onNotify(code, desc);
        LivePlayer.getInstance().onNotify(code, desc);
    }

    private void notifyStatus(int code, String desc) {
        if (this.serviceHandler!=null&&mapStartCode(code)!=Integer.MAX_VALUE) {
            Message msg = this.serviceHandler.obtainMessage();
            msg.what = mapStartCode(code);
            msg.obj=desc;
            this.serviceHandler.sendMessage(Message.obtain(msg));
        }
        // Codes 0 and 100 reach onError here, which the players act on only for 110001, so these
        // calls do nothing in them.
        VodPlayer.getInstance().onError(code, desc);
        LivePlayer.getInstance().onError(code, desc);
    }


}
