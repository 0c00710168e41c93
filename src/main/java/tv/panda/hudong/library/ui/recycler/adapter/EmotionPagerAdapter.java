/*
 * Pages a table of emotion entries into grids for a ViewPager. Each page takes up to 17 rows of
 * the table read at construction, decodes each row's image from the "face/" assets, and lays the
 * images out in a 6-column by 3-row GridLayout. A back button is pinned to the last cell. Tapping
 * an image passes its whole row to the listener's onEmotionClick, and tapping the back cell calls
 * onBackClick.
 */
package tv.panda.hudong.library.ui.recycler.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.utils.Utils;

public class EmotionPagerAdapter extends PagerAdapter {

    private OnBackClickListener mOnBackClickListener;
    /**
     * Each row holds an asset file name at index 0 and a second value at index 1. The full row is
     * what onEmotionClick receives.
     */
    private String[][] face_big;

    /**
     * An orientation of 1 sizes the cells from half the screen width. Any other value uses the
     * width held by RoomInfoHelper.
     */
    private int orientation = 0;

    public EmotionPagerAdapter(OnBackClickListener onBackClickListener,int orientation) {
        this.mOnBackClickListener = onBackClickListener;
        face_big = EmotionHelper.getInstance().getFace_big();
        this.orientation = orientation;
    }

    public EmotionPagerAdapter(OnBackClickListener onBackClickListener) {
        this(onBackClickListener, 0);
    }


    @Override
    public int getCount() {
        // 17 emotions per page, the 18th cell holds the back button
        return face_big.length / 17 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout gridLayout = new GridLayout(container.getContext());
        String[][] faces = null;
        int parentWidth = 0;
        if (orientation == 1) {
            parentWidth = Utils.getScreenWidth(container.getContext()) / 2;
        } else {
            parentWidth = RoomInfoHelper.getInstance().getScreenWidth();
        }
        int panelHeight = container.getContext().getResources().getDimensionPixelSize(R.dimen.emotion_panel_height);
        // Every page but the last takes exactly 17 rows. The last takes whatever remains. With 40
        // rows there are 40/17+1 = 3 pages: the slices are 0–16 and 17–33, and page 2 gets rows
        // 34–39. With 34 rows, page 2 gets an empty slice and shows only the back button.
        if (position < getCount() - 1) {
            faces = Arrays.copyOfRange(face_big, position * 17, (position + 1) * 17);
        } else {
            faces = Arrays.copyOfRange(face_big, position * 17, face_big.length);
        }
        if (faces.length > 0) {
            for (int i = 0; i < faces.length; i++) {
                String[] item = faces[i];
                String filename = "face/" + item[0];
                String key = item[1];
                try {
                    Bitmap bitmap;
                    // Try-with-resources closes the stream after decoding. An IOException from
                    // open or close is caught below and skips this cell only. The cell's grid slot
                    // still comes from i, so later images keep their positions.
                    try (InputStream in = container.getContext().getAssets().open(filename)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    final ImageView imageView = new ImageView(container.getContext());
                    imageView.setOnClickListener(v -> {
                        if (null != mOnBackClickListener) {
                            mOnBackClickListener.onEmotionClick(item);
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageBitmap(bitmap);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // Cells split the width into six and the panel height into three, using
                    // integer division. A 1080-pixel width gives cells 180 pixels wide.
                    params.width = parentWidth / 6;
                    params.height = panelHeight / 3;

                    // Slot i fills the grid row by row. For example, i = 16 lands on row 2, column
                    // 4. Slots 0–16 therefore never reach row 2, column 5, which is kept for the
                    // back button.
                    int rowIndex = i / 6;
                    int columnIndex = i % 6;
                    params.rowSpec = GridLayout.spec(rowIndex);
                    params.columnSpec = GridLayout.spec(columnIndex);
                    gridLayout.addView(imageView, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = parentWidth / 6;
        params.height = panelHeight / 3;
        int rowIndex = 2;
        int columnIndex = 5;
        params.rowSpec = GridLayout.spec(rowIndex);
        params.columnSpec = GridLayout.spec(columnIndex);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.xy_sl_emotion_back);
        // The child specs already name explicit cells, and the counts fix the grid at 6 by 3,
        // matching the 18 cells.
        gridLayout.setColumnCount(6);
        gridLayout.setRowCount(3);
        gridLayout.addView(imageView, params);
        imageView.setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onBackClick();
            }
        });
        ViewPager.LayoutParams viewPagerParams = new ViewPager.LayoutParams();
        viewPagerParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        viewPagerParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        // The grid is both added to the pager and returned. isViewFromObject compares the returned
        // object to the view by identity, and destroyItem casts it back to a View to remove it.
        container.addView(gridLayout, viewPagerParams);
        return gridLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnBackClickListener {
        void onEmotionClick(String[] path);
        void onBackClick();
    }

}
