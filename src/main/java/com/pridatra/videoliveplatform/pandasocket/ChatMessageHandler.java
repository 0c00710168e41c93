package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pridatra.videoliveplatform.model.im.ImChatInfo;
import com.pridatra.videoliveplatform.model.im.User;
import com.pridatra.videoliveplatform.util.UserListCache;

import java.lang.ref.WeakReference;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.component.ps.PacketHandler;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

public class ChatMessageHandler  implements PacketHandler {
    public static WeakReference<MessageReceivedListener> receivedListener;
    public static ListReceivedListener listReceivedListener;
    public static SendResultListener sendResultListener;
    public static MessageSendListener messageSendListener;
    public static String chatMessageKeySuffix  = "_CHATMESSAGE";
    private static String currentRid = "0";//私聊列表当前私聊的联系人
    private static String listeningRid = "";

    @Override
    public void handlePacket(final Context context, final Packet pkt) {
        if (pkt.command == 1000) {
            // 发送消息确认包
            handlePacketChatAck(context, pkt);
        } else if (pkt.command == 1002) {
            // 接受消息通知包
            handlePacketChatRecv(context, pkt);
        }
    }


    /**
     * 处理发消息的确认包
     */
    protected void handlePacketChatAck(final Context context, final Packet pkt) {
        PacketBody body = pkt.getPacketBody();
        String errno = body.getPropery("errno");
        Log.d("PandaSocket","ChatMessageHandler.handlePacketChatAck ---"+errno);
        String Rnd = body.getPropery("context_rnd");
        if (errno!= null && errno.equals("0")) {
            if(sendResultListener!=null){
                sendResultListener.setIsSuccess(true,Rnd);
            }
        } else if(errno!= null && errno.equals("10004")){
            if(sendResultListener!=null){
                sendResultListener.setIsSuccess(false,Rnd);
            }
            Toast.makeText(context, body.getPropery("errmsg"), Toast.LENGTH_SHORT).show();
        }else {
            if(sendResultListener!=null){
                sendResultListener.setIsSuccess(false,Rnd);
            }
            Toast.makeText(context, body.getPropery("errmsg"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理收消息的通知包
     */
    protected void handlePacketChatRecv(final Context context, final Packet pkt) {
        PacketBody body = pkt.getPacketBody();
        Log.d("PandaSocket","ChatMessageHandler.handlePacketChatRecv ---" + body.getPropery("content_text"));
        String contentText = body.getPropery("content_text");
        Long time = Long.valueOf(body.getPropery("time"));
        String url = body.getPropery("from_portrait");
        String level = body.getPropery("from_level");
        String userName = body.getPropery("from_nickName");
        String rid_from = body.getPropery("from_rid");
        String rid_to = body.getPropery("to_rid");
        String msgid = body.getPropery("msgid");
        ImChatInfo.DataBean dataBean = new ImChatInfo.DataBean(1,contentText,"",time,null);
        AppServices appService = (AppServices)context.getApplicationContext();
        int user_rid = appService.getAccountService().getUserInfo().rid;
        WeakReference<MessageReceivedListener> ref = receivedListener;
        MessageReceivedListener l = ref != null ? ref.get() : null;
        if(l != null){
            l.setReceived(pkt, msgid);
        }
            if(listReceivedListener!=null){
                int rid_f = Integer.parseInt(rid_from,10);
                if(rid_f==user_rid){
                    //屏蔽自己发的私信通知包

                    return;
                }
                User mUser = new User(rid_from,userName,url,contentText,time,-1,level);
                if(!rid_from.equals(currentRid)){
                    //not current chat user
                    listReceivedListener.setListReceived(mUser);
                }
            }else{
                if(Integer.valueOf(rid_from)!=user_rid && !listeningRid.equals(rid_from) && !rid_from.equals(currentRid)){
                    UserListCache.incrementUser(context, rid_from, String.valueOf(user_rid));
                }
                PreferenceUtils2 preferenceUtils2 = new PreferenceUtils2();
                preferenceUtils2.putDefaultBoolean(context,
                        appService.getAccountService().getUserInfo().rid+chatMessageKeySuffix,
                        true);
                if(messageSendListener!=null)messageSendListener.MessageSend();
            }
    }

    public static void setReceivedListener(MessageReceivedListener listener,String rid){
        if (listener!=null) {
            receivedListener = new WeakReference<MessageReceivedListener>(listener);
        } else {
            receivedListener = null;
        }
        listeningRid = rid;
    }

    public static void setListReceivedListener(ListReceivedListener listener){
        listReceivedListener = listener;
    }

    public static void setSendResultListener(SendResultListener listener,String currRid){
        sendResultListener = listener;
        currentRid = currRid;
    }

    public static void setMessageSendListener(MessageSendListener listener){
        messageSendListener = listener;
    }

    public static void clearListeners(){
        sendResultListener=null;
        listReceivedListener=null;
        messageSendListener = null;
        receivedListener = null;
    }

    public interface MessageReceivedListener{
        void setReceived(final Packet pkt,String msgid);
    }

    public interface ListReceivedListener{
        void setListReceived(final User mUser);
    }

    public interface SendResultListener{
        void setIsSuccess(Boolean isSuccess,String rnd);
    }

    public interface MessageSendListener{
        void MessageSend();
    }

}
