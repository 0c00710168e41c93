/*
 * Wraps a ConvenientBanner that pages through banner images and opens a banner's action when it is
 * tapped. Each constructor inflates the inner layout and finds the banner. setData keeps only the
 * models that have an image, feeds their URLs to the banner, wires the indicator and click
 * handler, and starts auto-turning. setPlace chooses which statistics id a tap reports, so it
 * should be set before the user can tap.
 */
package tv.panda.hudong.xingxiu.list.view.component.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.model.BannerModel;

/**
 * 列表Banner
 */

public class BannerView extends FrameLayout {
    private ConvenientBanner banner;
    private Context context;
    /**
     * Page turn interval handed to startTurning in setData.
     */
    private int interval   = 3000;
    private String place;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.xx_list_view_banner_inner, this);
        banner = (ConvenientBanner) view.findViewById(R.id.cb_banner);
    }

    /**
     * 设置Banner数据
     *
     * @param models 数据
     * @see ConvenientBanner
     */
    public void setData(final List<BannerModel> models) {
        // Null or empty input returns early and leaves whatever pages the banner already shows
        // untouched.
        if (null == models || models.size() == 0) {
            return;
        }

        // Entries with an empty img are skipped. The click handler indexes the shown models by
        // page position, so skipped entries do not shift the mapping.
        List<String> urls = new ArrayList<>();
        final List<BannerModel> shownModels = new ArrayList<>();
        for (BannerModel model : models) {
            if (!TextUtils.isEmpty(model.img)) {
                urls.add(model.img);
                shownModels.add(model);
            }
        }

        // With a single URL the indicator is hidden and looping is turned off; the chained calls
        // rely on each setter returning the banner.
        banner.setPages(new ConvenientBanner.CBViewHolderCreator() {
            @Override public Object createHolder() {
                return newHolder();
            }

            public BannerImageHolder newHolder() {
                return new BannerImageHolder();
            }
        }, urls).setPageIndicator(new int[]{R.drawable.xx_list_drawable_banner_indicator_normal,
                R.drawable.xx_list_drawable_banner_indicator_selected}).setOnItemClickListener(new ConvenientBanner
                .OnItemClickListener() {
            @Override public void onItemClick(int position) {
                // Place "recommend" reports a different dot id; the page number is sent 1-based,
                // so a tap on page 0 is reported as 1.
                String dotId = "recommend".equals(place) ? "jhtj0001" : "xxlb0002";
                DotUtil.dot(context, dotId, position + 1);
                BannerModel model = shownModels.get(position);
                if (model != null) {
                    openBannerAction(model);
                }
            }
        }).setPointViewVisible(urls.size() > 1).setCanLoop(urls.size() > 1);

        // The isTurning check keeps a repeated setData call from starting auto-turning a second
        // time while it already runs.
        if (!banner.isTurning()) {
            banner.startTurning(interval);
        }
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * 打开Banner对应的路径
     *
     * @param model Banner数据对象
     * @see BannerModel
     */
    private void openBannerAction(BannerModel model) {
        if (model != null) {
            // Navigation is delegated to GotoUtil with the model's action type, action value and
            // style type.
            GotoUtil.go(context, model.actiontype, model.actionvalue, model.style_type);
        }
    }
}
