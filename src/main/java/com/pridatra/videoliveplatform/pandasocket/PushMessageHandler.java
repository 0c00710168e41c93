/*
 * In debug mode only a toast is shown. Otherwise only PacketBodyPushMessage bodies are handled.
 * Room and xroom pushes need their properties or the packet is dropped, and xroom pushes in the
 * styleXingxiu style also send a statistics event. A non-empty scheme opens its Uri instead of
 * EntryActivity. Unknown methods, and scheme pushes whose scheme is empty or fails to open, start
 * EntryActivity with only the command and source extras.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.SplashWakeBoss;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.HashMap;
import java.util.Map;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.PandaSocket.panda.packet.PacketBodyPushMessage;
import tv.panda.StreamHelper;
import tv.panda.component.DefaultPacketHandler;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.videoliveplatform.AppServices;

/**
 * PandaSocket 收到推送消息(PacketBodyPushMessage)后分发给本包处理器
 *
 * 在 handlePacket 中根据 method 组装携带 Bundle 参数的 Intent，并启动 EntryActivity，
 * 或者对 scheme 类型的消息直接打开对应的 Uri
 *
 */
public class PushMessageHandler extends DefaultPacketHandler {

    @Override
    public void handlePacket(Context context, Packet pkt) {
        // A null packet is ignored before the debug check, so it shows no toast.
        if (pkt == null) {
            return;
        }
        // 打开了debug模式时，显示一个消息提示而不真正打开页面
        if (StreamHelper.isDebugEnabled()) {
            Toast.makeText(context, R.string.broadcast_toast_text, Toast.LENGTH_SHORT).show();
        } else {
            PacketBody body = pkt.getPacketBody();
            if (body != null && body instanceof PacketBodyPushMessage) {
                String method = body.getPropery("method");
                Intent intent = new Intent(context, EntryActivity.class);
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity. CLEAR_TOP removes the activities above an existing EntryActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 附带命令和来源参数，来源是推送
                Bundle bundle = new Bundle();
                // Added before the method branches, so every path that starts EntryActivity
                // carries these extras, unknown methods included.
                bundle.putString("TALMETRO_CMD", method);
                bundle.putString("TALMETRO_SRC", "push");
                intent.putExtras(bundle);
                if ("room".equals(method)) {
                    String room_id = body.getPropery("room_id");
                    // An empty or missing room_id drops the push without opening anything.
                    if (TextUtils.isEmpty(room_id)) {
                        return;
                    }
                    intent.putExtra("idRoom", room_id);
                    // Casts to PandaApplication. The wake flag is set only for room pushes, not
                    // for xroom pushes.
                    SplashWakeBoss wakeBoss = ((PandaApplication) context.getApplicationContext()).getSplashWakeBoss();
                    if (wakeBoss != null) {
                        wakeBoss.setEntryActivityWaked(true);
                    }
                } else if ("xroom".equals(method)) {
                    String room_id = body.getPropery("room_id");
                    String display_type = body.getPropery("display_type");
                    String style_type = body.getPropery("style_type");
                    // All three properties are required. For example, a push with room_id and
                    // display_type but no style_type opens nothing.
                    if (TextUtils.isEmpty(room_id) || TextUtils.isEmpty(display_type) || TextUtils.isEmpty(style_type)) {
                        return;
                    }
                    intent.putExtra("idRoom", room_id);
                    intent.putExtra("display_type", display_type);
                    intent.putExtra("style_type", style_type);

                    //统计上报，来源：push
                    if (LiveRoomNavigator.styleXingxiu.equals(style_type)) {
                    	Map<String, String> sendMQMap = new HashMap<String, String>();
                    	sendMQMap.put(StatisticsSdk.locationKey, "-1");
                        sendMQMap.put(StatisticsSdk.msgIdKey, "xxly0009");
                        sendMQMap.put("Uid",  String.valueOf(((AppServices)context.getApplicationContext()).getAccountService().getUserInfo().rid));
                        sendMQMap.put("NEWHEAD", "http://dd.example/");
                    	StatisticsSdk.selectSender(1).sendEvent(sendMQMap);
					}
                }else if("scheme".equals(method)) {
                	// Parse or start failures are swallowed and, like an empty scheme, fall
                	// through to EntryActivity with "scheme" as the command.
                	try {
						String scheme = body.getPropery("scheme");
						if (!TextUtils.isEmpty(scheme)) {
							Uri uri = Uri.parse(scheme);
							Intent intent_s = new Intent(Intent.ACTION_VIEW,uri);
							intent_s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent_s);
							// Returning here keeps the EntryActivity intent from also being
							// started.
							return;
						}
					} catch (Exception e) {
					}
				}
                // Reached for valid room and xroom pushes, for unknown methods, and for scheme
                // pushes whose Uri was not opened.
                context.startActivity(intent);
            }
        }
    }
}
