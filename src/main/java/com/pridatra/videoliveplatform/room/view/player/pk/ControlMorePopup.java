/*
 * Builds a small menu popup with share, report, contribute and screen-projection entries, and
 * forwards each tap to a ControlMoreListener. The menu is inflated and wired once, at
 * construction. setListener may be called later, because each handler reads the listener field at
 * click time and does nothing while it is null. The popup never dismisses itself on a tap, so the
 * listener or an outside touch must close it.
 */
package com.pridatra.videoliveplatform.room.view.player.pk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;

public class ControlMorePopup extends PopupWindow {
	private View parentView;
	private Context context;
	private ControlMoreListener listener;
	private boolean screenProjectionEnabled;
	private View toupingView;
	public interface ControlMoreListener {
		void onShare();

		void onReport();

		void onScreenProjection();

		void onContribute();
	}
	public ControlMorePopup(Context context, View parentView, boolean screenProjectionEnabled) {
		super(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.context = context;
		this.parentView = parentView;
		this.screenProjectionEnabled = screenProjectionEnabled;
		init();
	}

	private void init() {
		setFocusable(true);
		// A transparent background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.room_popup_normal_control_more, null);
		setContentView(contentView);
		toupingView = contentView.findViewById(R.id.tv_touping);
		toupingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onScreenProjection();
				}
			}
		});
		// When projection is disabled the entry is set to GONE, so it takes no space and the menu
		// shrinks instead of leaving a gap.
		toupingView.setVisibility(screenProjectionEnabled ? View.VISIBLE : View.GONE);

		contentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onShare();
				}
			}
		});
		contentView.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onReport();
				}
			}
		});
		contentView.findViewById(R.id.tv_contribute).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContribute();
				}
			}
		});
	}

	/**
	 * The offsets are measured from the top-left corner, not from the position of parentView
	 * itself.
	 */
	public void showAt(int xOffset, int yOffset) {
		showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, xOffset, yOffset);
	}
	public void setListener(ControlMoreListener listener) {
		this.listener = listener;
	}

}
