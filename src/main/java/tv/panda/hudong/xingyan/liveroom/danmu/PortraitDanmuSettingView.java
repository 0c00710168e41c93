package tv.panda.hudong.xingyan.liveroom.danmu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import tv.panda.hudong.xingyan.R;

/**
 * The high energy / world danmu choice over the comment input of the xingyan room
 * (xy_layout_sendmsg_normal).
 */
public class PortraitDanmuSettingView extends DanmuSettingView {

    public PortraitDanmuSettingView(@NonNull Context context) {
        super(context);
    }

    public PortraitDanmuSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_danmu_setting, this, true);
    }
}
