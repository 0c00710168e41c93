package tv.panda.live.panda.pk.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.adapter.PkRequestAdapter;
import tv.panda.live.panda.pk.adapter.PkResponseAdapter;
import tv.panda.live.panda.pk.callback.PkAdapterListener;
import tv.panda.live.panda.pk.callback.PkDiffCallback;
import tv.panda.live.panda.pk.callback.PkResultCallback;
import tv.panda.live.panda.pk.callback.PkUserListener;
import tv.panda.live.panda.pk.base.PkBaseView;
import tv.panda.live.panda.pk.presenter.PkManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;

public class PKFriend extends PkBaseView implements
		View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener, PkAdapterListener, PkResultCallback {

	private final String tag = "PKFriend";
	private RelativeLayout defaultLayout;
	private LinearLayout searchLayout;
	private LinearLayout defaultTipsLayout, emptyLayout;
	private AppCompatEditText searchEdit;
	private RecyclerView defaultRecycler, searchResultRecycler;
	private ImageView clearButton;
	private TextView cancelText;
	private Switch pkSwitch;
	private RelativeLayout titleLayout;
	private TextView switchTips, searchTips;
	private PkRequestAdapter requestAdapter;
	private PkResponseAdapter responseAdapter;
	private List<RtcUser> searchResults = new ArrayList<>();
	private List<RtcUser> responseList = new ArrayList<>();
	private RtcUser currentUser;
	private ConnState preConnState = ConnState.P_INIT;
	private boolean searching = false;
	private ConnState pkConnState = ConnState.P_INIT;
	private PkUserListener pkStateListener;

	private Handler handler = new Handler();
	private ScheduledTask scheduledTask = new ScheduledTask();
	private boolean scheduleTaskStarted = false;

	public PKFriend(@NonNull Context context) {
		super(context);
		init(context);
	}

	public PKFriend(@NonNull Context context,
			@android.support.annotation.Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PKFriend(@NonNull Context context,
			@android.support.annotation.Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pl_libpanda_layout_pk_friend, this, true);
		defaultLayout = (RelativeLayout) view
				.findViewById(R.id.fl_pk_friend_default);
		searchLayout = (LinearLayout) view.findViewById(R.id.ll_pk_friend_search);
		searchEdit = (AppCompatEditText) view.findViewById(R.id.et_pk_edittext);
		pkSwitch = (Switch) view.findViewById(R.id.switch_pk_switch);
		pkSwitch.setChecked(SettingPrefs.getPkSwitch());
		switchTips = (TextView) view.findViewById(R.id.tv_pk_switch_tips);
		clearButton = (ImageView) view.findViewById(R.id.iv_pk_clear_edit);
		cancelText = (TextView) view.findViewById(R.id.tv_pk_cancel);
		searchResultRecycler = (RecyclerView) view
				.findViewById(R.id.pk_search_result);
		defaultRecycler = (RecyclerView) view
				.findViewById(R.id.rv_pk_default_recycler);
		searchTips = (TextView) view.findViewById(R.id.tv_pk_search_tips);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.ll_pk_empty_layout);
		defaultTipsLayout = (LinearLayout) view
				.findViewById(R.id.ll_default_tips);
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_pk_title);
		requestAdapter = new PkRequestAdapter(this.context, searchResults,
				R.layout.pl_libpanda_item_pk_request);
		responseAdapter = new PkResponseAdapter(this.context, responseList,
				R.layout.pl_libpanda_item_pk_response);
		responseAdapter.setListener(this);
		defaultRecycler.setAdapter(responseAdapter);
		setListener(view);
	}

	private void setListener(View view) {
		view.findViewById(R.id.iv_pk_back).setOnClickListener(this);
		view.findViewById(R.id.iv_pk_search).setOnClickListener(this);
		searchResultRecycler.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false));
		defaultRecycler.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false));
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setOnTouchListener(this);
		clearButton.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		pkSwitch.setOnCheckedChangeListener(this);
		PkManager.getInstance().setMainListener(this);
	}

	@Override
	public void onClick(View v) {
		if (null != v) {
			int id = v.getId();
			if (id == R.id.iv_pk_back) {
				viewBackListener.onDismiss();
			} else if (id == R.id.iv_pk_search) {
				showSearchView();
			} else if (id == R.id.iv_pk_clear_edit) {
				searchEdit.setText("");
			} else if (id == R.id.tv_pk_cancel) {
				showDefaultView();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PkManager.getInstance().setMainListener(null);
	}

	private void showDefaultView() {
		hideSoftInput();
		clearSearch();
		searchLayout.setVisibility(GONE);
		defaultLayout.setVisibility(VISIBLE);
		if (responseAdapter.getDataList().isEmpty()) {
			defaultTipsLayout.setVisibility(VISIBLE);
			defaultRecycler.setVisibility(INVISIBLE);
		} else {
			defaultTipsLayout.setVisibility(GONE);
			defaultRecycler.setVisibility(VISIBLE);
		}
	}

	private void showSearchView() {
		defaultLayout.setVisibility(GONE);
		defaultTipsLayout.setVisibility(GONE);
		searchLayout.setVisibility(VISIBLE);
		clearSearch();
		searchEdit.setText("");
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		showSoftInput();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
			hideSoftInput();
			String searchContent = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(searchContent)) {
				ToastUtil.showToastDuration(context, "输入框内容为空。",
						Toast.LENGTH_SHORT);
			} else {
				if (searching) {
					return false;
				}
				searching = true;
				searchResults.clear();
				if (LiveNumberUtil.isAllDigits(searchContent)) {
					PkManager.getInstance().searchByRoomId(context, searchContent);
				} else {
					PkManager.getInstance().searchByKeyword(context, searchContent);
				}
			}
			return true;
		}
		return false;
	}

	public void showPkView() {
		setVisibility(VISIBLE);
		searchLayout.setVisibility(GONE);
		defaultLayout.setVisibility(VISIBLE);
		if (responseAdapter.getDataList().isEmpty()) {
			defaultTipsLayout.setVisibility(VISIBLE);
			defaultRecycler.setVisibility(INVISIBLE);
		} else {
			defaultTipsLayout.setVisibility(GONE);
			defaultRecycler.setVisibility(VISIBLE);
		}
		pkSwitch.setChecked(SettingPrefs.getPkSwitch());
	}

	private void hideSoftInput() {
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showSoftInput() {
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switchTips.setText(isChecked ? "接收邀请" : "关闭邀请");
		buttonView.setEnabled(false);
		buttonView.setOnCheckedChangeListener(null);
		if (isChecked) {
			PkManager.getInstance().applyPk(streamActivity, false);
		} else {
			PkManager.getInstance().cancelPk((android.arch.lifecycle.LifecycleOwner) streamActivity);
		}
	}

	@Override
	public void onFlagResult(boolean success, String errMsg, boolean isApplyPk) {
		pkSwitch.setEnabled(true);
		pkSwitch.setChecked(true);
		pkSwitch.setOnCheckedChangeListener(this);
		if (success) {
			SettingPrefs.setPkSwitch(true);
			if (isApplyPk) {
				PkManager.getInstance().sendInvite((android.arch.lifecycle.LifecycleOwner) streamActivity, currentUser.toRid);
			}
		} else {
			SettingPrefs.setPkSwitch(false);
			ToastUtil.showToast(getContext(), errMsg);
		}
	}

	@Override
	public void onFlagUserResult(boolean success, String errMsg,
			boolean isApplyPK, RtcUser rtcUser) {
		currentUser = rtcUser;
		pkSwitch.setOnCheckedChangeListener(null);
		pkSwitch.setChecked(success);
		pkSwitch.setEnabled(true);
		pkSwitch.setOnCheckedChangeListener(this);
		if (success) {
			SettingPrefs.setPkSwitch(true);
			if (isApplyPK) {
				PkManager.getInstance().sendInvite((android.arch.lifecycle.LifecycleOwner) streamActivity, rtcUser.toRid);
			}
		} else {
			SettingPrefs.setPkSwitch(false);
			ToastUtil.showToast(getContext(), errMsg);
		}
	}

	@Override
	public void onStatus(boolean success, String errMsg) {
		pkSwitch.setChecked(!success);
		pkSwitch.setEnabled(true);
		pkSwitch.setOnCheckedChangeListener(this);
		SettingPrefs.setPkSwitch(!success);
		if (success) {
			scheduleTaskStarted = false;
			handler.removeCallbacks(scheduledTask);
			clearSearch();
			resetDefaultView();
		}
		if (!success) {
			ToastUtil.showToast(getContext(), errMsg);
		}
	}

	@Override
	public void onPkApply(RtcUser pkUser) {
		if (pkUser != null) {
			currentUser = pkUser;
			RtcUser requestUser = findUser(pkUser.fromRid, pkUser.toRid);
			if (requestUser == null) {
				RtcUser responseUser = findUser(pkUser.toRid, pkUser.fromRid);
				if (responseUser == null) {
					if (pkUser.newConnState != ConnState.P_APPLYING) {
						preConnState = pkUser.newConnState;
						currentUser.newConnState = ConnState.P_APPLYING;
						updateRequest();
						if (pkSwitch.isChecked()) {
							PkManager.getInstance().sendInvite((android.arch.lifecycle.LifecycleOwner) streamActivity, currentUser.toRid);
						} else {
							pkSwitch.setEnabled(false);
							pkSwitch.setOnCheckedChangeListener(null);
							PkManager.getInstance().applyPk(streamActivity, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onFailed(boolean success, String errMsg) {
		if(currentUser != null) {
			if (success) {
				pkConnState = ConnState.P_PREPARE;
				currentUser.newConnState = ConnState.P_APPLIED;
				currentUser.send = true;
				updateRequest();
				addToRecordList(currentUser);
				pkStateListener.onUserAdded(currentUser);
			} else {
				currentUser.newConnState = preConnState;
				updateRequest();
				if (TextUtils.isEmpty(errMsg)) {
					ToastUtil.showToast(getContext(), "申请PK失败, 请重试");
				} else {
					ToastUtil.showToast(getContext(), errMsg);
				}
			}
		}
	}

	@Override
	public void onUserResult(boolean success, String errMsg, RtcUser pkUser) {
		if (pkUser != null) {
			this.currentUser = pkUser;
			if (success) {
				currentUser.newConnState = ConnState.P_APPLIED;
				currentUser.send = true;
				addToRecordList(currentUser);
				pkStateListener.onUserAdded(currentUser);
			} else {
				currentUser.newConnState = ConnState.P_APPLYING;
				if (TextUtils.isEmpty(errMsg)) {
					ToastUtil.showToast(getContext(), "申请PK失败, 请重试");
				} else {
					ToastUtil.showToast(getContext(), errMsg);
				}
			}
		}
	}

	@Override
	public void cancelPk(RtcUser pkUser) {
		Logger.log(tag, "onApplyCanceled, " + pkUser);
		if (pkUser != null) {
			currentUser = pkUser;
			RtcUser reuquestUser = null;
			if (pkUser.isSearch) {
				reuquestUser = findUser(pkUser.fromRid, pkUser.toRid);
				if (reuquestUser == null) {
					Logger.log(tag, "onRefuseClicked, user is not exists");
					return;
				}
				Logger.log(tag, "onRefuseClicked, find user, " + reuquestUser);
			}
			if (reuquestUser != null) {
				if (pkUser.newConnState == ConnState.P_CANCELING
						&& reuquestUser.newConnState == ConnState.P_CANCELING) {
					return;
				} else {
					reuquestUser.newConnState = ConnState.P_CANCELING;
				}
			} else {
				if (pkUser.newConnState == ConnState.P_CANCELING) {
					return;
				}
			}
			preConnState = pkUser.newConnState;
			currentUser.newConnState = ConnState.P_CANCELING;
			refreshList(ListType.BOTH);
			PkManager.getInstance().refuseInvite(streamActivity, pkUser.toRid, reuquestUser);
		}
	}

	@Override
	public void onResult(RtcUser requestUser, boolean success, String errMsg) {
		if (currentUser != null) {
			if (success) {
				currentUser.newConnState = ConnState.P_CANCELED;
				if (currentUser.isSearch) {
					requestUser.newConnState = ConnState.P_CANCELED;
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, ConnState.P_CANCELED);
				}
				onCancelSuccess(currentUser);
				pkStateListener.onUserRemoved(currentUser);
			} else {
				currentUser.newConnState = preConnState;
				if (currentUser.isSearch) {
					requestUser.newConnState = preConnState;
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, preConnState);
				}
				if (TextUtils.isEmpty(errMsg)) {
					ToastUtil.showToast(getContext(), "取消PK失败, 请重试");
				} else {
					ToastUtil.showToast(getContext(), errMsg);
				}
			}
		}
	}

	public void onCancelSuccess(RtcUser pkUser) {
		Logger.log(tag, "refuseSuccess, " + pkUser);
		removeUser(pkUser, ConnState.P_CANCELED);
	}

	@Override
	public void agreePk(RtcUser pkUser) {
		if (pkUser != null) {
			this.currentUser = pkUser;
			RtcUser requestUser = null;
			if (pkUser.isSearch) {
				requestUser = findUser(pkUser.fromRid, pkUser.toRid);
				if (requestUser == null) {
					Logger.log(tag, "onAgreeClicked, user is not exists");
					return;
				}
				Logger.log(tag, "onAgreeClicked, find user, " + requestUser);
			}
			if (requestUser != null) {
				if (pkUser.newConnState == ConnState.P_AGREEING
						&& requestUser.newConnState == ConnState.P_AGREEING) {
					return;
				} else {
					requestUser.newConnState = ConnState.P_AGREEING;
				}
			} else {
				if (pkUser.newConnState == ConnState.P_AGREEING) {
					return;
				}
			}
			preConnState = pkUser.newConnState;
			currentUser.newConnState = ConnState.P_AGREEING;
			refreshList(ListType.BOTH);
			PkManager.getInstance().agreeRequest(streamActivity, pkUser.fromRid, requestUser);
		}
	}

	@Override
	public void onUserFailed(RtcUser requestUser, boolean success, String errMsg) {
		if (currentUser != null) {
			if (success) {
				currentUser.newConnState = ConnState.P_AGREED;
				if (currentUser.isSearch) {
					requestUser.newConnState = ConnState.P_AGREED;
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, ConnState.P_AGREED);
				}
				cleanOthers(currentUser);
				pkStateListener.onUserUpdated(currentUser);
				hideSoftInput();
			} else {
				currentUser.newConnState = preConnState;
				if (currentUser.isSearch) {
					if (requestUser != null) {
						requestUser.newConnState = preConnState;
					}
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, preConnState);
				}
				if (TextUtils.isEmpty(errMsg)) {
					ToastUtil.showToast(getContext(), "同意失败, 请重试");
				} else {
					ToastUtil.showToast(getContext(), errMsg);
				}
			}
		}
	}

	@Override
	public void refusePk(RtcUser pkUser) {
		Logger.log(tag, "onRefuseClicked, " + pkUser);
		if (pkUser != null) {
			currentUser = pkUser;
			RtcUser requestUser = null;
			if (pkUser.isSearch) {
				requestUser = findUser(pkUser.fromRid, pkUser.toRid);
				if (requestUser == null) {
					Logger.log(tag, "onRefuseClicked, user is not exists");
					return;
				}
				Logger.log(tag, "onRefuseClicked, find user, " + requestUser);
			}
			if (requestUser != null) {
				if (pkUser.newConnState == ConnState.P_REFUSING
						&& requestUser.newConnState == ConnState.P_REFUSING) {
					return;
				} else {
					requestUser.newConnState = ConnState.P_REFUSING;
				}
			} else {
				if (pkUser.newConnState == ConnState.P_REFUSING) {
					return;
				}
			}
			preConnState = pkUser.newConnState;
			currentUser.newConnState = ConnState.P_REFUSING;
			refreshList(ListType.BOTH);
			PkManager.getInstance().refuseRequest(streamActivity, pkUser.fromRid, requestUser);
		}
	}

	@Override
	public void onUserCancelled(RtcUser requestUser, boolean success, String errMsg) {
		if (currentUser != null) {
			if (success) {
				currentUser.newConnState = ConnState.P_REFUSED;
				if (currentUser.isSearch) {
					requestUser.newConnState = ConnState.P_REFUSED;
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, ConnState.P_REFUSED);
				}
				onRefuseSuccess(currentUser);
				pkStateListener.onUserSelected(currentUser);
			} else {
				currentUser.newConnState = preConnState;
				if (currentUser.isSearch) {
					requestUser.newConnState = preConnState;
					refreshList(ListType.BOTH);
				} else {
					refreshList(ListType.RESPONSE);
					updateSearchState(currentUser, preConnState);
				}
				if (TextUtils.isEmpty(errMsg)) {
					ToastUtil.showToast(getContext(), "拒绝失败, 请重试");
				} else {
					ToastUtil.showToast(getContext(), errMsg);
				}
			}
		}
	}

	private void onRefuseSuccess(RtcUser pkUser) {
		Logger.log(tag, "refuseSuccess, " + pkUser);
		removeUser(pkUser, ConnState.P_REFUSED);
	}

	private void removeUser(RtcUser pkUser, ConnState connState) {
		Logger.log(tag, "removeUser, " + pkUser);
		if (pkUser != null) {
			currentUser = pkUser;
			currentUser.newConnState = connState;
			List<RtcUser> oldList = responseAdapter.getDataList();
			List<RtcUser> newList = new ArrayList<>();
			if (!oldList.isEmpty()) {
				newList.addAll(oldList);
			}
			newList.remove(pkUser);
			updateList(oldList, newList);
			if (newList.isEmpty()) {
				showEmptyTips();
			}
			updateSearchState(pkUser, connState);
		}
	}



	private void showEmptyTips() {
		if (searchLayout.getVisibility() != View.VISIBLE) {
			defaultRecycler.setVisibility(INVISIBLE);
			defaultTipsLayout.setVisibility(VISIBLE);
		}
	}


	@Override
	public void onListResult(boolean success, List<RtcUser> searchResult, String msg) {
		searching = false;
		if (success) {
			setSearchResult(searchResult);
		} else {
			if(TextUtils.isEmpty(msg)) {
				ToastUtil.showToast(getContext(), "未搜索到PK用户");
			} else {
				ToastUtil.showToast(getContext(), msg);
			}
		}
	}

	private void setSearchResult(List<RtcUser> searchResult) {
		if (searchResult != null && !searchResult.isEmpty()) {
			searchResults.addAll(searchResult);
			List<RtcUser> userList = new ArrayList<>();
			userList.addAll(searchResults);
			List<RtcUser> dataList = responseAdapter.getDataList();
			RtcUser rtcUser;
			for (Iterator<RtcUser> userIterator = dataList.iterator(); userIterator
					.hasNext(); ) {
				rtcUser = userIterator.next();
				for (Iterator<RtcUser> searchIterator = userList.iterator(); searchIterator
						.hasNext(); ) {
					RtcUser searchUser = searchIterator.next();
					if (rtcUser.send) {
						if (rtcUser.toRid.equals(searchUser.searchRid)) {
							searchUser.send = true;
							searchUser.newConnState = rtcUser.newConnState;
							searchUser.fromRid = rtcUser.fromRid;
							searchUser.toRid = rtcUser.toRid;
						}
					} else {
						if (rtcUser.fromRid.equals(searchUser.searchRid)) {
							searchUser.send = false;
							searchUser.newConnState = rtcUser.newConnState;
							searchUser.fromRid = rtcUser.fromRid;
							searchUser.toRid = rtcUser.toRid;
						}
					}
				}
			}
			emptyLayout.setVisibility(GONE);
			searchTips.setVisibility(GONE);
			searchResultRecycler.setVisibility(VISIBLE);
			requestAdapter = new PkRequestAdapter(getContext(), searchResults, R.layout.pl_libpanda_item_pk_request);
			searchResultRecycler.setAdapter(requestAdapter);
			requestAdapter.setFriendListener(this);
		} else {
			emptyLayout.setVisibility(VISIBLE);
			searchResultRecycler.setVisibility(GONE);
			searchTips.setVisibility(GONE);
		}
	}

	private void addToRecordList(RtcUser pkUser) {
		Logger.log(tag, "addToRecordList, " + currentUser);
		List<RtcUser> oldList = responseAdapter.getDataList();
		if (!oldList.contains(pkUser)) {
			List<RtcUser> newList = new ArrayList<>();
			if (!oldList.isEmpty()) {
				newList.addAll(oldList);
			}
			RtcUser newRtcUser = new RtcUser();
			newRtcUser.fromRid = pkUser.fromRid;
			newRtcUser.toRid = pkUser.toRid;
			newRtcUser.nickName = pkUser.nickName;
			newRtcUser.avatar = pkUser.avatar;
			newRtcUser.level = pkUser.level;
			newRtcUser.personNumber = pkUser.personNumber;
			newRtcUser.classify = pkUser.classify;
			newRtcUser.rtcState = pkUser.rtcState;
			newRtcUser.isSearch = false;
			newRtcUser.searchRid = pkUser.searchRid;
			newRtcUser.send = true;
			newRtcUser.createTime = pkUser.createTime;
			newRtcUser.oldRemainderTimeStr = pkUser.oldRemainderTimeStr;
			newRtcUser.newRemainderTimeStr = pkUser.newRemainderTimeStr;
			newRtcUser.oldConnState = pkUser.oldConnState;
			newRtcUser.newConnState = pkUser.newConnState;
			newList.add(newRtcUser);
			updateList(oldList, newList);
		}
	}

	private void cleanOthers(RtcUser pkUser) {
		Logger.log(tag, "cleanOthers, " + pkUser);
		clearRecords(pkUser);
	}

	private void cleanOpt(RtcUser user) {
		Logger.log(tag, "cleanOpt, " + user);
		if (!user.send) {
			if (user.newConnState != ConnState.CONNECTING
					&& user.newConnState != ConnState.CONNECTED) {
				PkManager.getInstance().refuseRequest(streamActivity, user.fromRid, user);
			}
		} else {
			if (user.newConnState != ConnState.CONNECTING
					&& user.newConnState != ConnState.CONNECTED) {
				PkManager.getInstance().refuseInvite(streamActivity, user.toRid, user);
			}
		}
	}

	private void updateRequest() {
		Logger.log(tag, "updateRequest");
		if (requestAdapter != null) {
			List<RtcUser> oldList = requestAdapter.getDataList();
			List<RtcUser> newList = new ArrayList<>();
			newList.addAll(oldList);
			final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
					new PkDiffCallback(oldList, newList), true);
			requestAdapter.setDataList(newList);
			diffResult.dispatchUpdatesTo(requestAdapter);
		}
	}

	private void updateResponse() {
		Logger.log(tag, "updateResponse");
		List<RtcUser> oldList = responseAdapter.getDataList();
		List<RtcUser> newList = new ArrayList<>();
		newList.addAll(oldList);
		updateList(oldList, newList);
	}

	private void updateList(List<RtcUser> oldList, List<RtcUser> newList) {
		Logger.log(tag, "executeUpdateRtcList, " + oldList + "\n" + newList);
		final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
				new PkDiffCallback(oldList, newList), true);
		responseAdapter.setDataList(newList);
		diffResult.dispatchUpdatesTo(responseAdapter);
	}

	private void refreshList(ListType option) {
		if (ListType.REQUEST == option) {
			updateRequest();
		} else if (ListType.RESPONSE == option) {
			updateResponse();
		} else if (ListType.BOTH == option) {
			updateRequest();
			updateResponse();
		}
	}

	private enum ListType{
		REQUEST, RESPONSE, BOTH
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			searchTips.setVisibility(VISIBLE);
			searchResultRecycler.setVisibility(GONE);
			emptyLayout.setVisibility(GONE);
			clearSearch();
		}
		return false;
	}

	public RtcUser findUser(String fromRid, String toRid) {
		RtcUser user = null;
		List<RtcUser> data = responseAdapter.getDataList();
		if (!data.isEmpty()) {
			RtcUser tmp = new RtcUser();
			tmp.fromRid = fromRid;
			tmp.toRid = toRid;
			int index = data.indexOf(tmp);
			if (-1 != index) {
				user = data.get(index);
			}
		}
		return user;
	}

	private void clearSearch() {
		Logger.log(tag, "emptySearch");
		if (searchResults != null && !searchResults.isEmpty()) {
			searchResults.clear();
		}
		List<RtcUser> oldList = requestAdapter.getDataList();
		List<RtcUser> newList = new ArrayList<>();
		final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
				new PkDiffCallback(oldList, newList), true);
		requestAdapter.setDataList(newList);
		diffResult.dispatchUpdatesTo(requestAdapter);
	}

	private void clearResponseList() {
		Logger.log(tag, "cleanResponseList");
		if (responseList != null && !responseList.isEmpty()) {
			responseList.clear();
		}
		List<RtcUser> oldList = responseAdapter.getDataList();
		List<RtcUser> newList = new ArrayList<>();
		final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
				new PkDiffCallback(oldList, newList), true);
		responseAdapter.setDataList(newList);
		diffResult.dispatchUpdatesTo(responseAdapter);
	}

	private void updateSearchState(RtcUser user, ConnState connState) {
		if (requestAdapter != null
				&& searchResultRecycler.getVisibility() == VISIBLE) {
			for (RtcUser searchUser : requestAdapter.getDataList()) {
				if (user.send) {
					if (user.toRid.equals(searchUser.searchRid)) {
						searchUser.send = true;
						searchUser.newConnState = connState;
						searchUser.fromRid = user.fromRid;
						searchUser.toRid = user.toRid;
					}
				} else {
					if (user.fromRid.equals(searchUser.searchRid)) {
						searchUser.send = false;
						searchUser.newConnState = connState;
						searchUser.fromRid = user.fromRid;
						searchUser.toRid = user.toRid;
					}
				}
			}
			updateRequest();
		}
	}

	public void setPkStateListener(PkUserListener pkStateListener) {
		this.pkStateListener = pkStateListener;
	}

	public RtcUser getLastApply() {
		Logger.log(tag, "getLastApply");
		List<RtcUser> data = responseAdapter.getDataList();
		if (!data.isEmpty()) {
			RtcUser rtcUser = null;
			for (int i = data.size() - 1; i >= 0; i--) {
				rtcUser = data.get(i);
				if (!rtcUser.send) {
					return rtcUser;
				}
			}
			return rtcUser;
		} else {
			return null;
		}
	}

	public RtcUser findRecord(String fromRid, String toRid) {
		return responseAdapter.findUser(fromRid, toRid);
	}

	public void replyApply(RtcUser connToUser, boolean agree) {
		Logger.log(tag, "reply, agree:" + agree + ", " + connToUser);
		if (agree) {
			List<RtcUser> oldList = responseAdapter.getDataList();
			List<RtcUser> newList = new ArrayList<>();
			if (!oldList.isEmpty()) {
				newList.addAll(oldList);
			}
			int index = newList.indexOf(connToUser);
			if (index != -1) {
				RtcUser rtcUser = newList.get(index);
				rtcUser.newConnState = ConnState.CONNECTING;
			}
			updateList(oldList, newList);
			updateSearchState(connToUser, ConnState.CONNECTING);
			cleanOthers(connToUser);
		} else {
			removeUser(connToUser, ConnState.P_REFUSED);
			updateSearchState(connToUser, ConnState.P_CANCELED);
		}
	}

	public void receiveApply(RtcUser pkUser) {
		Logger.log(tag, "applyFrom, scheduleTaskStarted:" + scheduleTaskStarted
				+ ", " + pkUser);
		this.currentUser = pkUser;
		List<RtcUser> oldList = responseAdapter.getDataList();
		List<RtcUser> newList = new ArrayList<>();
		if (!oldList.isEmpty()) {
			newList.addAll(oldList);
		}
		pkUser.send = false;
		pkUser.createTime = System.currentTimeMillis();
		pkUser.oldRemainderTimeStr = "";
		pkUser.newRemainderTimeStr = "03:00";
		pkUser.newConnState = ConnState.P_RECEIVED_APPLY;
		newList.add(pkUser);
		updateList(oldList, newList);
		updateSearchState(pkUser, ConnState.P_RECEIVED_APPLY);
		if (searchLayout.getVisibility() != View.VISIBLE) {
			defaultRecycler.setVisibility(VISIBLE);
			defaultTipsLayout.setVisibility(GONE);
		}
		if (!scheduleTaskStarted) {
			scheduleTaskStarted = true;
			handler.post(scheduledTask);
		}
	}

	private void resetDefaultView() {
		clearRecords(null);
		defaultLayout.setVisibility(VISIBLE);
		defaultTipsLayout.setVisibility(VISIBLE);
		defaultRecycler.setVisibility(INVISIBLE);
	}

	private void clearRecords(RtcUser excludeUser) {
		Logger.log(tag, "empty, " + excludeUser);
		List<RtcUser> oldList = responseAdapter.getDataList();
		List<RtcUser> newList = new ArrayList<>();
		if (excludeUser != null) {
			int index = oldList.indexOf(excludeUser);
			if (-1 != index) {
				newList.add(oldList.get(index));
				oldList.remove(index);
			}
		}
		updateList(oldList, newList);
		for (RtcUser user : oldList) {
			cleanOpt(user);
		}
		if (requestAdapter != null && !requestAdapter.getDataList().isEmpty()) {
			int updateCount = 0;
			for (RtcUser rtcUser : oldList) {
				for (RtcUser searchUser : requestAdapter.getDataList()) {
					if (rtcUser.send) {
						if (rtcUser.toRid.equals(searchUser.searchRid)) {
							searchUser.send = true;
							searchUser.newConnState = ConnState.P_CANCELED;
							searchUser.fromRid = rtcUser.fromRid;
							searchUser.toRid = rtcUser.toRid;
							updateCount++;
						}
					} else {
						if (rtcUser.fromRid.equals(searchUser.searchRid)) {
							searchUser.send = false;
							searchUser.newConnState = ConnState.P_REFUSED;
							searchUser.fromRid = rtcUser.fromRid;
							searchUser.toRid = rtcUser.toRid;
							updateCount++;
						}
					}
				}
			}
			if (updateCount > 0) {
				updateRequest();
			}
		}
	}

	// Ticks every second: counts down received applies and refuses the ones older than three minutes.
	private class ScheduledTask implements Runnable {

		@Override
		public void run() {
			List<RtcUser> oldList = responseAdapter.getDataList();
			if (oldList.isEmpty()) {
				handler.postDelayed(scheduledTask, 1000);
			} else {
				List<RtcUser> newList = new ArrayList<>();
				if (!oldList.isEmpty()) {
					newList.addAll(oldList);
				}
				int count = 0;
				long currTime = System.currentTimeMillis();
				List<RtcUser> removeList = new ArrayList<>();
				for (int i = 0; i < newList.size(); i++) {
					RtcUser user = newList.get(i);
					if (!user.send) {
						if (user.newConnState == ConnState.P_RECEIVED_APPLY) {
							count++;
							long diff = currTime - user.createTime;
							if (diff <= 180000L) {
								user.newRemainderTimeStr = formatRemainder(diff);
							} else {
								user.newRemainderTimeStr = "00:00";
								Logger.log(tag, "ScheduledTask, remove user, " + user);
								RtcUser removeUser = newList.remove(i);
								removeList.add(removeUser);
								i--;
								PkManager.getInstance().refuseRequest(streamActivity, user.fromRid, user);
							}
						}
					}
				}
				if (count != 0) {
					notifyScheduleUpdate(removeList, oldList, newList);
				}
				handler.postDelayed(scheduledTask, 1000);
			}
		}

		private String formatRemainder(long diff) {
			int remainderTime = (int) (180000L - diff);
			int minute = remainderTime / (1000 * 60);
			String timeStr = (minute < 10 ? "0" : "") + minute + ":";
			int ms = remainderTime % (1000 * 60);
			int seconds = ms / 1000;
			timeStr += (seconds < 10 ? "0" : "") + seconds;
			Logger.log(tag, "ScheduledTask, createTimeStr, diff:" + diff + ", " + timeStr);
			return timeStr;
		}

		private void notifyScheduleUpdate(List<RtcUser> removeList,
				List<RtcUser> oldList, List<RtcUser> newList) {
			Logger.log(tag, "scheduleTaskUpdate, \n" + removeList + ",\n"
					+ oldList + ",\n " + newList);
			updateList(oldList, newList);
			if (newList.isEmpty()) {
				showEmptyTipsIfIdle();
			}
			if (removeList != null && requestAdapter != null
					&& !requestAdapter.getDataList().isEmpty()) {
				int updateCount = 0;
				for (RtcUser rtcUser : removeList) {
					for (RtcUser searchUser : requestAdapter.getDataList()) {
						if (rtcUser.fromRid.equals(searchUser.searchRid)) {
							Logger.log(tag,
									"scheduleTaskUpdate, update before, "
											+ searchUser);
							searchUser.newConnState = ConnState.P_REFUSED;
							Logger.log(tag, "scheduleTaskUpdate, update after, "
									+ searchUser);
							updateCount++;
						}
					}
				}
				if (updateCount > 0) {
					updateRequest();
				}
			}
			PkUserListener listener = pkStateListener;
			if (listener != null) {
				listener.onUsersLoaded(removeList);
			}

		}
	}

	private void showEmptyTipsIfIdle() {
		if (searchLayout.getVisibility() != View.VISIBLE) {
			defaultTipsLayout.setVisibility(VISIBLE);
			defaultRecycler.setVisibility(INVISIBLE);
		}
	}

	public void onConnecting() {
		pkConnState = ConnState.CONNECTING;
		resetAll();
	}

	public void onConnected() {
		pkConnState = ConnState.CONNECTED;
	}

	private void resetAll() {
		clearResponseList();
		clearSearch();
		if (scheduleTaskStarted) {
			scheduleTaskStarted = false;
			handler.removeCallbacks(scheduledTask);
		}
	}

	public void release() {
		onDisconnected();
	}

	public void onDisconnected() {
		pkConnState = ConnState.DISCONNECTED;
		resetAll();
		currentUser = null;
	}
}
