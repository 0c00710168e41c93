/*
 * Wraps a ConvenientBanner inflated from a layout and fills it from banner models. setData keeps
 * only entries that have an image, and builds two lists in the same order: image URLs for the
 * pages and the matching models. A page click is mapped back to its model through that shared
 * order. The click is reported, and the model's actiontype and actionvalue are then passed to
 * ActionHelper.
 */
package tv.panda.xingyan.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.panda.xingyan.list.R;
import tv.panda.xingyan.list.holder.BannerImageHolder;
import tv.panda.xingyan.list.model.ListModel;
import tv.panda.xingyan.list.state.ListState;
import tv.panda.xingyan.list.utils.ActionHelper;
import tv.panda.xingyan.list.utils.ReportHelper;
import tv.panda.xingyan.xingyan_glue.view.ConvenientBanner;

public class BannerView extends FrameLayout {
    private ConvenientBanner banner;//轮播控件
    private Context context;
    private int turnInterval = 3000;//banner 轮播间隔时间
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

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates the layout into this FrameLayout, so cb_banner can be found under this view
        // straight afterwards.
        LayoutInflater.from(context).inflate(R.layout.xylist_view_banner_inner, this);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
    }

    public void setData(final List<ListModel.Banner> banners){
        // Null or empty input returns at once and leaves any pages from an earlier call on screen.
        if(banners== null || banners.size() == 0)return;
        List<String> arr = new ArrayList<String>();
        // banners whose images are shown, in page order
        final List<ListModel.Banner> shownBanners = new ArrayList<ListModel.Banner>();
        // Entries with an empty img are dropped from both lists. For example, [A(img), B(no img),
        // C(img)] gives pages [A.img, C.img] and shownBanners [A, C]. A click on page 1 then
        // resolves to C, not B.
        for (ListModel.Banner banner : banners) {
            if(!TextUtils.isEmpty(banner.img)) {
                arr.add(banner.img);
                shownBanners.add(banner);
            }
        }
        banner.setPages(new ConvenientBanner.CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        },arr).setPageIndicator(new int[]{R.drawable.xylist_drawable_banner_indicator_normal, R.drawable.xylist_drawable_banner_indicator_selected})
                .setOnItemClickListener(new ConvenientBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Indexes shownBanners, not banners, because positions count only the
                        // pages actually shown.
                        ListModel.Banner banner = shownBanners.get(position);
                        if(banner!=null){
                            ReportHelper.reportBannerClick(position);
                            handleBannerClick(banner);
                        }
                    }
                }).setPointViewVisible(arr.size()>1).setCanLoop(arr.size()>1);
        // Guarded so that calling setData again does not restart auto-turning while it is already
        // running.
        if(!banner.isTurning())
            banner.startTurning(turnInterval);
    }


    private void handleBannerClick(ListModel.Banner banner) {
        if(banner!= null){
            // Clears the shared static ListState.autoRefresh flag before the banner's action runs.
            ListState.autoRefresh = false;
            ActionHelper.handleAction(context,banner.actiontype,banner.actionvalue);
        }
    }

}
