/*
 * Hosts a ConvenientBanner carousel that is inflated into this layout and filled by setData from a
 * list of banner models. Banners without an image are dropped, and the image strings go to the
 * carousel as pages built by BannerImageHolder. A tap reports the click position and then hands
 * the banner's action type and value to GotoUtil.go, after clearing the shared ClickGate flag.
 */
package tv.panda.xingyan.list.view.component.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.xingyan.lib.utils.GotoUtil;
import tv.panda.xingyan.list.R;
import tv.panda.xingyan.list.model.ListHeaderModel;
import tv.panda.xingyan.list.report.ClickReporter;
import tv.panda.xingyan.list.state.ClickGate;
import tv.panda.xingyan.xingyan_glue.view.ConvenientBanner;

public class BannerView extends FrameLayout {

    /**
     * Kept from the constructor so that inflation and GotoUtil.go use the same context.
     */
    private Context          context;
    private ConvenientBanner convenientBanner;
    //轮播的轮播延迟
    private int              turnDelay = 3000;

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
        // Passing this as the root attaches the inflated layout, so cb_banner can be found inside
        // this view right away.
        LayoutInflater.from(context).inflate(R.layout.xylist_view_banner_inner, this);
        convenientBanner = (ConvenientBanner) findViewById(R.id.cb_banner);
    }

    public void setData(final List<ListHeaderModel.Banner> banners) {
        // A null or empty list returns early and leaves whatever pages the carousel already had.
        if (banners == null || banners.size() == 0) {
            return;
        }
        List<String> list = new ArrayList<>();
        // Filled in step with list so that a page index maps to its banner: with banners [A
        // without image, B, C], list holds B's and C's images and position 0 resolves to B.
        final List<ListHeaderModel.Banner> shownBanners = new ArrayList<>();
        for (ListHeaderModel.Banner banner : banners) {
            if (!TextUtils.isEmpty(banner.img)) {
                list.add(banner.img);
                shownBanners.add(banner);
            }
        }

        // The page indicator dots show only when there is more than one image, and looping is
        // switched off for zero or one image.
        convenientBanner.setPages(new ConvenientBanner.CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, list)
                .setPageIndicator(new int[]{R.drawable.xylist_drawable_banner_indicator_normal, R.drawable.xylist_drawable_banner_indicator_selected})
                .setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ListHeaderModel.Banner bannerItem = shownBanners.get(position);
                        if (bannerItem != null) {
                            ClickReporter.reportBannerClick(position);
                            onBannerClick(bannerItem);
                        }
                    }
                })
                .setPointViewVisible(list.size() > 1)
                .setCanLoop(list.size() <= 1 ? false : true);
        //开始滚动
        if (!convenientBanner.isTurning()) {
            // The check keeps a repeated setData from calling startTurning again while the
            // carousel is already turning.
            convenientBanner.startTurning(turnDelay);
        }
    }

    private void onBannerClick(ListHeaderModel.Banner banner) {
        if (banner != null) {
            // The shared gate is cleared before the jump is started.
            ClickGate.clickEnabled = false;
            GotoUtil.go(context, banner.actiontype, banner.actionvalue);
        }
    }
}
