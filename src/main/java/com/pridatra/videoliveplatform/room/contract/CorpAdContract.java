/*
 * Links a presenter that takes CorpAdData through loadCorpAd with a view that receives ad images
 * as a list of Bitmaps.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.graphics.Bitmap;

import com.pridatra.videoliveplatform.model.room.CorpAdData;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;

import java.util.List;

import tv.panda.core.mvp.view.MvpView;

public class CorpAdContract {
    public interface CorpAdView extends MvpView {
        void showAdImages(List<Bitmap> imageList);
    }

    public static abstract class CorpAdPresenter extends BaseRoomInfoPresenter<CorpAdView> {
        public abstract void loadCorpAd(CorpAdData corpAdData);
    }
}
