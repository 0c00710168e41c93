/*
 * Central object that owns one SDK instance's services: the platform info, plus a Report, Tracker
 * and EventRecorder created in the constructor, and an HTTP client and media loader created
 * lazily. The three event modules are handed this core through bindCore. preloadMedia builds
 * download tasks in a background task and passes them to MediaLoader. release() shuts down
 * whichever modules exist.
 */
package cn.com.norvarex;

import android.content.Context;

import cn.com.norvarex.common.task.DownloadTask;
import cn.com.norvarex.common.task.MediaLoader;
import cn.com.norvarex.common.task.ResourceLoader;
import cn.com.norvarex.common.task.TaskListener;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.report.EventRecorder;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.track.Tracker;
import cn.com.norvarex.common.utils.AsyncTaskHelper;
import cn.com.norvarex.common.utils.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SdkCore {

    //平台信息
    private PlatformInfo platformInfo;
    //上报事件管理
    private Report report;
    //tracker事件上报
    private Tracker tracker;
    //事件记录
    private EventRecorder eventRecorder;
    //Http请求对象
    private RequestConnect httpClient;
    //平台登录回调
    private WeakReference<PlatformLoginInterface> loginListener;
    /**
     * 素材加载器
     */
    private ResourceLoader resourceLoader;
    /**
     * 媒体加载工具
     */
    private MediaLoader mediaLoader;

    private SdkCore() {
    }

    /**
     * A null platformInfo is accepted and leaves the field null, in which case getContext() throws
     * NullPointerException. bindCore runs only after all three modules exist.
     */
    public SdkCore(PlatformInfo platformInfo) {
        //平台信息
        if (platformInfo != null) {
            this.platformInfo = platformInfo;
        }
        //初始化各种事件模块
        this.report = new Report();
        this.tracker = new Tracker();
        this.eventRecorder = new EventRecorder();
        //绑定核心
        this.report.bindCore(this);
        this.tracker.bindCore(this);
        this.eventRecorder.bindCore(this);
    }

    /**
     * 平台回调函数
     */
    public void setLoginListener(PlatformLoginInterface loginListener) {
        // Only a weak reference is kept, so the listener can be collected when the caller holds no
        // other reference to it. Callers must therefore check get() for null.
        this.loginListener = new WeakReference<>(loginListener);
    }

    /**
     * 获取平台回调
     *
     * @return loginListener
     */
    public WeakReference<PlatformLoginInterface> getLoginListener() {
        return loginListener;
    }

    /**
     * 切换上报开关
     */
    public void toggleReport() {
        // Flips the current flag, so calling it twice restores the original state.
        boolean isFlag = this.report.isReportable();
        this.report.setReportable(!isFlag);
    }

    public boolean isReportable(){
       return report.isReportable();
    }

    /**
     * @return 平台初始化参数
     */
    public PlatformInfo getPlatformInfo() {
        return this.platformInfo;
    }

    /**
     * @return 获取上下文
     */
    public Context getContext() {
        return platformInfo.getContext();
    }

    /**
     * @return 获取上报控制平台
     */
    public Report getReport() {
        return this.report;
    }

    /**
     * 获取HTTP请求对象
     *
     * @return HTTP请求对象
     */
    public RequestConnect getHttpClient() {
        // Created with the OK_HTTP plugin on the first call and reused afterwards. release()
        // cancels its requests only if it has been created.
        if (this.httpClient == null) {
            this.httpClient = RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, this);
        }
        return this.httpClient;
    }

    /**
     * 内容初始化-预加载图片及音频
     *
     * @param strings 图片速链接路径
     */
    public void preloadMedia(final String[] strings, final TaskListener taskListener) {
        // Created on the calling thread before the task starts, so the background code and
        // getMediaLoader() share the same instance.
        if (mediaLoader == null) {
            mediaLoader = new MediaLoader(this);
        }
        AsyncTaskHelper.execute("pre_load_medias", new AsyncTaskHelper.BackgroundTask<String, Void>() {
            @Override
            public Void doInBackground(String... params) throws Exception {
                // A null or empty URL array ends the task without ever calling the listener.
                if (params == null || params.length <= 0) {
                    return null;
                }
                ArrayList<DownloadTask> tasks = new ArrayList<>();
                for (String url : params) {
                    // The target path is the storage path plus "/media/" plus the URL's hashCode.
                    // hashCode can be negative, so a URL hashing to -42 is saved as
                    // <storage>/media/-42.
                    DownloadTask task = new DownloadTask(getContext(), url, StorageUtils.getStoragePath(getContext()) + "/media/" + url.hashCode());
                    tasks.add(task);
                }
                // All tasks are handed over as one batch together with the caller's listener.
                mediaLoader.download(tasks, taskListener);
                return null;
            }
        }, null, strings);
    }

    /**
     * @return 媒体数据加载工具
     */
    public MediaLoader getMediaLoader() {
        return mediaLoader;
    }

    /**
     * SDK资源释放
     */
    public void release() {
        // Reporting is disabled before the other modules are torn down, and the Report itself is
        // destroyed last.
        if (this.report != null) {
            this.report.setReportable(false);
        }
        if (this.tracker != null) {
            this.tracker.destroy();
        }
        if (this.resourceLoader != null) {
            this.resourceLoader.destroy();
        }
        if (this.mediaLoader != null) {
            this.mediaLoader.destroy();
        }
        if (this.eventRecorder != null) {
            this.eventRecorder.destroy();
        }
        if (this.httpClient != null) {
            this.httpClient.cancelAll();
        }
        if (this.report != null) {
            this.report.destroy();
        }
    }
}
