/*
 * RecyclerView adapter that lists guard entries, with each row showing a circular avatar, the
 * nickname and a formatted guard time. The guard flag, fixed at construction, chooses between a
 * white-on-dark colour scheme and a dark-text scheme. In the dark scheme, rows whose guard time is
 * at most GUARD_TIME_REMIND get white time text. The item list is set separately through
 * setGuardMyItems and is read by both getItemCount and onBindViewHolder.
 */
package tv.panda.hudong.library.biz.card;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.imagelib.ImageHelper;

public class MyGuardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "UserCardGuardMyAdapter";
	private List<GuardMyResult.ItemsBean> mGuardMyItems;

	private boolean guard;

	/**
	 * This threshold is compared with the parsed guard_time. Values at or below it mark the time
	 * view selected and, without guard, use white time text: 3 qualifies, 4 does not.
	 */
	private static final int GUARD_TIME_REMIND = 3;

	public MyGuardAdapter(boolean guard) {
		this.guard = guard;
	}

	/**
	 * Stores the list reference only and issues no notify, so the rows change only after the
	 * adapter is notified elsewhere.
	 */
	public void setGuardMyItems(List<GuardMyResult.ItemsBean> mGuardMyItems) {
		this.mGuardMyItems = mGuardMyItems;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View guardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_user_card_guard_my_item, parent, false);

		ViewHolder mGuardViewHolder = new ViewHolder(guardView);

		mGuardViewHolder.lltItem = (LinearLayout) guardView.findViewById(R.id.llt_item);
		mGuardViewHolder.imgAvatar = (ImageView) guardView.findViewById(R.id.img_avatar);
		mGuardViewHolder.txtNickname = (TextView) guardView.findViewById(R.id.txt_nickname);
		mGuardViewHolder.txtGuardTime = (TextView) guardView.findViewById(R.id.txt_guard_time);

		return mGuardViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (!CommonUtil.isEmptyList(mGuardMyItems)) {
			GuardMyResult.ItemsBean itemsBean = mGuardMyItems.get(position);
			if (itemsBean != null) {
				// The cast holds because onCreateViewHolder builds only this ViewHolder type.
				ViewHolder viewHolder = (ViewHolder) holder;
				ImageHelper.loadCircleImage(viewHolder.imgAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, itemsBean.avatar);
				viewHolder.txtNickname.setText(itemsBean.nick_name);
				String guardTime = itemsBean.guard_time;
				// The raw guard_time string is formatted into the resource template. The parsed
				// number below is used only for styling.
				String timeText = String.format(viewHolder.txtNickname.getContext().getString(R.string.hd_dialog_user_card_guard_my_guard_time), guardTime);
				viewHolder.txtGuardTime.setText(timeText);
				int time = CommonUtil.parseInt(itemsBean.guard_time);
				if (guard) {
					viewHolder.txtNickname.setTextColor(viewHolder.txtNickname.getContext().getResources().getColor(R.color.alpha_white_50));
					viewHolder.txtGuardTime.setTextColor(viewHolder.txtGuardTime.getContext().getResources().getColor(R.color.white));
					viewHolder.txtGuardTime.setBackgroundResource(R.drawable.hd_selector_user_card_guard_my_time_bg);
				} else {
					if (time <= GUARD_TIME_REMIND) {
						viewHolder.txtNickname.setTextColor(viewHolder.txtNickname.getContext().getResources().getColor(R.color.black2));
						viewHolder.txtGuardTime.setTextColor(viewHolder.txtGuardTime.getContext().getResources().getColor(R.color.white));
						viewHolder.txtGuardTime.setBackgroundResource(R.drawable.hd_selector_user_card_guard_my_time_normal_bg);
					} else {
						viewHolder.txtNickname.setTextColor(viewHolder.txtNickname.getContext().getResources().getColor(R.color.black2));
						viewHolder.txtGuardTime.setTextColor(viewHolder.txtGuardTime.getContext().getResources().getColor(R.color.alpha_black2_50));
						viewHolder.txtGuardTime.setBackgroundResource(R.drawable.hd_selector_user_card_guard_my_time_normal_bg);
					}
				}

				// This is applied in both schemes, so the selector backgrounds can pick their
				// selected state. For example, guard_time 2 is selected and 5 is not.
				viewHolder.txtGuardTime.setSelected(time <= GUARD_TIME_REMIND);
			}
		}

	}

	@Override
	public int getItemCount() {
		// Returns zero whenever CommonUtil.isEmptyList reports the list empty, which also keeps
		// onBindViewHolder from indexing into it.
		if (CommonUtil.isEmptyList(mGuardMyItems)) {
			return 0;
		}
		return mGuardMyItems.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout lltItem;
		ImageView imgAvatar;
		TextView txtNickname;
		TextView txtGuardTime;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
