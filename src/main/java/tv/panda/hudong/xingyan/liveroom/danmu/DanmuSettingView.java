/*
 * Two-checkbox selector for the send type of a comment: high-energy or world. Checking one box
 * unchecks the other, and world stays checked only while the WcNum card count is above zero. Every
 * checked-state change reports the resulting type to the SendTypeChangeListener. Subclasses do
 * their own child setup in initChildViews, which runs in onFinishInflate before the two checkboxes
 * are looked up by id.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.xingyan.R;
import tv.panda.utils.ToastUtil;

/**
 * 应用：使用在发言对话框的顶部View<br>
 * 说明：高能量弹幕，世界弹幕选择框
 */
public abstract class DanmuSettingView extends FrameLayout implements CompoundButton
        .OnCheckedChangeListener {

    /** 高能量弹幕，世界弹幕 */
    private CheckBox highEnergyCheckBox, worldCheckBox;
    private SendTypeChangeListener sendTypeListener;
    /**
     * Card count source set from outside; while it is null, the world option counts as having zero
     * cards.
     */
    private WcNum wcNum;

    public DanmuSettingView(@NonNull Context context) {
        super(context);
    }

    public DanmuSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor makes the view clickable; the one- and two-argument constructors call
     * super directly and skip it.
     */
    public DanmuSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The subclass hook runs before the lookups, so the world_rb and high_energy_rb views must
        // exist once it returns.
        initChildViews();

        worldCheckBox = (CheckBox) findViewById(R.id.world_rb);
        highEnergyCheckBox = (CheckBox) findViewById(R.id.high_energy_rb);
        worldCheckBox.setOnCheckedChangeListener(this);
        highEnergyCheckBox.setOnCheckedChangeListener(this);
    }

    public void setOnSendTypeChangeListener(SendTypeChangeListener listener) {
        sendTypeListener = listener;
    }

    /**
     * setChecked on the other box re-enters this method with isChecked false, so one click can
     * notify the listener more than once. Example: checking world with zero cards shows the
     * shortage toast and unchecks world. The nested call reports NORMAL or HIGH_ENERGY, and then
     * the outer call reports the same type.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.world_rb) {
                int num = 0;
                if (wcNum != null) {
                    num = wcNum.getNum();
                }
                // The toast appears on every check of world, showing either the remaining card
                // count or the shortage message.
                setWorldTishi(num);
                if (num > 0) {
                    highEnergyCheckBox.setChecked(false);
                } else {
                    worldCheckBox.setChecked(false);
                }
            } else if (id == R.id.high_energy_rb) {
                worldCheckBox.setChecked(false);
            }
        }
        if (sendTypeListener != null) {
            sendTypeListener.onSendTypeChanged(getSendType());
        }
    }

    /**
     * High-energy takes precedence if both boxes are checked, then world, otherwise NORMAL.
     */
    public OnSendCommentListener.SendType getSendType() {
        if (highEnergyCheckBox.isChecked()) {
            return OnSendCommentListener.SendType.HIGH_ENERGY;
        } else if (worldCheckBox.isChecked()) {
            return OnSendCommentListener.SendType.WORLD;
        } else {
            return OnSendCommentListener.SendType.NORMAL;
        }
    }

    /**
     * Each setChecked that actually changes a box fires onCheckedChanged, so the listener hears
     * about the new type.
     */
    public void setSendType(OnSendCommentListener.SendType type) {
        switch (type) {
            case NORMAL:
                highEnergyCheckBox.setChecked(false);
                worldCheckBox.setChecked(false);
                break;
            case HIGH_ENERGY:
                highEnergyCheckBox.setChecked(true);
                worldCheckBox.setChecked(false);
                break;
            case WORLD:
                highEnergyCheckBox.setChecked(false);
                worldCheckBox.setChecked(true);
                break;
        }
    }

    /**
     * Builds the message from three pieces with the count in brackets, or a shortage message when
     * num is zero or less, and shows it as a centred toast. No spans are set, so only the plain
     * string is used.
     */
    private void setWorldTishi(int num) {
        SpannableStringBuilder mTishi = new SpannableStringBuilder();
        if (num > 0) {
            SpannableStringBuilder ss1 = new SpannableStringBuilder("世界弹幕会让全站直播间用户关注到你的发言，还剩");
            SpannableStringBuilder ss2 = new SpannableStringBuilder("【" + num + "】");
            SpannableStringBuilder ss3 = new SpannableStringBuilder("张世界弹幕卡");
            mTishi.append(ss1);
            mTishi.append(ss2);
            mTishi.append(ss3);
        } else {
            SpannableStringBuilder ss1 = new SpannableStringBuilder("世界弹幕卡道具数量不足");
            mTishi.append(ss1);
        }
        ToastUtil.showCenter(getContext(), mTishi.toString());
    }

    public void setWcNum(WcNum wcNum) {
        this.wcNum = wcNum;
    }

    protected abstract void initChildViews();

    interface SendTypeChangeListener {
        void onSendTypeChanged(OnSendCommentListener.SendType type);
    }
}
