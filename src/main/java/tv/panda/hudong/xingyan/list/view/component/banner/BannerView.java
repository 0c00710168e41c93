/*
 * Hosts a ConvenientBanner inflated from its own layout and fills it from banner models. setData
 * keeps only the models that have an image and gives each kept image a BannerImageHolder page. It
 * also sets the indicator, click handling, looping and auto-turning. A page click maps its index
 * back to the kept model, reports it and opens the model's action through GotoUtil.
 */
package tv.panda.hudong.xingyan.list.view.component.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.model.BannerModel;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;

public class BannerView extends FrameLayout {

    private Context context;
    private ConvenientBanner banner;
    /**
     * Turning interval handed to startTurning whenever setData finds the banner idle.
     */
    private int interval = 3000;

    public BannerView(Context context) {
        super(context);
        initContext(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.xylist_view_banner_inner, this);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
    }

    public void setData(final List<BannerModel> banners) {
        // Null or empty input returns early, so any pages set before stay shown.
        if (banners == null || banners.size() == 0) {
            return;
        }

        // Both lists are filled in step, so a page index also indexes the kept model. For example,
        // models A (image), B (no image) and C (image) give pages A and C, and a click on page 1
        // opens C.
        List<String> imgs = new ArrayList<>();
        final List<BannerModel> shownBanners = new ArrayList<>();

        for (BannerModel banner : banners) {
            if (!TextUtils.isEmpty(banner.img)) {
                imgs.add(banner.img);
                shownBanners.add(banner);
            }
        }

        banner.setPages(new ConvenientBanner.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return createHolderView();
            }

            public BannerImageHolder createHolderView() {
                return new BannerImageHolder();
            }
        }, imgs)
                .setPageIndicator(new int[]{R.drawable.xylist_drawable_banner_indicator_normal, R.drawable.xylist_drawable_banner_indicator_selected})
                .setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is looked up in the shown banners. A null entry is ignored and
                // nothing is reported.
                BannerModel banner = shownBanners.get(position);
                if (null != banner) {
                    ListStatsReporter.reportListShow(position);
                    handleItemClick(banner);
                }
            }
        })
                .setPointViewVisible(imgs.size() > 1)
                .setCanLoop(imgs.size() > 1);

        // Keeps a repeated setData call from restarting the turner while it is already running.
        if (!banner.isTurning()) {
            banner.startTurning(interval);
        }
    }

    private void handleItemClick(final BannerModel banner) {
        if (null != banner) {
            GotoUtil.go(context, banner.actiontype, banner.actionvalue);
        }
    }

}
