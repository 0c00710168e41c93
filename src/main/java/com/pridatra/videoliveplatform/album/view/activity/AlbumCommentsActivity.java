/*
 * Opens the comment list for one topic as a full-screen page that slides up from the bottom and
 * slides back down when closed. The static start method puts the group, topic and poster ids into
 * the intent. onCreate reads them back and passes them to a CommentsListFragment placed in the
 * container. The caller must be an Activity, because the page is started for result with request
 * code 10111, which AlbumDetailActivity handles in onActivityResult.
 */
package com.pridatra.videoliveplatform.album.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.view.fragment.CommentsListFragment;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.ClickThrottle;

/**
 * 相册评论页面，打开评论列表界面。
 */
public class AlbumCommentsActivity extends BaseActivity {

	/**
	 * 社区id
	 */
	private String groupId;
	/**
	 * 主贴id
	 */
	private String topicId;
	/**
	 * 发主贴的人id
	 */
	private String posterRid;

	/**
	 * 打开评论列表界面
	 *
	 * @param act       上下文，须为Activity
	 * @param groupId  社区id
	 * @param topicId  主贴id
	 * @param posterRid 发主贴的人id
	 */
	public static void start(Context act, String groupId,
							 String topicId, String posterRid) {

		// When ClickThrottle refuses the click, nothing is started and no animation is applied.
		if (!ClickThrottle.isClickAllowed()) {
			return;
		}

		Intent intent = new Intent(act, AlbumCommentsActivity.class);

		intent.putExtra("groupid", groupId);
		intent.putExtra("topicid", topicId);
		intent.putExtra("poster_rid", posterRid);
		((Activity) act).startActivityForResult(intent, 10111);
		// Overrides the transition of the launch just made; the matching exit animation is set in
		// onBackPressed.
		applyEnterAnimation((Activity) act);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSwipeBackEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_comments);
		// Must run before initContentView, because the fragment is built from these fields and
		// would otherwise get nulls.
		readIntentExtras();

		initContentView();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupid");
		topicId = intent.getStringExtra("topicid");
		posterRid = intent.getStringExtra("poster_rid");
	}

	private void initContentView() {
		setToolbarNavigationIcon(R.drawable.close);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumCommentsActivity.this.onBackPressed();
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// commitAllowingStateLoss lets the replace go through even after the state has been saved,
		// so the transaction is not lost to an exception; the cost is that it is not restored.
		ft.replace(R.id.fl_container, CommentsListFragment.newInstance(groupId, topicId, posterRid))
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.anim_album_bottom_out);
	}

	private static void applyEnterAnimation(Activity act) {
		act.overridePendingTransition(R.anim.anim_album_bottom_in, 0);
	}

}
