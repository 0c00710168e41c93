/*
 * Shows one side's top contributors as a row of circular avatars, or a placeholder when there are
 * none. The constructor reads the styleable type attribute before inflating, so that attribute
 * alone picks the blue or the red layout. initViews then caches the avatar container, the
 * placeholder and the more icon, which setData toggles. setData fills avatar slots from the end of
 * the container toward its start, so the first list entry lands in the last child. The more icon
 * appears only when the list has more than five entries.
 */
package tv.panda.hudong.xingyan.anchor.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;

public class PkContributionView extends RelativeLayout {
    private ViewGroup contributionLayout;
    private View noContributionLayout;

    private ImageView moreImage;

    /**
     * Picks the layout once, in the constructor: 1 (the default when the attribute is absent)
     * means the blue layout and any other value the red one. Changing it later has no effect
     * because the views are already inflated.
     */
    private int type;

    public PkContributionView(Context context) {
        this(context, null);
    }

    public PkContributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkContributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initViews, since initViews branches on type. recycle hands the
        // TypedArray back to the framework after the value has been copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PkContributionView);
        type = typedArray.getInteger(R.styleable.PkContributionView_type, 1);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        if (type == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.xy_pk_blue_host_contri_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.xy_pk_red_host_contri_layout, this, true);
        }
        contributionLayout = (ViewGroup) findViewById(R.id.contribution_layout);
        noContributionLayout = findViewById(R.id.no_contribution_layout);
        moreImage = (ImageView) findViewById(R.id.iv_user_more);
    }

    /**
     * Null and empty lists both show the placeholder, and a non-empty list hides it. Each call
     * rewrites slot visibility and reloads the shown avatars, so a shorter list after a longer one
     * leaves no stale avatars in view.
     */
    public void setData(List<PKBillBoard.ItemsBean> billBoardPeoples) {
        if (billBoardPeoples == null || billBoardPeoples.size() == 0) {
            //无贡献
            contributionLayout.setVisibility(View.GONE);
            noContributionLayout.setVisibility(View.VISIBLE);
        } else {
            //有贡献
            contributionLayout.setVisibility(View.VISIBLE);
            noContributionLayout.setVisibility(View.GONE);
            // The slot count comes from the inflated layout, not from the data.
            int avatarCount = contributionLayout.getChildCount();
            if (billBoardPeoples.size() <= 5) {
                moreImage.setVisibility(View.GONE);
                //头部前5个显示头像
                for (int i = 0; i < billBoardPeoples.size(); i++) {
                    // Slots are filled in reverse: with 3 entries, entry 0 goes to child 2, entry
                    // 1 to child 1 and entry 2 to child 0.
                    View childView = contributionLayout.getChildAt(billBoardPeoples.size() - 1 - i);
                    childView.setVisibility(VISIBLE);
                    ImageView imageView = (ImageView) childView.findViewById(R.id.user_avatar_img);
                    ImageHelper.loadCircleImage(imageView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, billBoardPeoples.get(i).getAvatar());
                }
                // Unused slots become INVISIBLE rather than GONE, so they keep their space and the
                // filled avatars stay where they are. For example, 3 entries in 5 slots hides
                // children 3 and 4.
                for (int i = billBoardPeoples.size(); i < avatarCount; i++) {
                    View childView = contributionLayout.getChildAt(i);
                    childView.setVisibility(INVISIBLE);
                }
            } else {
                moreImage.setVisibility(View.VISIBLE);
                //所有头像位都显示头像，并显示更多图标
                for (int i = 0; i < avatarCount; i++) {
                    // Uses the same reverse mapping over every slot: entry i goes to child
                    // avatarCount - 1 - i. With 5 slots, the first five entries fill children 4
                    // down to 0 and later entries are not drawn.
                    View childView = contributionLayout.getChildAt(avatarCount - 1 - i);
                    childView.setVisibility(VISIBLE);
                    ImageView imageView = (ImageView) childView.findViewById(R.id.user_avatar_img);
                    ImageHelper.loadCircleImage(imageView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, billBoardPeoples.get(i).getAvatar());
                }
            }
        }
    }
}
