package cn.com.dalsano.zalrivik.norvarex.view.pic;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interfaces.ClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of pictures, one per image url; a tap on a page hands its url to the item listener.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<String> mUrls = new ArrayList<>();
    private ClickCallback mOnItemClickListener;

    public void setOnItemClickListener(ClickCallback listener) {
        mOnItemClickListener = listener;
    }

    public void addData(String url) {
        mUrls.add(url);
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String url = mUrls.get(position);
        NorvarexImageView imageView = new NorvarexImageView(container.getContext());
        imageView.loadImage(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(url);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
