/*
 * Application subclass that keeps a static reference to itself and starts AppCore in its
 * constructor, before onCreate runs. onCreate sets up logging and the push switch, then tries a
 * share channel initializer loaded by class name. After that it runs data, version, channel,
 * statistics and image URL setup, but only in the process named after the package. Push starts
 * last and only when PushSwitch reports it enabled; the version and channel getters return empty
 * strings until those loads run.
 */
package com.pridatra.videoliveplatform;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.pridatra.videolivecore.AppCore;
import com.pridatra.videolivecore.account.UserAccount;
import com.pridatra.videolivecore.push.PushSwitch;
import com.pridatra.videolivecore.share.ChannelInitializer;
import com.pridatra.videolivecore.util.Log2;
import com.pridatra.videoliveplatform.common.channel.ChannelHandler;
import com.pridatra.videoliveplatform.util.ImageUrlUtil;
import com.pridatra.videoliveplatform.util.Statistics;
import com.umeng.message.PushAgent;

import java.util.List;

public class MyApplication extends Application  {

    /**
     * Set in the constructor, so getInstance returns it to any code running after the application
     * object exists.
     */
    private static MyApplication instance;

    private String versionName = "";

    private String channelName = "";

    private PushAgent mPushAgent = null;

    private ChannelHandler channelHandler;

    public MyApplication() {
        // loadVersionName later reaches the package manager through instance, which is set here.
        instance = this;

        // 先初始化core
        AppCore.init(this);
    }

    public static MyApplication getInstance(){
        return instance;
    }

    public void setChannelHandler(ChannelHandler handler){
        channelHandler = handler;
    }

    public UserAccount getAccount(){
        return AppCore.getInstance().getAccount();
    }

    /**
     * onCreate calls this last, after initConnectivity has passed the context to PushSwitch.init.
     * When push is disabled, mPushAgent stays null.
     */
    private void initPush() {
        if (PushSwitch.isEnabled()) {
            mPushAgent = PushAgent.getInstance(this.getApplicationContext());
            mPushAgent.enable();
            mPushAgent.onAppStart();
        }
    }

    private void initConnectivity() {
        PushSwitch.init(getApplicationContext());
    }

    /**
     * Reads the version and channel names and the account's rid, so onCreate calls it only after
     * loadVersionName, loadChannelName and initData.
     */
    private void initStatistics()  {
        // 初始化统计
        Statistics.init();
        Statistics.setUser(String.valueOf(AppCore.getInstance().getAccount().getUserInfo().rid), 0);
        Statistics.setAppInfo(getVersionName(), "android", getChannelName());
    }

    //版本
    public String getVersionName() {
        return versionName;
    }

    private void loadVersionName() {
        try {
            PackageManager pm = instance.getPackageManager();
            String pkgName = instance.getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            versionName = pkgInfo.versionName;
        } catch (Exception e) {

        }
    }

    //渠道
    public String getChannelName(){
        return channelName;
    }

    private void loadChannelName(){
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The value comes from the manifest meta-data key UMENG_CHANNEL, and Bundle.getString
            // returns null when that key is absent.
            channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (NameNotFoundException e) {
            Log2.log("MyApplication", e.toString());
        }
    }
    public ChannelHandler getChannelHandler(){
        return channelHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log2.init(this);

        com.e.a.b_2.a().a(0).a();

        initConnectivity();

		Log2.log("share","MyApplication onCreate");

        // A missing class is only logged and startup carries on. Any other failure while creating
        // or running the initializer is logged under MyApplication.
        try {
            // loaded by name so that builds without this class still start
            final String shareInitClassName = "com.pridatra.videoliveplatform.LChannelDynHandle";
            ((ChannelInitializer)Class.forName(shareInitClassName).newInstance()).init(this.getApplicationContext());

			Log2.log("share","shareInit is OK");

        } catch (ClassNotFoundException ex) {

			Log2.log("share",ex.toString());

			Log2.log("share","share commonChannel is OK");

        } catch (Exception e) {
			Log2.log("MyApplication", e.toString());
        }

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> mRunningProcessInfos = am.getRunningAppProcesses();
        // Only the process whose name equals the package name, ignoring case, runs the block
        // below. Other processes of the app skip data, statistics and image URL setup but still
        // reach initPush.
        for (RunningAppProcessInfo processInfo : mRunningProcessInfos) {
            if (processInfo.pid == pid && processInfo.processName.compareToIgnoreCase(this.getPackageName()) == 0 ) {

                loadVersionName();
                loadChannelName();

                // 初始化数据核心
                AppCore.getInstance().initData();

                AppInitializer.getInstance().init(getApplicationContext());

                // 初始化统计信息
                initStatistics();

                ImageUrlUtil.init(getApplicationContext());

            }
        }

        initPush();
    }
}
