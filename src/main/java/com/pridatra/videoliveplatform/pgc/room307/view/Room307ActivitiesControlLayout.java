/*
 * Energy bar and rocket panel for this room, acting as the view of the energy presenter. It asks
 * for the energy list on each room-state refresh while none is held. A type-2004 message triggers
 * a refetch using its timestamp. Types 1293 and 1294 update the energy locally, but only when the
 * value grows. Each change goes through refreshEnergyView, which finds how many of five thresholds
 * the energy has passed and sizes the mask, the rocket height and the rocket offset to match.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.room307.contract.EnergyContract;
import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;
import com.pridatra.videoliveplatform.pgc.room307.presenter.EnergyPresenter;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;

/**
 * <p>
 * boom房活动面板：能量柱和火箭
 *
 */
public class Room307ActivitiesControlLayout extends ActivitiesControlLayout implements EnergyContract.EnergyView {

    private LinearLayout energyLayout;// 能量柱父容器
    private ImageView energyBodyMask;// 能量柱遮罩
    private ViewGroup rocketLayout;// 火箭父容器
    private ImageView rocketIcon;// 火箭本体
    private ImageView rocketFire;// 火箭火焰的动画
    /**
     * Null until the first fetch delivers data; local energy messages are ignored while it is
     * null.
     */
    private EnergyList energyList;// 能量和关卡列表
    private TextView labelValue;// 能量值和总值组合标签

    /**
     * Added in dp to the sum of heightSteps to give the full bar height: 2 + 255 = 257.
     */
    private final int initialLevel = 2;// 能量柱基础高度
    private final int initialBombLevel = 2;
    /**
     * One height per threshold; the bar is drawn only when the list has exactly five thresholds to
     * match these five steps.
     */
    private final int[] heightSteps = {28, 40, 51, 62, 74};// 每个等级的高度(dp)

    public Room307ActivitiesControlLayout(Context context) {
        super(context);
    }

    public Room307ActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Room307ActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_room307;
    }

    @Override
    public void bindServices(@LayoutRes int layoutResId) {
        super.bindServices(layoutResId);

        // The views are looked up only after inflation. Until bindServices runs, energyLayout is
        // null and refreshEnergyView does nothing.
        inflate(getContext(), layoutResId, this);

        // boom房能量面板
        energyLayout = (LinearLayout) findViewById(R.id.energy_layout);
        energyBodyMask = (ImageView) findViewById(R.id.energy_body_mask);
        rocketLayout = (ViewGroup) findViewById(R.id.rocket_layout);
        rocketIcon = (ImageView) findViewById(R.id.rocket_icon);
        rocketFire = (ImageView) findViewById(R.id.rocket_fire);
        labelValue = (TextView) findViewById(R.id.label_value);

    }

    @Override
    public LiveRoomContract.LiveRoomPresenter newPresenter() {
        return new EnergyPresenter(getContext(), pandaApp);
    }

    @Override
    public EnergyPresenter getPresenter() {
        return (EnergyPresenter) super.getPresenter();
    }

    @Override
    public LiveRoomContract.LiveRoomPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 刷新房间信息
     * 尚无能量数据时请求一次（不带时间戳）
     */
    @Override
    public void showRoomState(EnterRoomState roomState, boolean ifFirst, boolean isRefresh) {
        super.showRoomState(roomState, ifFirst, isRefresh);

        // While no list has arrived, every room-state refresh asks again; the empty ts selects the
        // request without a timestamp.
        if (energyList == null) {
            getPresenter().requestEnergy("");
        }

    }

    @Override
    public void setFullscreen(boolean isfullscreen) {
        if (isfullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void showDanmu(DMMessage msg) {
        super.showDanmu(msg);
        // The base class sees every message before the energy handling runs.
        handleEnergyMessage(msg);
    }

    private boolean handleEnergyMessage(DMMessage msg) {
        boolean consumed = false;
        if (5 == msg.basicType) {
            if (1293 == msg.type || 1294 == msg.type) {
                if (isSameRoom(msg) && energyList != null) {
                    String content = (String) msg.data.content;

                    // 新能量值大于当前值才更新
                    long new_energy = NumberFormatUtils.parseLongOrDefault(content, -1);
                    long old_energy = NumberFormatUtils.parseLongOrDefault(energyList.energy, -1);
                    if (new_energy > old_energy) {
                        energyList.energy = content;
                        refreshEnergyView();
                    }

                    // The message counts as consumed even when the new value was not larger.
                    consumed = true;
                }
            } else if (2004 == msg.type) {
                if (isSameRoom(msg)) {
                    String content = (String) msg.data.content;
                    // The content is the time field taken by the parser. It goes through the
                    // presenter, where switchMap ensures only the newest request's reply is shown.
                    getPresenter().requestEnergy(content);
                }
            }
        }
        return consumed;
    }

    /**
     * 判断直播间broadcast消息是否应该处理
     */
    private boolean isSameRoom(DMMessage msg) {
        // Compares the message's target room with this room's id, ignoring case.
        return msg.data.to.toroom.equalsIgnoreCase(roomEventListener.getRoomId());
    }

    @Override
    public void setEnergyList(EnergyList energyList) {
        // A null list hides the panel on refresh, and the next showRoomState will request again.
        this.energyList = energyList;

        refreshEnergyView();
    }

    /**
     * boom房能量柱UI显示，按能量值所在关卡计算遮罩高度和火箭位置
     */
    private void refreshEnergyView() {
        if (energyLayout != null) {
            // Any count of thresholds other than five hides the whole panel, because heightSteps
            // has exactly five entries.
            if (energyList == null || energyList.bombList.size() != 5) {
                energyLayout.setVisibility(GONE);
                return;
            }

            // 取出数据进行关卡匹配
            long energy = NumberFormatUtils.parseLongOrDefault(energyList.energy, -1);
            long[] bomb_list = new long[energyList.bombList.size()];
            boolean invalidate_list = false;
            int energy_in_list_index = 0;
            int i;
            // 找到在那一个区间
            for (i = 0; i < energyList.bombList.size(); i++) {
                // 检查数据是否合法
                bomb_list[i] = NumberFormatUtils.parseLongOrDefault(energyList.bombList.get(i), -1);
                if (energy > bomb_list[i]) {
                    energy_in_list_index = i + 1;
                }
                if (bomb_list[i] < 0) {
                    invalidate_list = true;
                }
            }

            // 检查数据是否合法
            if (energy < 0 || invalidate_list) {
                energyLayout.setVisibility(GONE);
                return;
            }

            int mask_max_height = initialLevel + 0;// 总高度
            for (int item : heightSteps) {
                mask_max_height += item;
            }
            // 火箭本体的最高高度和positionY偏移
            int rocket_max_height = DisplayUtils.dip2px(getContext(), 33);
            // Maximum lift of the rocket container: the bar height plus 15 dp minus the 6 dp
            // alignment offset, in px, less the tallest rocket. In dp that is about 257 + 15 - 6 -
            // 33 = 233.
            int rocket_layout_max_padding = DisplayUtils.dip2px(getContext(), mask_max_height + 15 - 6) - rocket_max_height;

            FrameLayout.LayoutParams mask_lp = (FrameLayout.LayoutParams) energyBodyMask.getLayoutParams();
            FrameLayout.LayoutParams rocket_lp = (FrameLayout.LayoutParams) rocketIcon.getLayoutParams();
            FrameLayout.LayoutParams rocket_layout_lp = (FrameLayout.LayoutParams) rocketLayout.getLayoutParams();

            // 如果能量值未超出最大等级
            if (energy_in_list_index < energyList.bombList.size()) {
                i = 0;
                int height_total = 0;
                for (; i < energy_in_list_index; ++i) {
                    height_total += heightSteps[i];
                }
                long energy_in_item;
                if (energy_in_list_index > 0) {
                    energy_in_item = energy - bomb_list[energy_in_list_index - 1];
                } else {
                    energy_in_item = energy;
                }
                long item_max_value;
                if (energy_in_list_index > 0) {
                    item_max_value = bomb_list[energy_in_list_index] - bomb_list[energy_in_list_index - 1];
                } else {
                    item_max_value = bomb_list[energy_in_list_index];
                }
                // Example with thresholds 100 to 500 and energy 250: the full steps give 28 + 40 =
                // 68. The current level spans 300 - 200 = 100, so 50/100 of 51 adds 25.5. The
                // compound assignment truncates the sum to 93, and the mask covering the empty
                // part is 257 - 93 = 164 dp.
                height_total += ((float) energy_in_item / item_max_value) * heightSteps[energy_in_list_index];
                mask_lp.height = DisplayUtils.dip2px(getContext(), mask_max_height - height_total);
                // 火箭高度随总能量比例在18到33之间
                float ratio = (float) Math.min(energy, bomb_list[bomb_list.length - 1]) / bomb_list[bomb_list.length - 1];
                int height = (int) (18 + 15 * ratio);
                height = Math.max(height, 18);
                rocket_lp.height = DisplayUtils.dip2px(getContext(), height);
                // -6是对齐偏移
                rocket_layout_lp.bottomMargin = Math.min(rocket_layout_max_padding, DisplayUtils.dip2px(getContext(), Math.max(0, height_total - 6)));
                // 火箭未升起时不显示火焰
                rocketFire.setVisibility(rocket_layout_lp.bottomMargin > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Past the top threshold the mask is removed, and the rocket is shown at full size
                // and full lift with its fire visible.
                mask_lp.height = 0;
                rocket_lp.height = rocket_max_height;
                rocket_layout_lp.bottomMargin = rocket_layout_max_padding;
                rocketFire.setVisibility(View.VISIBLE);
            }

            // 更新图层位置
            energyBodyMask.setLayoutParams(mask_lp);
            rocketIcon.setLayoutParams(rocket_lp);
            rocketLayout.setLayoutParams(rocket_layout_lp);

            // 是否显示能量值
            energyLayout.setVisibility("1".equals(energyList.status) ? View.VISIBLE : View.GONE);

            // 更新能量值文案
            labelValue.setText(energyList.energy + " / " + energyList.bombList.get(energyList.bombList.size() - 1));
        }
    }
}
