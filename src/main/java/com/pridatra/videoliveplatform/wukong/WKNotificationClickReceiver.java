/*
 * Handles two push notification broadcasts. A click reports the event and then launches the app on
 * a target chosen by the message's action method, while a receipt only reports the event. For a
 * click, the handler builds an EntryActivity intent carrying the method and a push source and adds
 * room fields for the room methods. It swaps in a view intent for scheme links, and it starts the
 * intent unless a required field is missing or the method is not recognized.
 */
package com.pridatra.videoliveplatform.wukong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.wukong.entity.WKPushMessage;
import com.pridatra.videoliveplatform.wukong.report.PushEventReporter;

/**
 * 接收推送通知的点击事件
 */

public class WKNotificationClickReceiver extends BroadcastReceiver {

  private static final String TALMETRO_CMD = "TALMETRO_CMD";
  private static final String TALMETRO_SRC = "TALMETRO_SRC";

  @Override public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.pridatra.MiniVideoService.action.action_wk_push_click")) {
      WKPushMessage packet = (WKPushMessage) intent.getSerializableExtra("extra_packet");
      if (packet == null) return;
      // The click is reported before any field is checked, so messages that end without a launch
      // are still counted as clicked.
      PushEventReporter.reportEvent(context, packet, "EVENT_PUSH_MESSAGE_CLICKED");

      String method = packet.action.method;
      Intent intent2 = new Intent(context, EntryActivity.class);
      intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      // NEW_TASK is required because the activity is started from a receiver context rather than
      // from an Activity.
      intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Bundle extras = new Bundle();

      extras.putString(TALMETRO_CMD, method);
      extras.putString(TALMETRO_SRC, "push");
      intent2.putExtras(extras);

      if ("room".equals(method)) {
        String idRoom = packet.action.room_id;
        if (TextUtils.isEmpty(idRoom)) {
          return;
        }
        intent2.putExtra("idRoom", idRoom);
      } else if ("xroom".equals(method)) {
        String idRoom = packet.action.room_id;
        String display_type = packet.action.display_type;
        String style_type = packet.action.style_type;
        if (TextUtils.isEmpty(idRoom) || TextUtils.isEmpty(display_type) || TextUtils.isEmpty(style_type)) {
          return;
        }
        intent2.putExtra("idRoom", idRoom);
        intent2.putExtra("display_type", display_type);
        intent2.putExtra("style_type", style_type);
      } else if ("scheme".equals(method)) {
        try {
          String url = packet.action.scheme;
          if (!TextUtils.isEmpty(url)) {
            Uri scheme_uri = Uri.parse(url);
            // This replaces the EntryActivity intent, so the command extras and the clear-top flag
            // are not sent. An empty scheme keeps the EntryActivity intent, and any exception here
            // is ignored, after which whatever intent2 then holds is launched.
            intent2 = new Intent(Intent.ACTION_VIEW, scheme_uri);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }
        } catch (Exception e) {
        }
      } else if ("start".equals(method)) {
      } else {
        return;
      }
      context.startActivity(intent2);
    } else if (intent.getAction().equals("com.pridatra.MiniVideoService.action.action_wk_push_receive")) {

      WKPushMessage packet = (WKPushMessage) intent.getSerializableExtra("extra_packet");
      if (packet == null) {
        return;
      }
      PushEventReporter.reportEvent(context, packet, "EVENT_PUSH_MESSAGE_RECEIVED");
    }
  }
}
