/*
 * Shows a guide overlay inflated into this layout, with an arrow placed horizontally from a target
 * view's screen position. A tap anywhere on the overlay hides it, and it also hides itself five
 * seconds after show.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;

public class FansTeamXYGuideView extends RelativeLayout {
    public FansTeamXYGuideView(Context context) {
        this(context, null, 0);
    }

    public FansTeamXYGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansTeamXYGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(View targetView) {
        View guideRootView = LayoutInflater.from(getContext()).inflate(R.layout.xy_fans_team_guide_layout, this, true);
        if (guideRootView != null) {
            setOnClickListener(v -> FansTeamXYGuideView.this.setVisibility(View.GONE));
            // Runs later on the target's message queue, so the target's screen position is read
            // after its pending layout.
            targetView.post(() -> {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);

                ImageView arrowView = guideRootView.findViewById(R.id.guide_arrow);
                RelativeLayout.LayoutParams params = (LayoutParams) arrowView.getLayoutParams();
                params.leftMargin = location[0] - Utils.d2p(getContext(), 8) + Utils.d2p(getContext(), 5);
                arrowView.setLayoutParams(params);

                FansTeamXYGuideView.this.setVisibility(View.VISIBLE);
            });
            // Each show call queues its own five-second hide, and each call also inflates the
            // guide layout into this view again.
            targetView.postDelayed(() -> FansTeamXYGuideView.this.setVisibility(View.GONE), 5000);
        }
    }
}
