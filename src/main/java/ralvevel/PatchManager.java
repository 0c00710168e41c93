/*
 * Loads a core module class and drives updates to it from pushed patch APKs. init runs its body
 * only once: it loads the highest-version stored patch if that version is above the built-in 3351
 * and the APK passes checkValidity, otherwise the bundled class, and then registers a connectivity
 * receiver. onRecvPush turns a push into a ConfigItem and posts it to a lazily started handler
 * thread, which updates ConfigItemStore and then downloads, verifies and optionally loads every
 * stored item. loadInitContextClass calls the module's static init and caches the interfaces it
 * returns, so the getters return null until a load succeeds.
 */
package ralvevel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.patchcore.IActionReport;
import com.tencent.patchcore.IActionStatsManager;
import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.patchcore.IDualSharkProxy;
import com.tencent.patchcore.IHttpGetFile;
import com.tencent.patchcore.ITccCryptor;

import dalvik.system.PathClassLoader;

import dualsim.common.IKingCardInterface;
import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;
import dualsim.common.TmsDualConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pelmelix.common.TMDUALSDKContext;

public class PatchManager {
	private static String logTag = "TMSDUAL-INIT-PatchManager";
	/**
	 * Single instance, created on first use by getInstance with double-checked locking on the
	 * class object.
	 */
	private static PatchManager instance;
    /**
     * Set inside initLock before any loading work, so a failed scan is not retried by a later init
     * call.
     */
    private static volatile boolean initialized = false;

    /**
     * These interface fields are filled only by loadInitContextClass from the core class's static
     * getters, and stay null while no core class is loaded.
     */
    private IDualSharkProxy sharkProxy;
	private ISimInterface simInterface;
    private IKingCardInterface kingCardInterface;
    private IActionReport actionReport;
	private IActionStatsManager actionStatsManager;
    /**
     * Shared by every download; if it is null, downloadItem returns after it has already stored
     * the item with state 2.
     */
    private IHttpGetFile httpGetFile;
	/**
	 * The thread and its handler are created together by initHandleThread and cleared together by
	 * tryQuitHandleThread, so a new thread is started for each burst of queued work.
	 */
	private HandlerThread handlerThread = null;
	private Handler handler = null;
	/**
	 * Created and registered at most once, because registerNetworkChange checks it for null first;
	 * later calls do nothing.
	 */
	private BroadcastReceiver networkReceiver = null;
	/**
	 * Set only after the core class's init call returns, so fetchHttpGetFile works only after a
	 * successful load.
	 */
	private Class coreClass = null;
	/**
	 * Static throttle for downloads triggered by connectivity; it starts at 0, so the first
	 * connected broadcast always passes the check.
	 */
	private static long lastNetworkDownloadTime;
	/**
	 * Passed to the core class's init as its ICloudOuterCallback.
	 */
	private CloudCallbackImpl cloudCallback = new CloudCallbackImpl();
	/**
	 * Used only by init; the handler-related methods lock on the instance instead.
	 */
	private Object initLock = new Object();

	/**
	 * Signer digests accepted by checkValidity when signature checking is on. The check compares
	 * each entry with compareToIgnoreCase, so letter case does not matter.
	 */
	static final String[] signatureMd5s = { "B96D1D87399E009BC82C320D9F0D9332" };
	public static PatchManager getInstance() {
		if (instance == null) {
			synchronized (PatchManager.class) {
				if (instance == null) {
					instance = new PatchManager();
				}
			}
		}
		return instance;
	}
	public IDualSharkProxy getSharkProxy(){
		return  sharkProxy;
	}
	public ISimInterface getSimInterface() {
		return simInterface;
	}
	public IKingCardInterface getKingCardInterface() {
		return kingCardInterface;
	}
    public IActionReport getActionReport() {
        return actionReport;
    }

	public IActionStatsManager getActionStatsManager() {
		return actionStatsManager;
	}
	/**
	 * Calls the core class's static generateHttpGetFile on each call, so callers get a new object
	 * rather than the cached httpGetFile. It returns null when no core class is loaded or when any
	 * reflective step throws.
	 */
	public IHttpGetFile fetchHttpGetFile(){
		IHttpGetFile ret = null;
		try{
			if(coreClass == null){
				return  null;
			}
			Method mGenerateHttpGetFile = null;
			mGenerateHttpGetFile = coreClass.getMethod("generateHttpGetFile");
			ret = (IHttpGetFile) mGenerateHttpGetFile.invoke(coreClass);
		}catch (Throwable e){

		}
		return ret;
	}

	private PatchManager() {

	}

	public void init() {

		synchronized (initLock) {
			if (initialized) {
				TmsLog.info(logTag, "PatchManager has been inited, ignore.");
			} else {
				// The flag is set before scanning and registering, so a second call that waits on
				// initLock sees true and only logs.
				initialized = true;
				scanTargetApk();
				registerNetworkChange();
			}
		}
	}

	/**
	 * Synchronized on the instance, the same monitor used by sendMessage, onConfigItemArrive and
	 * tryQuitHandleThread, so a message cannot be posted while the thread is being torn down.
	 */
	public synchronized void initHandleThread() {
		try {
			if (handlerThread == null) {
				Logger.debug("initHandleThread");
				handlerThread = new HandlerThread("roach");
				handlerThread.start();
				// Every message runs on the single "roach" thread, so config changes and download
				// passes happen one at a time, in the order they were posted.
				handler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							// 259: a pushed config item arrived
							if (msg.what == 259) {
								ConfigItem aConfigItem = (ConfigItem) msg.obj;
								Logger.debug("MSG_CONFIG_ITEM_ARRIVE aConfigItem:[" + aConfigItem + "]");
								if (aConfigItem == null) {
									Logger.error("MSG_CONFIG_ITEM_ARRIVE item no base info");
									tryQuitHandleThread();
								} else {
									// The lookup by id decides the path: op 1 for a known id, or
									// op 2 for any id, removes or rejects and then tries to quit;
									// op 1 for a new id stores the item.
									ConfigItem itemLocal = ConfigItemStore.getInstance().getItem(aConfigItem.id);
									if (itemLocal != null) {
										if (aConfigItem.op == 1) {
											Logger.error("MSG_CONFIG_ITEM_ARRIVE item has exists!");
											tryQuitHandleThread();
										} else if (aConfigItem.op == 2) {
											Logger.debug("op_del config item");
											removeConfigItem(aConfigItem);
											tryQuitHandleThread();
										}
									} else {
										Logger.debug("item not exist");
										if (aConfigItem.op == 1) {
											Logger.debug("op_add config item");
											ConfigItemStore.getInstance().addItem(aConfigItem);
										} else if (aConfigItem.op == 2) {
											Logger.debug("op_del config item");
											removeConfigItem(aConfigItem);
											tryQuitHandleThread();
											return;
										}
										// Any pending 258 is removed before one is posted, so
										// several items that arrive together lead to a single
										// download pass over the whole store.
										removeMessages(258);
										PatchManager.this.sendMessage(258);
									}
								}
							// 258: download the stored items
							} else if (msg.what == 258) {
								Logger.debug("MSG_DOWNLOAD_ITEMS");
								// Each stored item is tried on every pass, including items that
								// were already downloaded, subject to each item's network rule.
								List<ConfigItem> itemListInit = ConfigItemStore.getInstance().getItems();
								if (itemListInit != null) {
									for (ConfigItem item : itemListInit) {
										downloadItem(item);
									}
								}
								// The thread is kept alive if another 258 or 259 was queued while
								// this pass ran.
								tryQuitHandleThread();
							}
						} catch (Throwable e) {
						}
					}

				};
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * The thread is stopped only when neither message type is queued. The store is closed at the
	 * same time, and it is expected to be opened again on its next use.
	 */
	@SuppressLint("NewApi")
	private synchronized void tryQuitHandleThread() {
		try {
			Logger.debug("tryQuitHandleThread");
			// 退出线程
			if (handler.hasMessages(259)
					|| handler.hasMessages(258)) {

			} else {
				handlerThread.quit();
				handlerThread = null;
				handler = null;
				ConfigItemStore.getInstance().close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the store record first and then the APK file at the item's apk path. If either step
	 * throws, the error is printed and swallowed.
	 */
	private void removeConfigItem(ConfigItem info) {
		try {
			ConfigItemStore.getInstance().removeItem(info.id);
			PatchFileUtils.deleteFile(info.patchInfo.getApkPath());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only type 6081; any other type returns false. A true result means the push was taken
	 * or had expired; false means it was rejected or failed.
	 */
	public boolean onRecvPush(int type, long timeout, ArrayList paramList) {
		Logger.debug(" [PatchManager] onRecvPush-[" + type + "]");
		ConfigItem dataItem = new ConfigItem();
		try {
			if (6081 == type) {

					{
						// timeout is read as seconds since the epoch. It is scaled to milliseconds
						// and compared with the current time, and the result is also kept as
						// validEndTime.
						long endTimeMillis = timeout * 1000L;
						long currTime = System.currentTimeMillis();
						if (endTimeMillis < currTime) {
							Logger.error("config item expired");
							return true;
						}
						// Expects ten strings, in this order: op, id, version, nestIds,
						// oldVersions, size, md5, url, networkType and the autoLoad flag "1". A
						// shorter list throws, which lands in the catch that reports 1008.
						ArrayList<String> newParam = (ArrayList<String>) paramList;
						if (newParam != null && newParam.size() != 0) {
							dataItem.op = StringParser.toInt((String) newParam.get(0));
							dataItem.id = StringParser.toInt((String) newParam.get(1));
							dataItem.patchInfo.setVersion(StringParser.toInt((String) newParam.get(2)));
							dataItem.nestIds = (String) newParam.get(3);
							dataItem.oldVersions = (String) newParam.get(4);
							dataItem.size = StringParser.toInt((String) newParam.get(5));
							dataItem.md5 = (String) newParam.get(6);
							dataItem.url = (String) newParam.get(7);
							dataItem.networkType = StringParser.toInt((String) newParam.get(8));
							dataItem.autoLoad = "1".equals(newParam.get(9));
							dataItem.validEndTime = endTimeMillis;
							// State 1 is also the state an item returns to after a failed
							// download; downloadItem sets 2 while it fetches and 3 once the file
							// is verified.
							dataItem.state = 1;
						} else {
							return false;
						}
					}
					// Only op 1 or op 2 reaches the handler thread; any other op is reported with
					// 1006 and rejected.
					if (dataItem.op != 1 && dataItem.op != 2) {
						Logger.error("config item op error:[" + dataItem.op + "]");
						getInstance().getActionStatsManager().doSaveStringData(399309, "0;1006;" + dataItem.patchInfo.getVersion());
						return  false;
					}
					Logger.debug("push config item:[" + dataItem + "]");

					// nestIds is a list separated by "&". It is accepted only if some entry parses
					// to 8; for example, "3&8" passes, while "3&x" logs a parse error and is
					// rejected with 1007.
					boolean isSupport = false;
					if (!TextUtils.isEmpty(dataItem.nestIds)) {
						String[] nests = dataItem.nestIds.split("&");
						if (nests != null && nests.length > 0) {
							for (String nest : nests) {
								try {
									if (8 == Integer.parseInt(nest)) {
										isSupport = true;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					if (!isSupport) {
						Logger.error("current nest not support, roach nest id:[" + dataItem.nestIds + "]");
						getInstance().getActionStatsManager().doSaveStringData(399309, "0;1007;" + dataItem.patchInfo.getVersion());
						return false;
					}

					// An empty oldVersions accepts any current core version. Otherwise the current
					// version must appear in the "&" list, or the push is rejected without a stats
					// record.
					if (!TextUtils.isEmpty(dataItem.oldVersions)) {
						isSupport = false;
						int oldVer = CoreVersionManager.getInstance().getCoreVersion();
						String[] vers = dataItem.oldVersions.split("&");
						if (vers != null && vers.length > 0) {
							for (String ver : vers) {
								try {
									if (oldVer == Integer.parseInt(ver)) {
										isSupport = true;
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (!isSupport) {
							Logger.error("current old Ver not support, old ver id:[" + dataItem.oldVersions + "]");
							return false;
						}
					}

					onConfigItemArrive(dataItem);

					// The success record is written once the item is queued, before it has been
					// downloaded.
					getInstance().getActionStatsManager().doSaveStringData(399309, 1 + ";" + ";" + dataItem.patchInfo.getVersion());

					return true;
			}
		} catch (Throwable e) {
			try {
				getInstance().getActionStatsManager().doSaveStringData(399309, "0;1008;" + dataItem.patchInfo.getVersion());
				Logger.error("e:[" + e + "]");
			} catch (Throwable e1) {
			}
		}
		return false;
	}

	/**
	 * Starts the thread if needed. The item is posted under the same lock as tryQuitHandleThread,
	 * so the handler cannot be cleared between creating the thread and posting.
	 */
	private synchronized void onConfigItemArrive(ConfigItem aConfigItem) {
		Logger.info("onConfigItemArrive");
		if (aConfigItem != null) {
			try {
				initHandleThread();
				Message item_msg = Message.obtain(handler, 259, aConfigItem);
				item_msg.sendToTarget();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * The checks run in order, and the first failure returns false: the file exists (1001), its
	 * length equals size (1002), its MD5 matches ignoring case (1003), and, if enabled, its signer
	 * is listed (1004). Below API 27, the version in assets info.properties must also match.
	 * isNeedReport only controls the stats records, and any exception returns false without a
	 * record.
	 */
	private boolean checkValidity(ConfigItem item,boolean isNeedReport) {
		try {
			Logger.debug("checkValidity:[" + item + "]");
			if (item == null) {
				return  false;
			}

			boolean needReport = isNeedReport;

			String plugin_path = item.patchInfo.getApkPath();

			File plugin = new File(plugin_path);
			if (!plugin.exists()) {
				Logger.error( plugin_path + "[" + plugin_path + "]not exists");
				if (needReport) {
						getInstance().getActionStatsManager().doSaveStringData(399311,
								"0;1001;" + item.patchInfo.getVersion());
				}
				Logger.debug("checkValidity: no exist");
				return false;
			}

			// length
			if (plugin.length() != item.size) {
				Logger.error( "file size:[" + plugin.length()
						+ "]config item size:[" + item.size + "]");
				if (needReport) {
						getInstance().getActionStatsManager().doSaveStringData(399311,
								"0;1002;" + item.patchInfo.getVersion());
				}
				Logger.debug("checkValidity: len:" + plugin.length() + "," + item.size);
				return false;
			}

			// md5
			String fileMD5 = Md5Util.getFileMd5(plugin_path);
			// Compares the whole digest as a string, so an item whose md5 is null throws and falls
			// into the catch that returns false.
			if (fileMD5.compareToIgnoreCase(item.md5) != 0) {
				Logger.error( "file md5:[" + fileMD5
						+ "]config item md5:[" + item.md5 + "]");
				if (needReport) {
						getInstance().getActionStatsManager().doSaveStringData(
								399311,
								"0;1003;" + item.patchInfo.getVersion());
				}
				Logger.debug("checkValidity: fileMd5");
				return false;
			}
			// SignatureMD5
			if (CoreVersionManager.getInstance().isSignatureCheckEnabled()) {
			String signatureMd5 = SignatureUtil.getSignatureMd5(plugin_path);
			if (TextUtils.isEmpty(signatureMd5)) {
				if (needReport) {
						getInstance().getActionStatsManager().doSaveStringData(
								399311,
								"0;1004;" + item.patchInfo.getVersion());
				}
				Logger.debug("checkValidity: signatureMd5");
				return false;
			}
			boolean isSignatureMatch = false;
				for (int nIndex = 0; nIndex < PatchManager.signatureMd5s.length; ++nIndex) {
					if (signatureMd5.compareToIgnoreCase(PatchManager.signatureMd5s[nIndex]) == 0) {
						isSignatureMatch = true;
						break;
					}
				}

				if (!isSignatureMatch) {
					Logger.error("Signature error");
					if (needReport) {
							getInstance().getActionStatsManager().doSaveStringData(399311,
									"0;1004;" + item.patchInfo.getVersion());
					}
					return false;
				}
			}
			// From API 27 on, the asset version check and the success record are both skipped.
			if (Build.VERSION.SDK_INT >= 27) {
				return  true;
			}

			// A bare AssetManager is created by reflection, and the APK is added through
			// addAssetPath, so that open reads the patch's own assets rather than the app's.
			Class assetManagerClass = android.content.res.AssetManager.class;
			android.content.res.AssetManager assetManager = (android.content.res.AssetManager) assetManagerClass.newInstance();

			java.lang.reflect.Method addAssertPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
			addAssertPath.setAccessible(true);
			addAssertPath.invoke(assetManager, plugin_path);

			InputStream localInputStream = null;
			try {
				// Mode 1 is AssetManager.ACCESS_RANDOM. The stream and the manager are closed in
				// the finally block even when the version does not match.
				localInputStream = assetManager.open("info.properties", 1);
				Properties localProperties = new Properties();
				localProperties.load(localInputStream);
				// A missing "version" key makes parseInt throw; the outer catch turns that into
				// false.
				int nver = Integer.parseInt((String)localProperties.get("version"));
				if (nver != item.patchInfo.getVersion()) {
					Logger.error("assets info ver error."+nver);
					return false;
				}
			} finally {
				if (localInputStream != null)
					localInputStream.close();
				assetManager.close();
			}

			if (needReport) {
					getInstance().getActionStatsManager().doSaveStringData(399311,
							"1;;" + item.patchInfo.getVersion());
			}
			return  true;
		} catch (Throwable e) {
				return false;
		}


	}

	/**
	 * Downloads one item. After a good download it checks the file, marks the item 3 and loads it
	 * if autoLoad is set; after a failure it puts the item back to state 1 and keeps the network
	 * receiver in place for a retry.
	 */
	private void downloadItem(ConfigItem itemF) {
		try {
			Logger.debug("download:[" + itemF + "]");
			if (itemF == null) {
				return;
			}
			// networkType 0 means the item is skipped unless Wi-Fi is connected; any other value
			// downloads on any network.
			if (itemF.networkType == 0) {
				if (!NetworkUtil2.isWifiConnected(TMDUALSDKContext.getApplicaionContext())) {
					Logger.debug("no wifi connected and size:" + "[" + itemF.size + "]");
					return;
				}
			}

			File destDir = new File(itemF.patchInfo.getSaveDir());
			if (!destDir.exists()) {
				// mkdir creates only the last folder of the path, so the parent of the save
				// directory must already exist.
				destDir.mkdir();
			}
			itemF.state = 2;
			ConfigItemStore.getInstance().updateItem(itemF);
			Logger.debug("start download:[" + itemF + "]");
			if (httpGetFile == null) {
				Logger.error( "mIHttpGetFile is null !!!!");
				return;
			}
			httpGetFile.setSavePath(itemF.patchInfo.getSaveDir());
			httpGetFile.setSaveName(itemF.patchInfo.getFileName());
			int result = 0;
			// The request is sent again for as long as doGetFile returns -7, with no count limit
			// and no delay.
			do {
				result = httpGetFile.doGetFile(null, itemF.url, false);
			} while (result == -7);

			Logger.debug("end download:[" + itemF + "]");

			// The item is checked against the store again, so an item removed while it was
			// downloading is neither reported nor loaded.
			if (ConfigItemStore.getInstance().getItem(itemF.id) != null) {
				if (0 == result) {
					Logger.debug("download success");
					getInstance().getActionStatsManager().doSaveStringData(399310, 1 + ";" + ";" + itemF.patchInfo.getVersion());
					if (!checkValidity(itemF,true)) {
						Logger.error( "checkValidity false, need clean item:" + itemF + "]");
					} else {
						itemF.state = 3;
						ConfigItemStore.getInstance().updateItem(itemF);
						if (itemF.autoLoad) {
							loadFromPatch(itemF);
						}
					}
				} else {
					Logger.debug("download failed:[" + result + "]");
					getInstance().getActionStatsManager().doSaveStringData(399310, "0;1005;"
							+ itemF.patchInfo.getVersion());
					// Setting the state back to 1 makes the item eligible again; the next
					// connectivity broadcast that passes the throttle starts a new pass.
					itemF.state = 1;
					ConfigItemStore.getInstance().updateItem(itemF);
					registerNetworkChange();
				}
			}
		} catch (Throwable e) {
			try {
				Logger.error("e:[" + e + "]");
				getInstance().getActionStatsManager().doSaveStringData(399310, "0;1005;" + itemF.patchInfo.getVersion());
				itemF.state = 1;
				// On an exception the item is written back with state 1 through addItem rather
				// than updateItem.
				ConfigItemStore.getInstance().addItem(itemF);
			} catch (Throwable e1) {
			}
		}
	}



	/**
	 * Each connected broadcast posts a download pass (258), at most once per 1,800,000 ms, which
	 * is 30 minutes.
	 */
	private void registerNetworkChange() {
		try {
			Logger.debug("addNetworkChange");
			if (networkReceiver == null) {
				networkReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						try {
							if ((intent != null) && (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))) {
								NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
								if (info != null && info.isConnected()) {
									if (System.currentTimeMillis() - lastNetworkDownloadTime > 1.8E+006) {
										lastNetworkDownloadTime = System.currentTimeMillis();
										Logger.debug("addNetworkChange send msg:MSG_DOWNLOAD_ITEMS");
										sendMessage(258);
									}
								}
							}
						} catch (Throwable e) {
						}
					}
				};
				// The action string equals ConnectivityManager.CONNECTIVITY_ACTION, the same value
				// that onReceive checks for.
				IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
				TMDUALSDKContext.getApplicaionContext().registerReceiver(networkReceiver, netFilter);
			}
		} catch (Throwable e) {
		}

	}

	/**
	 * Starts the handler thread first if it is not running, so a message posted after
	 * tryQuitHandleThread is not lost.
	 */
	private synchronized void sendMessage(int what) {
		Logger.info("sendMessage:" + what);
		try {
			initHandleThread();
			if (handler != null) {
				handler.sendEmptyMessage(what);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses which core class to load at startup. A stored patch is used only if its version is
	 * strictly above 3351 and loadFromPatch succeeds; every other case, including an exception,
	 * falls back to the bundled class.
	 */
	private void scanTargetApk() {
		Logger.info("scanTargetApk");
		try {
			PatchInfo coreInfo = new PatchInfo();
			int clientCoreVer = 3351;
			coreInfo.setVersion(clientCoreVer);

			ConfigItem maxInfo = ConfigItemStore.getInstance().getMaxVersionItem();
			if (maxInfo != null) {
				PatchInfo upCoreInfo = maxInfo.patchInfo;
				int upCoreVer = upCoreInfo.getVersion();
				if (upCoreVer > clientCoreVer) {
					try {
						if (loadFromPatch(maxInfo)) {
							Logger.info(" == scanTargetApk:use patch "
									+ upCoreInfo.getVersion() + "  == ");
							return;
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			Logger.info(" == scanTargetApk:use loadFromAssetsFile ");
			loadFromAssetsFile();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the patch as not from assets, so the load record carries "0". It then checks the file
	 * with reporting off and loads it; it returns true only if loadCoreApk was reached.
	 */
	private boolean loadFromPatch(ConfigItem patchInfo) {
		Logger.info("=== loadFromPatch ....");
		boolean isLoaded = false;
		try {
			patchInfo.patchInfo.setFromAssets(false);
			if (checkValidity(patchInfo, false)) {
				loadCoreApk(patchInfo.patchInfo);
				isLoaded = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return isLoaded;
	}

	/**
	 * Loads the class through this app's own class loader, so no file is checked or copied.
	 * Exceptions are logged and leave coreClass null.
	 */
	public void loadFromAssetsFile() {
		try {
			String classPath = "pelmelix.common.TMSCoreContext";
			Class moduleFoundClass = Class.forName(classPath);
			loadInitContextClass(moduleFoundClass);
		} catch (Exception e) {
			TmsLog.error(logTag, "erro : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first entry, in zip order, whose name contains "armeabi" and ends in ".so", or
	 * null if there is none. With several matching folders, the one stored first wins.
	 */
	private String findArmeabiSo(String sourceApkPath) {
		String apkSoPath = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceApkPath);
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if ("../".equals(entry.getName())) {
					continue;
				} else if (entry.getName() == null) {
					continue;
				} else if (!entry.getName().contains("armeabi")) {
					continue;
				} else if (entry.getName().endsWith(".so")) {
					apkSoPath = entry.getName();
					break;
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return apkSoPath;
	}

	/**
	 * Copies the entry in 8192-byte chunks and overwrites destPath, creating parent folders as
	 * needed. The nested finally blocks close the output, then the input, then the zip. A null or
	 * missing entry name makes getEntry or getInputStream throw.
	 */
	private static void extractZipEntry(String zipPath, String entryName, String destPath) throws IOException {
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			InputStream in = zipFile.getInputStream(zipFile.getEntry(entryName));
			try {
				File destFile = new File(destPath);
				if (destFile.getParentFile() != null) {
					destFile.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(destFile);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} finally {
			zipFile.close();
		}
	}

	@SuppressLint("NewApi")
	private void loadCoreApk(PatchInfo patchInfo) {
		try {
			TmsLog.info(logTag, "=== load core apk start ....");
			// Below API 14 it returns without loading anything and without writing a record.
			if (Build.VERSION.SDK_INT < 14) {
				return;
			}
			// The core version is recorded before any file work, so it already holds the patch
			// version if a later step throws.
			CoreVersionManager.getInstance().setCoreVersion(patchInfo.getVersion());
			String sourceApkPath = patchInfo.getApkPath();
			File sourceFile = new File(sourceApkPath);
			sourceFile.setReadable(true);
			String destSoPath = patchInfo.getSoPath();

			String fromSoPath = findArmeabiSo(sourceApkPath);
			extractZipEntry(sourceApkPath, fromSoPath, destSoPath);

			// The cast assumes this class was loaded by a PathClassLoader. That loader is passed
			// to ClassLoaderUtil together with the optimization directory and the APK path.
			PathClassLoader pathClassLoader = (PathClassLoader) this.getClass().getClassLoader();
			ClassLoader dexClassloader = null;

			dexClassloader = ClassLoaderUtil.createClassLoader(pathClassLoader, new File(patchInfo.getOptDir()), sourceApkPath);

			String classPath = "pelmelix.common.TMSCoreContext";

			Class moduleFoundClass = null;
			moduleFoundClass = dexClassloader.loadClass(classPath);

			loadInitContextClass(moduleFoundClass);
			TmsLog.info(logTag, "=== load core apk end ....");
			// The success record ends with "1" or "0", taken from isFromAssets on the patch info.
			getInstance().getActionStatsManager().doSaveStringData(399312, 1 + ";" + ";" + patchInfo.getVersion() + ";" + (patchInfo.isFromAssets() ? "1" : "0"));
		} catch (Throwable e) {
			e.printStackTrace();
			getInstance().getActionStatsManager().doSaveStringData(399312, "0;1009;" + patchInfo.getVersion() + ";" + (patchInfo.isFromAssets() ? "1" : "0"));
		}
		Logger.info("load core apk done.");
	}

	/**
	 * Every call goes through Method.invoke with the class object as the receiver, which works
	 * because these methods are static. init must succeed before coreClass and the interfaces are
	 * set; if a later getter fails, the fields set before it remain.
	 */
	private void loadInitContextClass(Class moduleFoundClass)
			throws NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		TmsLog.info(logTag, "loadInitContextClass start");

		// Its Map and List arguments are passed as null, and cloudCallback is passed as the outer
		// callback.
		Method start = moduleFoundClass.getMethod("init", android.content.Context.class,
				ITccCryptor.class,String.class,String.class, String.class,Map.class,List.class,ISimInterface.class,
                InitCallback.class,ICloudOuterCallback.class);
		start.invoke(moduleFoundClass, TMDUALSDKContext.getApplicaionContext(),
				new TccCryptorImpl(),TMDUALSDKContext.CHANNEL,TMDUALSDKContext.KC_Code, TMDUALSDKContext.KC_Key,
                null,null, TMDUALSDKContext.getISimInterface(),
                TMDUALSDKContext.getInitCallback(),cloudCallback);

		this.coreClass = moduleFoundClass;
		Method mGetKingCardManager = moduleFoundClass.getMethod("getKingCardManager");
		kingCardInterface = (IKingCardInterface) mGetKingCardManager.invoke(moduleFoundClass);

		Method mGetDualSimManager = moduleFoundClass.getMethod("getDualSimManager");
		simInterface = (ISimInterface) mGetDualSimManager.invoke(moduleFoundClass);

        Method mGetActionReport = moduleFoundClass.getMethod("getActionReport");
        actionReport = (IActionReport) mGetActionReport.invoke(moduleFoundClass);

		Method mGetActionStatsManager = moduleFoundClass.getMethod("getActionStatsManager");
        actionStatsManager = (IActionStatsManager) mGetActionStatsManager.invoke(moduleFoundClass);

        Method mGetSharkProxy = moduleFoundClass.getMethod("getSharkProxy");
        sharkProxy = (IDualSharkProxy) mGetSharkProxy.invoke(moduleFoundClass);
        Method mGenerateHttpGetFile = null;

		mGenerateHttpGetFile = moduleFoundClass.getMethod("generateHttpGetFile");
		httpGetFile = (IHttpGetFile)mGenerateHttpGetFile.invoke(moduleFoundClass);

		// The log switch follows TmsLog's current setting, and the shared TmsDualConfig is pushed
		// after every interface has been fetched.
		Method mSetLogEnable = moduleFoundClass.getMethod("setLogEnable",boolean.class);
		mSetLogEnable.invoke(moduleFoundClass, TmsLog.isLogEnabled());
		Method mSetTmsDualConfig = moduleFoundClass.getMethod("setTmsDualConfig",TmsDualConfig.class);
		mSetTmsDualConfig.invoke(moduleFoundClass, TMDUALSDKContext.sTmsDualConfig);

		String applyChannel =  TMDUALSDKContext.ApplyH5Channel;
		// The apply channel is set only when it is non-empty, so an empty value leaves the core
		// module's own default in place.
		if (!TextUtils.isEmpty(applyChannel)){
			Method mSetKingCardApplyChannel = moduleFoundClass.getMethod("setKingCardApplyChannel",String.class);
			mSetKingCardApplyChannel.invoke(moduleFoundClass, applyChannel);
		}
		TmsLog.info(logTag, "loadInitContextClass done" );
	}
}
