/*
 * Handles three broadcasts. An added package is reported to GameCenterDownloader.onInstallSuccess,
 * a removed package is only logged, and the custom install action starts installWithParams with
 * the map under data_key. Any other action is only logged.
 */
package tv.panda.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.live.dlog.PandaLogger;

public class AppInstallBroadcastReceiver extends BroadcastReceiver {
    private final String tag = "AppInstallBR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PandaLogger.logTagged(tag, "action:" + action);
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // 安装成功
            String data = intent.getDataString();

            if (data != null) {
                // The data string has the form package:name, so for package:com.example.game the
                // eight-character prefix is cut, leaving com.example.game.
                String packageName = data.substring("package:".length());
                PandaLogger.logTagged(tag, "app installed, " + packageName);
                GameCenterDownloader.getInstance(context).onInstallSuccess(context, packageName);
            }
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            // 卸载成功
            String data = intent.getDataString();
            if (data != null) {
                String packageName = data.substring("package:".length());
                PandaLogger.logTagged(tag, "app uninstalled, " + packageName);
            }
        } else if ("tv.panda.game.PACKAGE_INSTALL".equalsIgnoreCase(action)) {
            SerializableHashMap data = (SerializableHashMap) intent.getSerializableExtra("data_key");
            GameCenterDownloader.getInstance(context).installWithParams(context, data.getMap());
        }
    }

}
