/*
 * Builds a floating landscape panel, 563x185 dp and first centred, that holds a 205x185 dp content
 * box at a 179 dp left margin, plus two hidden detail views. The content box holds the anchor list
 * and a 30x70 dp control strip pinned to its top-right corner. A long press on a list item shows
 * one of the detail views, on the side picked from where the panel sits, and any touch release
 * hides both. Dragging the control strip moves the whole panel. The move is clamped to the screen
 * size saved at construction, and the final position is written into the panel's margins.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.utils.DisplayUtil;

public class LandscapeAnchorView extends FrameLayout{

    private LandscapeAnchorListView listView;
    private LanscapeCotrolView controllView;
    private FrameLayout contentView;
    private FrameLayout.LayoutParams rootParams;
    private FrameLayout.LayoutParams contentViewParams;
    private FrameLayout.LayoutParams controlViewParams;
    private Context context;
    private ItemDetailView leftDetailView;
    private ItemDetailView rightDetailView;

    /**
     * Screen size seen in landscape terms, with the longer side as width. These values bound the
     * drag and decide which detail view a long press shows.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Untyped entry point. Any argument that is not an AnchorBean throws ClassCastException here.
     */
    public void bindData(Object c){
        bindData((AnchorBean)c);
    }

    public LandscapeAnchorView(Context context) {
        super(context);
        this.context = context;
        setParams();

        initContextView();
        initDetailView();
        addView(contentView);
        int dW = DisplayUtil.getScreenWidth(context);
        int dH = DisplayUtil.getScreenHeight(context);
        // For example, a 1080x2340 screen gives videoWidth 2340 and videoHeight 1080, whatever the
        // orientation at construction.
        this.videoWidth = Math.max(dW,dH);
        this.videoHeight = Math.min(dW,dH);
    }

    public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
        listView.setNorvarexLivelistener(norvarexLivelistener);
    }

    public void setOnCloseListener(CloseCallback onCloseListener){
        this.controllView.setOnCloseListener(onCloseListener);
    }


    public void bindData(AnchorBean a){
        listView.bindData(a);
    }

    private void initContextView(){
        contentView = new FrameLayout(context);
        int w = DisplayUtil.dpToPx(context,205);
        int h = DisplayUtil.dpToPx(context,185);
        contentViewParams = new FrameLayout.LayoutParams(w,h);
        contentViewParams.leftMargin = DisplayUtil.dpToPx(context,179);
        contentView.setLayoutParams(contentViewParams);

        // Both child views are created here, before the addView calls below. The list is added
        // first, so the control strip draws above it.
        initControlView();
        initListView();

        contentView.addView(listView);
        contentView.addView(controllView);
    }

    private void initDetailView(){
        leftDetailView = new ItemDetailView(context);
        leftDetailView.showLeft();
        // Both detail views start GONE. Only showDetail makes one visible, and only one at a time.
        leftDetailView.setVisibility(GONE);

        rightDetailView = new ItemDetailView(context);
        rightDetailView.showRight();
        rightDetailView.setVisibility(GONE);

        // These are added before contentView in the constructor, so the content box draws on top
        // of the detail views.
        addView(leftDetailView);
        addView(rightDetailView);
    }


    private void setParams(){
        int w = DisplayUtil.dpToPx(context,563);
        int h = DisplayUtil.dpToPx(context,185);
        rootParams = new FrameLayout.LayoutParams(w,h);
        // The gravity centres the panel only until the first drag. After that, updateDragLocation
        // clears it so the margins take effect.
        rootParams.gravity = Gravity.CENTER;
        setLayoutParams(rootParams);
    }

    private void initListView(){
        listView = new LandscapeAnchorListView(context);
        listView.updateParams(DisplayUtil.dpToPx(context,38));
        listView.setOnItemLongPressedListener(new LandscapeAnchorListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AnchorResultBean a) {
                showDetail(a);
            }
        });

        listView.setTouchActionUpListener(new DragGridView.TouchActionUpListener() {
            @Override
            public void actionUp() {
                hideDetail();
            }
        });
    }

    private void showDetail(AnchorResultBean a){
        // The side is chosen from the panel's left edge plus the detail width, checked against
        // half the screen width. With videoWidth 2340 and a detail width of 600, a left edge of
        // 700 gives 1300 > 1170, so the left view shows. A left edge of 400 gives 1000, so the
        // right view shows.
        if( getLeft() + leftDetailView.getDetailWidth() > videoWidth/2){
            rightDetailView.setVisibility(View.GONE);
            leftDetailView.setVisibility(View.VISIBLE);
            leftDetailView.bindData(a);
        }else{
            rightDetailView.setVisibility(View.VISIBLE);
            leftDetailView.setVisibility(GONE);
            rightDetailView.bindData(a);
        }
    }

    private void hideDetail(){
        rightDetailView.setVisibility(View.GONE);
        leftDetailView.setVisibility(View.GONE);
    }

    private void initControlView(){
        controllView = new LanscapeCotrolView(context);
        controllView.setDragListener(new DragImageView.DragListener() {

            @Override
            public void onDraging(int dx, int dy) {
                // Each edge is shifted by the drag delta, so the panel keeps its size before
                // clamping.
                int newLeft = getLeft()+ dx;
                int newTop = getTop() + dy;
                int newRight = getRight() +dx;
                int newBottom = getBottom() + dy;

                // The panel may hang off the left edge by up to the left detail width. The right
                // edge is then recomputed from the measured width so the size stays the same.
                if(newLeft + leftDetailView.getDetailWidth() < 0){
                    newLeft = -leftDetailView.getDetailWidth();
                    newRight = newLeft + getMeasuredWidth();
                }

                // This mirrors the left clamp: the right edge may pass the screen width by up to
                // the right detail width.
                if( newRight - rightDetailView.getDetailWidth()>videoWidth){
                    newRight = videoWidth + rightDetailView.getDetailWidth();
                    newLeft = newRight - getMeasuredWidth();
                }

                // Vertically the panel must stay fully inside 0..videoHeight. The bottom check
                // runs last, so it wins if the panel is taller than the screen.
                if(newTop < 0){
                    newTop = 0;
                    newBottom = getMeasuredHeight();
                }

                if(newBottom > videoHeight){
                    newBottom = videoHeight;
                    newTop = newBottom - getMeasuredHeight();
                }
                // layout() moves the panel at once, but the next layout pass would move it back.
                // That is why the new position is copied into the margins and the layout params
                // right after.
                layout(newLeft,newTop,newRight,newBottom);
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                updateDragLocation();
            }

            @Override
            public void onDragEnd() {
                // Records the final position when the finger lifts. No clamping is needed, because
                // every onDraging step already clamped.
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
            }

        });

        int w = DisplayUtil.dpToPx(context,30);
        int h = DisplayUtil.dpToPx(context,70);
        controlViewParams = new FrameLayout.LayoutParams(w,h);
        controlViewParams.gravity = Gravity.END | Gravity.TOP;
        // This replaces the control strip's own default params, which have the same 30x70 dp size,
        // and adds the top-right gravity.
        controllView.updateParams(controlViewParams);
    }

    private int lastLeftMargin = 0;
    private int lastTopMargin = 0;
    /**
     * Clearing the gravity to 0 makes the parent FrameLayout place the panel by leftMargin and
     * topMargin from its top-left corner. setLayoutParams then asks for a new layout with those
     * margins.
     */
    private void updateDragLocation(){
        rootParams.leftMargin = lastLeftMargin;
        rootParams.topMargin = lastTopMargin;
        rootParams.gravity = 0;
        setLayoutParams(rootParams);
    }

}
