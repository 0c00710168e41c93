/*
 * Shows a rotating row of fleet avatars with a count badge and reports which fleet was tapped.
 * updateFleets rebuilds the flipper with one head view per fleet, tags each head with its
 * FleetRoomInfo and keeps a matching list. The click listener set in initView reads the tag of the
 * head currently shown. It then passes the list and that fleet's index to the registered
 * OnMarqueeClickListener.
 */
package tv.panda.live.panda.view.fleet.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;

public class MarqueeFleetFlipper extends LinearLayout {

    private ViewFlipper                   flipper;
    private TextView                      nameText;
    private TextView                      numsText;
    /**
     * Holds the same non-null fleets, in the same order, as the flipper's child views.
     */
    private final List<FleetRoomInfo>        fleetInfos = new ArrayList<>(3);
    private       OnMarqueeClickListener listener;

    public MarqueeFleetFlipper(Context context) {
        super(context);
		initView();
    }

    public MarqueeFleetFlipper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		initView();
    }

    public MarqueeFleetFlipper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeFleetFlipper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
		initView();
    }

	private void initView() {
        inflate(getContext(), R.layout.pl_libpanda_layout_fleet_marquee, this);

		flipper = (ViewFlipper) findViewById(R.id.vf_fleet_head_marquee);
		nameText = (TextView) findViewById(R.id.tv_fleet_name);
		numsText = (TextView) findViewById(R.id.tv_fleet_marquee_nums);

		// notify the listener with the fleet shown at the moment of the click
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View sdv = flipper.getCurrentView();
                // The tag is the FleetRoomInfo set in updateFleets. A click before any fleets are
                // loaded, or with no listener set, does nothing.
                FleetRoomInfo info = sdv == null ? null : (FleetRoomInfo) sdv.getTag();
				List<FleetRoomInfo> fleetInfos = getFleetInfos();
                if (info != null && fleetInfos != null && fleetInfos.size() != 0 && listener != null) {
                    int index = fleetInfos.indexOf(info);
                    // An entry not found in the list falls back to index 0.
                    listener.onClick(fleetInfos, index==-1?0:index);
                }
			}
		});
	}

    /**
     * 更新船票信息
     */
    public boolean updateFleets(List<FleetRoomInfo> infos) {
        boolean result = true;
        // Clears the old heads and data first, so a null or empty call leaves the marquee empty.
        flipper.removeAllViews();
        fleetInfos.clear();
        if (null == infos || infos.isEmpty()) {
            result = false;
        } else {
            for (FleetRoomInfo info : infos) {
                if (info == null) {
                    // Skips null entries, which keeps list indexes matched to flipper children.
                    continue;
                }
                fleetInfos.add(info);
                View fleetHead = inflate(getContext(), R.layout.pl_libpanda_layout_fleet_marquee_head, null);
                SimpleDraweeView fleetAvator = (SimpleDraweeView) fleetHead.findViewById(R.id.sdv_fleet_avatar);
                ImageLoader.getInstance().loadImage(
                        fleetAvator,
                        R.dimen.pl_libpanda_fleet_marquee_avator_width,
                        R.dimen.pl_libpanda_fleet_marquee_avator_height,
                        info.group.avatar);

                fleetHead.setTag(info);
                flipper.addView(fleetHead);
            }
            // Only two or more heads rotate and show the count badge; a single head stays still
            // with the badge hidden.
            if (fleetInfos.size() > 1) {
                flipper.startFlipping();
                numsText.setVisibility(View.VISIBLE);
                numsText.setText(String.valueOf(fleetInfos.size()));
            } else {
                flipper.stopFlipping();
                numsText.setVisibility(View.GONE);
            }
            if (fleetInfos.size() < 1) {
                // Also returns false when every entry was null, because nothing was added.
                result = false;
            }
        }

        return result;
    }

    public List<FleetRoomInfo> getFleetInfos() {
        // A read-only view of the live list, so later updateFleets calls show through it.
        return Collections.unmodifiableList(fleetInfos);
    }

    public void setOnMarqueeClickListener(OnMarqueeClickListener l) {
        listener = l;
    }

    /**
     * Receives the full fleet list and the index of the head that was visible at click time.
     */
    public interface OnMarqueeClickListener {
        void onClick(List<FleetRoomInfo> infos, int selectPosition);
    }
}
