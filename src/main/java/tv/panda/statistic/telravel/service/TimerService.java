/*
 * Turns started-service intents into telemetry GET requests. onStartCommand reads the ServiceType
 * extra and routes the mData map to a report method; each method builds a query-string URL and
 * passes it to the shared HttpRequest sender. Device fields are read once in onCreate and reused
 * by every report. Click data can also be appended to a file cache, which a fixed-rate Timer sends
 * once more than 24 hours have passed since the stored time. startTiming and dispatchIntent start
 * the service and attach the Sdid extra.
 */
package tv.panda.statistic.telravel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.panda.rbi.device.AesHelper;
import tv.panda.rbi.device.DeviceInfo;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.sender.TimerSender;
import tv.panda.statistic.telravel.c.FingerprintListener;
import tv.panda.statistic.telravel.c.HttpClient;
import tv.panda.statistic.telravel.c.HttpRequest;
import tv.panda.statistic.telravel.c.ResultCallback;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.statistic.telravel.utils.ObjectFileCache;
import tv.panda.statistic.telravel.utils.PreferenceStore;
import tv.panda.statistic.telravel.utils.QueryStringBuilder;

public class TimerService extends Service implements ResultCallback {
	/**
	 * Cache file used by both the type-2 save path and the timer task, always through
	 * ObjectFileCache.
	 */
	private static String dataFileName = "RbiData.txt";
	/**
	 * Endpoint prefix used whenever an incoming map has no non-empty NEWHEAD entry.
	 */
	public static String baseUrl = "https://dd.examplelive.example/";
	/**
	 * Each path ends in '?', so the query parameters are appended directly with no separator.
	 */
	private String clientPunchPath = "client_punch.gif?";
	private String mobilePunchPath = "mobile_punch.gif?";
	private String barragePunchPath = "barrage_punch.gif?";
	private String clientUpgradePunchPath = "client_upgrade_punch.gif?";
	private String clientUpgradeDownloadPunchPath = "client_upgrade_download_punch.gif?";
	public static String remindPunchPath = "client_user_remind_punch.gif?";
	private String appVersion;
	private String defaultPlat;
	private String guid;
	private String defaultChannel;
	private String encodedModel;
	private String osVersion;
	private String packageName;
	/**
	 * Types 0, 1, 3 and 4 overwrite this, falling back to "0" when the Uid extra is missing. Types
	 * 5 and 6 and the timer task reuse the last value.
	 */
	private String uid = "0";
	private String idfd = "";
	/**
	 * Taken only from the first intent that carries a non-empty Sdid; later values are ignored.
	 */
	private String sdid;
	public int counter;
	private Timer timer;
	private TimerTask dailyUploadTask;
	private HttpClient statConfig;
	private HttpRequest requestSender;
	private Handler mainHandler;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public TimerService() {
		counter = 0;
		// Bound to the main looper whatever thread constructs the service; used to delay remind
		// reports.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager needs its context before the requester is fetched two lines below. The null
		// listener means the fingerprint result is not handled here.
		DeviceIdManager.getInstance().setContext(this);
		DeviceIdManager.getInstance().requestFingerprint(this, (FingerprintListener) null);
		statConfig = DeviceIdManager.getInstance().getRequester();
		// This service is the ResultCallback, but onResult ignores every response.
		requestSender = new HttpRequest(statConfig,this);
        appVersion = BaseUtils.getVersionName(this);
        defaultPlat = BaseUtils.getScreenType(this);
        guid = BaseUtils.getDeviceIdHash(this);
        defaultChannel = BaseUtils.getChannel(this);
        // NO_WRAP keeps newlines out of the value. Base64 can still contain '+', '/' and '=', so
        // reports pass it through Uri.encode.
        encodedModel = Base64.encodeToString(android.os.Build.MODEL.getBytes(), Base64.NO_WRAP);
		osVersion = android.os.Build.VERSION.RELEASE;
		packageName = getPackageName();
		// The encrypted IMEI is computed once per service instance and reused in click and event
		// reports.
		idfd = AesHelper.encrypt(BaseUtils.getImei(this), "YOUR_AES_KEY");
		// Runs on the Timer thread each period and compares the current time with the stored timer
		// time.
		dailyUploadTask = new TimerTask() {
            @Override
            public void run() {
                long msgTime = System.currentTimeMillis();
                long read = PreferenceStore.getTimerTime(TimerService.this);
                // The threshold is 86,400,000 ms. With a stored 1,000,000, a time of
                // 86,400,001,000 or later loads the whole cache, sends it as one click report and
                // stores the new time.
                if (msgTime - read > 24 * 60 * 60 * 1000) {
                    LinkedHashMap linkedHashMap = ObjectFileCache.loadMap(TimerService.this, dataFileName);
                    reportClick(linkedHashMap);
                    PreferenceStore.setTimerTime(TimerService.this,msgTime);
                } else if (msgTime - read < 0) {
                    PreferenceStore.saveCurrentTime(TimerService.this);
                }
                if (read == 0) {
                    PreferenceStore.setTimerTime(TimerService.this,msgTime);
                }
            }
        };
	}

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			if (TextUtils.isEmpty(sdid)) {
				sdid = intent.getStringExtra("Sdid");	
			}
			// A missing ServiceType is treated as 1, an immediate click report.
			switch (intent.getIntExtra("ServiceType", 1)) {
				case 0: {//轮询上报
					uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
					// The default period is 15 minutes (900,000 ms). startTimer ignores any later
					// period once a timer exists.
					int time = intent.getIntExtra("Time", 15 * 60 * 1000);
					startTimer(time);
					break;
				}
                case 1: {//立即上报click事件数据
                    uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                    Map map = (Map) intent.getSerializableExtra("mData");
					// Copied into a LinkedHashMap because reportClick takes that type.
					LinkedHashMap linkedHashMap = new LinkedHashMap<>();
					linkedHashMap.putAll(map);
                    reportClick(linkedHashMap);
                    break;
                }
                case 2: {//保存click事件数据
					// File I/O runs off the main thread. Locking on the class object keeps two
					// saves from interleaving their load, merge and save steps.
					new Thread(new Runnable() {
						@Override
						public void run() {
							synchronized (TimerService.class) {
								LinkedHashMap linkedHashMap = ObjectFileCache.loadMap(TimerService.this, dataFileName);
								Map map = (Map) intent.getSerializableExtra("mData");
								// Incoming keys overwrite cached entries with the same key.
								linkedHashMap.putAll(map);
								ObjectFileCache.saveMap(TimerService.this, linkedHashMap, dataFileName);
							}
						}
					}).start();
                    break;
                }
                case 3: {//立即上报不同事件类型的数据
                    uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                    Map mData = (Map) intent.getSerializableExtra("mData");
					try {
						reportEvent(mData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
                }
                case 4://上报弹幕开关上报
                    uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                    reportDanmuStatus((Map) intent.getSerializableExtra("mData"));
                    break;
                case 5://上报升级数据
                    // Types 5 and 6 do not touch uid.
                    reportUpgrade((Map) intent.getSerializableExtra("mData"));
                    break;
                case 6://上报提醒事件
					reportRemindPunch((Map) intent.getSerializableExtra("mData"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // intents are pending, so a running timer ends with the process.
        return START_NOT_STICKY;
    }

    /**
     * 记录app升级数据
     *
     * @param map
     */
	private void reportUpgrade(Map map) {
		// A device id that is null or longer than 64 characters is sent as an empty mid. The same
		// rule appears in reportDanmuStatus and reportRemindPunch.
		String mid = DeviceIdManager.getInstance().getDeviceId();
		if (mid != null) {
			if (mid.length() > 64) {
				mid = "";
			}
		} else {
			mid = "";
		}
		// A non-empty NEWHEAD in the map replaces baseUrl for this one request.
		String urlhead = (String) map.get("NEWHEAD");
		if (TextUtils.isEmpty(urlhead)) {
			urlhead = baseUrl;
		}
		StringBuffer url;

		// UpdateOnclick selects the download path, which carries status and plat. Any other value
		// selects the upgrade path with error, version and file fields. Map values are
		// concatenated raw, so missing keys appear as the text "null".
		if (map.get("UpdateType") != null && "UpdateOnclick".equals(map.get("UpdateType"))) {
			url = new StringBuffer(urlhead
                    + clientUpgradeDownloadPunchPath
					+ "guid=" + guid
					+ "&mid=" + mid
					+ "&sv=" + osVersion
					+ "&network=" + map.get("network")
					+ "&plat=" + map.get("plat")
					+ "&model=" + Uri.encode(encodedModel)
					+ "&status=" + map.get("status")
					+ "&pdid=" + BaseUtils.getPdid(guid, packageName));
		} else {
			url = new StringBuffer(urlhead
                    + clientUpgradePunchPath
					+ "guid=" + guid
					+ "&mid=" + mid
					+ "&sv=" + osVersion
					+ "&network=" + map.get("network")
					+ "&model=" + Uri.encode(encodedModel)
					+ "&errno=" + map.get("errno")
					+ "&msg=" + Uri.encode(String.valueOf(map.get("msg")))
					+ "&type=" + map.get("type")
					+ "&cur_v=" + appVersion
					+ "&down_v=" + map.get("version")
					+ "&page=" + map.get("page")
					+ "&path=" + map.get("path")
					+ "&md5=" + map.get("md5")
					+ "&f_upgrade=" + map.get("isforceupgrade")
					+ "&size=" + map.get("size")
					+ "&pdid=" + BaseUtils.getPdid(guid, packageName));
		}
		StringBuffer finalUrl = url;
		requestSender.send(finalUrl.toString(), null);		
	}
	
	/**
	 * 上报弹幕开关状态
	 * @param map
	 */
	private void reportDanmuStatus(Map map) {
		StringBuffer url = null;
		try {
			// A missing rid is sent as an empty value; a present one is URL-encoded as UTF-8.
			String rid = URLEncoder.encode((String) map.get("rid") == null ? "" : (String) map.get("rid"), "UTF-8");
			String mid = DeviceIdManager.getInstance().getDeviceId();
			if(mid != null) {
				if (mid.length() > 64) {
					mid = "";
				}
			} else {
				mid = "";
			}
			String urlhead = (String) map.get("NEWHEAD");
			if (TextUtils.isEmpty(urlhead)) {
				urlhead = baseUrl;
			}
			// The map's plat wins when non-empty; otherwise the screen type read in onCreate is
			// used.
			String plat = TextUtils.isEmpty((String) map.get("plat")) ? defaultPlat : (String) map.get("plat");
			url = new StringBuffer(urlhead 
                    + barragePunchPath + "event=danmustatus"
					+ "&uid=" + uid
					+ "&guid=" + guid
					+ "&ver=" + appVersion
					+ "&rid=" + rid
					+ "&mid=" + mid
					+ "&cid=" + Uri.encode(defaultChannel)
					+ "&st=" + map.get("st")
					+ "&ip=" + map.get("ip")
					+ "&tm=" + System.currentTimeMillis() / 1000
					+ "&r=" + Math.random()
					+ "&model=" + Uri.encode(encodedModel)
					+ "&network=" + map.get("network")
					+ "&retry=" + map.get("retry")
					+ "&videost=" + map.get("videost")
					+ "&cause=" + map.get("cause")
					+ "&errcode=" + map.get("errcode")
					+ "&plat=" + plat
					+ "&pdid=" + BaseUtils.getPdid(guid,packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer finalUrl = url;
		requestSender.send(finalUrl.toString(), null);
	}

	/**
	 * 上报常规事件数据
	 * @param map
	 */
	private void reportEvent(Map map) {
		String currentUrl = "";
		String type = (String) map.get("type");
		try {
			// The page URL is encoded here and then moved under the key "u" after cutAfterFlv
			// trims it.
			currentUrl = URLEncoder.encode(((String) map.get("current_url")) == null ? "" : (String) map.get("current_url"),"UTF-8");
			map.remove("current_url");
			map.put("u", BaseUtils.cutAfterFlv(currentUrl));
			map.put("p2purl", URLEncoder.encode((String) map.get("p2purl")));
			String plat;
			plat = TextUtils.isEmpty((String) map.get("plat")) ? defaultPlat : (String) map.get("plat");
			// plat is sent under the key pid instead.
			map.remove("plat");
			map.put("pid", plat);
			map.put("ref", "");
			map.put("sdkver", "1.0.0");
			map.put("bid", "live_examplelive");
			// type becomes the event value and is removed further down, so it is not sent twice.
			map.put("event", type);
			map.put("cid", Uri.encode(defaultChannel));
			map.put("r", Math.random());
			map.put("pdid", BaseUtils.getPdid(guid, packageName));
			map.put("isp", BaseUtils.getCarrierCode(this));
			map.put("deviceid", DeviceIdManager.getInstance().getDeviceId());
			map.put("ver", appVersion);
			map.put("model", encodedModel);
			map.put("mid", guid);
			map.put("tm", System.currentTimeMillis() / 1000);
			map.put("sv", osVersion);
			map.put("idfd", idfd);
			map.remove("type");
			// The buffer event type also gets br=4.
			if (TimerSender.bufferType.equals(type)) {
				map.put("br", 4);
			}
			// NEWHEAD and strNum are removed before the query string is built, so neither is sent
			// as a parameter.
			String urlhead = (String) map.remove("NEWHEAD");
			if (TextUtils.isEmpty(urlhead)) {
				urlhead = baseUrl;
			}
			String strNum = (String) map.remove("strNum");
			// The cast needs a HashMap, and a LinkedHashMap also passes. Any other Map type
			// throws, the catch below swallows it, and neither request is sent.
			String appendUrl = QueryStringBuilder.buildQueryString((HashMap<String, Object>) map);
			// strNum is inserted into the host name. This request carries an MD5 of uid joined
			// with a fixed suffix instead of the plain uid.
			String cdnUrl = "https://h"+ strNum +".live.examplelive.example/vc.gif?"
					+ "uid=" + BaseUtils.md5Hex(uid + "|" + "examplelive")
					+ "&" + appendUrl;
			requestSender.send(cdnUrl, null);
			// The same parameters go a second time to urlhead, this time with the plain uid.
			StringBuffer url =  new StringBuffer(urlhead
                    + clientPunchPath +"uid="
                    + uid +"&"
                    +	appendUrl);
			requestSender.send(url.toString(), null);
		} catch (Exception ignore) {
		}

	}
	
	/**
	 * 上报指定事件数据
	 * @param map
	 */
	public void reportRemindPunch(Map map) {
		// Math.random() * 60 lies in [0, 60) and truncates to 0–59 seconds. For example, 0.731
		// gives 43.86, which becomes 43 and then 43,000 ms.
		int delay = (int) (Math.random() * 60);
		StringBuffer url = null;
		try {
			String mid = DeviceIdManager.getInstance().getDeviceId();
			if (mid != null) {
				if (mid.length() > 64) {
					mid = "";
				}
			} else {
				mid = "";
			}
			String urlhead = (String) map.get("NEWHEAD");
			if (TextUtils.isEmpty(urlhead)) {
				urlhead = baseUrl;
			}
			String plat = TextUtils.isEmpty((String) map.get("plat")) ? defaultPlat : (String) map.get("plat");
			url = new StringBuffer(urlhead
					+ remindPunchPath
					+ "guid=" + guid
					+ "&roomid=" + map.get("roomid")
					+ "&mid=" + mid
					+ "&sv=" + osVersion
					+ "&network=" + BaseUtils.getNetworkType(getApplicationContext())
					+ "&model=" + Uri.encode(encodedModel)
					+ "&status=" + map.get("status")
					+ "&msgid=" + map.get("msgid")
					+ "&pdid=" + BaseUtils.getPdid(guid, packageName)
					+ "&ver=" + appVersion
					+ "&plat=" + plat
					+ "&channel=" + Uri.encode(defaultChannel)
					+ "&grant=" + map.get("grant"));
		} catch (Exception e) {
			e.printStackTrace();
			// Returning on failure keeps a half-built URL from being posted.
			return;
		}
		final StringBuffer finalUrl = url;
		// The request is sent from the main thread after the random delay.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestSender.send(finalUrl.toString(), null);
			}
		}, delay * 1000);
	}

	@Override
	public void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	//轮询上报
	private void startTimer(int time) {
		// Only the first call creates the timer. A TimerTask can be scheduled only once, so the
		// check also prevents the IllegalStateException a second schedule of dailyUploadTask would
		// throw.
		if (timer == null) {
			timer = new Timer();
			// A zero initial delay runs the task at once, and then every time milliseconds.
			timer.scheduleAtFixedRate(dailyUploadTask, 0, time);
		}
	}
	
	private void stopTimer(){
		if (timer != null) {
			// Cancelling the timer ends its thread; the task is cancelled as well.
			timer.cancel();
			dailyUploadTask.cancel();
		}
	}
	
	@Override
	public boolean onResult(boolean bResult, String response, String tag) {
		return false;
	}

    /**
     * click事件上报
     * @param seriz_data
     */
	private void reportClick(LinkedHashMap seriz_data) {
		// A missing msgid is sent as "null", and a missing location as "-1".
		String msgid = (String) seriz_data.get("msgid");
		String location = (String) seriz_data.get("location");
		if (location == null) {
			location = "-1";
		}
		String urlhead = (String) seriz_data.get("NEWHEAD");
		if (TextUtils.isEmpty(urlhead)) {
			urlhead = baseUrl;
		}
		String plat = TextUtils.isEmpty((String) seriz_data.get("plat")) ? defaultPlat : (String) seriz_data.get("plat");
		// Version and channel also fall back to the values read in onCreate when the map's entries
		// are empty.
		String version = TextUtils.isEmpty((String) seriz_data.get("version")) ? appVersion : (String) seriz_data.get("version");
		String channel = TextUtils.isEmpty((String) seriz_data.get("channel")) ? defaultChannel : (String) seriz_data.get("channel");
		String url= urlhead 
				+ mobilePunchPath 
				+ "event=click" 
				+ "&plat=" + plat 
				+ "&channel=" + Uri.encode(channel) 
				+ "&version=" + version
				+ "&uid=" + uid 
				+ "&idfd=" + idfd
				+ "&guid=" + guid 
				+ "&date=" + System.currentTimeMillis() / 1000 
				+ "&msgid=" + msgid
				+ "&location=" + location 
				+ "&count=1" 
				+ "&ran=" + Math.random() 
				+ "&pdid=" + BaseUtils.getPdid(guid, packageName)
				+ "&name=" + Uri.encode((String) seriz_data.get("name")) 
				+ "&source=" + (String) seriz_data.get("source")
				+ "&type=" + (String) seriz_data.get("type") 
				+ "&sdid=" + sdid;

		requestSender.send(url, null);
	}

    /**
     * 添加轮训时间,主要用于点击事件的上报
     * @param context
     * @param time
     */
	public static void startTiming(Context context,int time) {
		// Type 0 starts the polling timer with the given period in milliseconds.
		Intent intent = new Intent(context, TimerService.class);
		intent.putExtra("ServiceType", 0);
		intent.putExtra("Time", time);
		dispatchIntent(context,intent);
	}

	public static void dispatchIntent(Context context,Intent intent) {
		try {
			// Every intent sent through here carries the Sdid, and any exception from startService
			// is swallowed.
			intent.putExtra("Sdid", DeviceInfo.getInstance().getSign());
			context.startService(intent);
		} catch(Exception e) {
		}
	}

}
