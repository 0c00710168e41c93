/*
 * Shows a dialog listing cast receivers, lets the user pick a TV, and opens a second popup that
 * reports connection progress. Constructing the object runs init, which creates a main-thread
 * Handler, registers a receiver for two device-update actions, starts browsing through Device,
 * then builds the list dialog. Each broadcast reloads mListDevice and switches between the list,
 * empty and searching views. A TV click starts HpplayLinkControl.connectAuther, and its result
 * code selects what the status popup shows. The static flags isShow and isConnect and Util.isEixt
 * are shared across instances, and stopAirPlay releases the dialog, receiver, browser and handler
 * before setting Util.isEixt.
 */
package com.hpplay.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.happly.link.R;
import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.device.Device;
import com.hpplay.link.util.DialogDismissCallBack;
import com.hpplay.link.util.HpplayLinkUtil;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示电视投屏列表 /结束投屏
 */
@SuppressLint("HandlerLeak")
public class HpplayLinkWindow {

	/**
	 * 
	 * 投屏列表控制
	 */

	private View mSeachLayout;// 列表界面
	private View mNoFindView;// 搜索不到设备界面
	private TextView mTextView;// 按钮
	private ListView mListView;// 设备列表
	private View mDownButtonView;// 下载界面
	private View mPopViewLayout;// 投屏弹出界面
	Activity mActivity;// activity对象
	private int mWidth;// 当前窗口的宽度
	/**
	 * Starts as the display height in pixels, but initView overwrites it with a vertical offset
	 * that showDialog negates to place the popup.
	 */
	private int mHeigh;// 当前窗口的高度
	DeviceAdapter mDeviceAdapter;// 设备列表
	/**
	 * 
	 * 投屏功能
	 * 
	 */
	Device mDevice;// 获取投屏的某些功能
	List<CastDevice> mListDevice = new ArrayList<CastDevice>();// 设备列表的数据
	CastDevice mCastDevice;// 设备列表的数据
	String mAdd;// 要投屏设备的IP地址
	/**
	 * Set from the clicked row id and used as an index into mListDevice; -1 means nothing has been
	 * picked.
	 */
	int mSelect = -1;// 要投屏设备的position
	Handler mHandler = null;// Handler对象

	/**
	 * 
	 * 投屏连接界面
	 */
	boolean isF = true;// 是否是首次进入投屏
	private ImageView mImageView;// 显示图片
	private Button mButton;// 完成
	private TextView mDialogTx;// 显示文字
	private ProgressBar mConnProgressBar;// 显示进度条
	View mPopupWindowView;// 连接对象
	PopupWindow mPopupWindow;// 显示Popwindow对象
	String mPlayUrl;// 要播放视频的URL

	/**
	 * Passed to connectAuther as the start position; it stays 0 when the three-argument
	 * constructor is used.
	 */
	int mPosition = 0;// 当前视频播放到的位置
	private a_2 mDialog;// 显示Dialog对象
	/**
	 * 当前大屏PopuWindow有没有显示
	 */
	static boolean isShow = false;
	/**
	 * 
	 * 当先底层和上层是否连接
	 */
	static boolean isConnect;

	/**
	 * 控制端的对象
	 */
	HpplayLinkControl mLeBoRemoteTCP;
	/**
	 * 
	 * 弹窗关闭时的回调
	 */
	DialogDismissCallBack mDialogDismissCallBack;

	/**
	 * Stores the start position, marks HpplayLinkUtil.mHpWindows, records the URL and sets the
	 * static isShow before init builds the UI; a null activity leaves the object unset.
	 */
	public HpplayLinkWindow(Activity activity, String urlPlay, int position, DialogDismissCallBack DialogDismissCallBack) {
		if (activity != null) {
			mPosition = position;
			HpplayLinkUtil.mHpWindows = true;
			if (isShow && mDialog != null) {
				return;
			} else {
				mPlayUrl = urlPlay;
				isShow = true;
			}
			mActivity = activity;
			mDialogDismissCallBack = DialogDismissCallBack;
			init();
		}
	}

	/**
	 * Same as the other constructor but without a position, so mPosition stays 0.
	 */
	public HpplayLinkWindow(Activity activity, String urlPlay, DialogDismissCallBack DialogDismissCallBack) {
		// 判断当前弹出界面是否已经显示
		if (activity != null) {
			HpplayLinkUtil.mHpWindows = true;
			if (isShow && mDialog != null) {
				return;
			} else {
				mPlayUrl = urlPlay;
				isShow = true;
			}
			mActivity = activity;
			mDialogDismissCallBack = DialogDismissCallBack;
			init();
		}
	}

	/**
	 * 
	 * 初始化控制端对象
	 */
	private void init() {
		// 让当前的对象初始化为false
		Util.isEixt = false;
		// initAirPlay runs first because it sets mHandler and mDevice, which later clicks and
		// broadcasts use; an exception in either step is only printed, leaving the window partly
		// built.
		try {
			initAirPlay();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 初始化投屏对象
	 */
	private void initAirPlay() {
		// 主线程Looper存在时，构建一个运行在主线程的Handler对象
		if (Looper.getMainLooper() != null) {
			// Message -2 is posted by setPopWindowsView after a successful connect, so teardown
			// runs on the main thread 500 ms later.
			mHandler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case -2:
						// 停止投屏
						stopAirPlay();
						break;
					default:
						break;
					}
				}
			};
		}
		// 写入Context
		Util.mContext = mActivity.getApplicationContext();
		// 动态注准广播
		IntentFilter intentFilter = new IntentFilter();
		// myBroadcastReceiver treats both actions alike: any non-empty action reloads the device
		// list.
		intentFilter.addAction("com.hpplaysdk.happycast.updatedevice");
		intentFilter.addAction("com.hpplaysdk.happycast.notedevice");
		// 注册广播
		mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
		// 实例化投屏相关对象
		mDevice = new Device(mActivity);
		// 开始搜索设备
		mDevice.startBrowse();
	}

	/**
	 * 
	 * 初始化投屏列表界面
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		// 判断当前是否为空，如果当前为空，不再执行
		if (mActivity != null) {
			// // 拿到当前窗口
			DisplayMetrics dm = new DisplayMetrics();
			// // 拿到当前界面的宽高
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			mWidth = dm.widthPixels;
			mHeigh = dm.heightPixels;
			LogCat.d("---------------", mHeigh + "----------------" + mWidth);
			mPopViewLayout = View.inflate(mActivity, R.d_2.popwindow_layout, null);
			Window childWindow = mActivity.getWindow();
			int top = childWindow.findViewById(android.R.id.content).getTop();
			mListView = (ListView) mPopViewLayout.findViewById(R.c_2.listview);
			mTextView = (TextView) mPopViewLayout.findViewById(R.c_2.button_layout_tx);
			mTextView.setVisibility(View.INVISIBLE);
			mSeachLayout = mPopViewLayout.findViewById(R.c_2.seaching_device_layout);
			// Portrait: the space left below a 16:10 area under the content top. For example, with
			// 1080x1920 and top 0, a = 1920 - 675 = 1245; build gets (1080, 1245) and (0, 622),
			// and mHeigh becomes (1920 - 1245) / 2 = 337.
			int a = (mHeigh - (mWidth * 10 / 16) - top);
			// 设备列表适配器
			mDeviceAdapter = new DeviceAdapter(mActivity);
			mListView.setAdapter(mDeviceAdapter);
			mDeviceAdapter.setList(mListDevice);
			// 设备列表为空的布局
			mNoFindView = mPopViewLayout.findViewById(R.c_2.not_find_device_layout);

			mDownButtonView = mPopViewLayout.findViewById(R.c_2.down_hpplay_app);
			mPopViewLayout.findViewById(R.c_2.bottom_layout).setVisibility(View.INVISIBLE);
			mDownButtonView.setClickable(false);
			a_2.a_3 build = new a_2.a_3(mActivity);
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape: i is the title height plus the content top. With a height of 1080 and
				// i = 144, build gets (1080, 936) and (0, 468), and mHeigh becomes 72.
				int i = mActivity.getResources().getDimensionPixelSize(R.a_2.layout_title_height_48dp) + top;
				build.a(mHeigh, mHeigh - i);
				build.b(0, (mHeigh - i) / 2);
				mHeigh = i / 2;
			} else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				build.a(mWidth, a);
				build.b(0, a / 2);
				mHeigh = (mHeigh - a) / 2;
			}
			build.a(mPopViewLayout);
			mDialog = build.a();
			LogCat.d("~~~~~~~~~~", "~~~~~-----window show------~~~~~");
			// Showing is skipped on a finishing activity, and any failure to show is only printed.
			if (!mActivity.isFinishing() && !mDialog.isShowing()) {
				try {
					mDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dismissing the list dialog by any means tears down browsing through stopAirPlay.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					stopAirPlay();
				}
			});
			mLeBoRemoteTCP = HpplayLinkControl.getInstance();
			// Reset so that no device counts as selected until a row is clicked.
			mSelect = -1;
			// 当列表点击时，获取
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					isConnect = false;
					// The adapter row id is used as the list index, so the bounds check below
					// rejects an id past the end of the current list.
					mSelect = (int) id;
					if (mListDevice.size() > 0 && mListDevice.size() > mSelect) {
						mCastDevice = mListDevice.get(mSelect);
						mAdd = mCastDevice.getIp();
						// 如果当前设备是点击TV大屏，打开列表
						if (HpplayLinkUtil.CATETORY_TV.equals(mDeviceAdapter.getCategory(mSelect))) {
							// The waiting state (-1) is shown first. When getInspurInfo is empty
							// the connect goes through setLeboRemote; otherwise the popup moves to
							// the connecting state (1, which sets isConnect), and the value
							// returned by connectAuther is not shown.
							showDialog(-1);
							if (TextUtils.isEmpty(mLeBoRemoteTCP.getInspurInfo())) {
								setLeboRemote();
							} else {
								showDialog(1);
								mLeBoRemoteTCP.connectAuther(mPlayUrl, mAdd, mPosition);
							}
						}
					}
				}
			});
		}
	}

	final void setLeboRemote() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The handler is read into a local once, and the background thread only posts, so
				// connectAuther and showDialog both run on the main thread. If stopAirPlay already
				// ran, Util.isEixt is true or mHandler is null, and nothing is posted.
				final Handler handler = mHandler;
				if (!Util.isEixt && handler != null) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							int connectAuther = mLeBoRemoteTCP.connectAuther(mPlayUrl, mAdd, mPosition);
							LogCat.d("~~~~~~~~", connectAuther + "");
							showDialog(connectAuther);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Builds the status popup on the first call and reuses it afterwards, passing type to
	 * setPopWindowsView each time.
	 */
	final void showDialog(int type) {
		try {
			if (mPopupWindowView != null) {
				setPopWindowsView(type);
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				// // 拿到当前界面的宽高
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int mScreenDensity = dm.densityDpi;
				LogCat.d("---------------", "----------------" + mScreenDensity);
				mPopupWindowView = View.inflate(mActivity, R.d_2.dialog_full_layout, null);
				mConnProgressBar = (ProgressBar) mPopupWindowView.findViewById(R.c_2.dialog_full_bar);
				mImageView = (ImageView) mPopupWindowView.findViewById(R.c_2.dialog_full_img);
				mDialogTx = (TextView) mPopupWindowView.findViewById(R.c_2.dialog_full_tx);
				mButton = (Button) mPopupWindowView.findViewById(R.c_2.popwindow_button);
				// Examples: densityDpi 480 or more gives 800x500 whatever the width; 420 dpi at
				// 1080 wide gives 534x375; 240 dpi at 480 wide gives 267x187.
				int mF = 800;
				int mE = 500;
				if (mScreenDensity < 480) {
					mF = 534;
					mE = 375;
					if (mWidth <= 480) {
						mF = 267;
						mE = 187;
					}
				}
				mPopupWindow = new PopupWindow(mPopupWindowView, mF, mE);
				// 设置 PopupWindow 可触摸
				mPopupWindow.setTouchable(true);
				// 设置PopupWindow可点击外面取消掉
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				// Centered over the list layout and moved up by the mHeigh offset that initView
				// computed.
				mPopupWindow.showAtLocation(mPopViewLayout, Gravity.CENTER, 0, -mHeigh); // 显示在窗口对象

				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// When connected, SDK 11 and above hand control to the caller's
						// changeWindowsState; older SDKs dismiss the list dialog and ask the
						// callback to stop. Without a connection, the window tears itself down.
						if (isConnect) {
							try {
								if (Build.VERSION.SDK_INT >= 11) {
									mDialogDismissCallBack.changeWindowsState();
								} else {
									mDialog.dismiss();
									mDialogDismissCallBack.stopAirPlay();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							stopAirPlay();
						}
					}
				});
				mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same branching as the popup's dismiss listener, except that it checks
						// the dialog is showing before dismissing it.
						if (isConnect) {
							try {
								if (Build.VERSION.SDK_INT >= 11) {
									mDialogDismissCallBack.changeWindowsState();
								} else {
									// 关闭Dialog界面
									if (mDialog != null && mDialog.isShowing()) {
										mDialog.dismiss();
									}
									mDialogDismissCallBack.stopAirPlay();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							stopAirPlay();
						}
					}
				});
				setPopWindowsView(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 显示弹出界面对象
	 */
	private void setPopWindowsView(int type) {
		// Handled codes are -1 waiting, 1 connecting (sets isConnect), 3 connect error, 4 and 6
		// success images, and 5 error image; any other value changes nothing.
		try {
			// 等待下载
			if (type == -1) {
				mDialogTx.setText(R.e_2.wait_down_apk);
				mConnProgressBar.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.GONE);
			} else if (type == 1) {
				mDialogTx.setText(R.e_2.connecting_device);
				mConnProgressBar.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.GONE);
				isConnect = true;
			} else if (type == 3) {
				// The error is shown only while the window is alive or a connection was reported,
				// so a late result after stopAirPlay leaves the views alone.
				if (!Util.isEixt || isConnect) {
					mButton.setText(R.e_2.button_ok);
					mConnProgressBar.setVisibility(View.GONE);
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImageResource(R.b_2.alert_error);
					mDialogTx.setText(R.e_2.connect_device_error);
				}
			} else if (type == 4) {
				mButton.setText(R.e_2.button_ok);
				mConnProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.b_2.alert_right);
				mDialogTx.setText(R.e_2.down_apk_succeed);
			} else if (type == 5) {
				mButton.setText(R.e_2.button_ok);
				mConnProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.b_2.alert_error);
				mDialogTx.setText(R.e_2.down_device_error);
			} else if (type == 6) {
				mButton.setText(R.e_2.button_ok);
				mConnProgressBar.setVisibility(View.GONE);
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.b_2.alert_right);
				mDialogTx.setText(R.e_2.connect_device_succeed);
				if (mHandler != null) {
					// After success the window closes itself 500 ms later through message -2; if
					// stopAirPlay runs first, it removes that message.
					mHandler.sendEmptyMessageDelayed(-2, 500);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 控制界面
	 */
	final void setDialogView() {
		try {
			// Does nothing until initView has built these views.
			if (mListView != null && mNoFindView != null && mPopViewLayout != null) {
				if (mListDevice.size() > 0) {
					mDeviceAdapter.setList(mListDevice);
					// The searching layout is hidden in both branches, so it shows only until the
					// first device broadcast arrives.
					mSeachLayout.setVisibility(View.GONE);
					mNoFindView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mNoFindView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mSeachLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭投屏服务
	 */
	public void stopAirPlay() {
		try {
			HpplayLinkUtil.mHpWindows = false;
			// Each resource is released and its field cleared, so a repeat call (the list dialog's
			// dismiss listener also calls this) skips the steps already done.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (myBroadcastReceiver != null) {
				// Nulling the receiver afterwards keeps a second call from unregistering it again.
				mActivity.unregisterReceiver(myBroadcastReceiver);
				myBroadcastReceiver = null;
			}
			if (mDevice != null) {
				mDevice.stopBrowse();
				mDevice = null;
			}
			if (mHandler != null) {
				// Drops a pending -2 message and any connect runnable that has not run yet.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
			}
			mActivity = null;
			// setLeboRemote and setPopWindowsView read this flag to ignore work that arrives after
			// teardown.
			Util.isEixt = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 搜索设备的广播
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 拿到广播的Action
			String action = intent.getAction();
			// 判断广播
			if (!TextUtils.isEmpty(action)) { // 如果Action不为空，在获取设备列表
				if (mDevice != null) { // 如果mDevice不为空，获取新的设备列表
					// Replaces the list reference; setDialogView hands it to the adapter only when
					// it is non-empty.
					mListDevice = mDevice.getCurrentDevices();
					setDialogView();
				}
			}
		}
	};

}
