package com.pridatra.videoliveplatform.giftdisplay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;

/** A package gift's banner shows its streamer texts. */
@RunWith(RobolectricTestRunner.class)
public class GiftBannerHelperTest {

    /** Guards the mend of GiftBannerHelper: a local text's colour written without '#' is read as the other texts' colours are. */
    @Test
    public void aLocalTextWithAColourWithoutHashShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = LayoutInflater.from(activity).inflate(R.layout.layout_common_gift_banner, null, false);
        PackageGoodsImageInfo.PackageGoodsImage image = new PackageGoodsImageInfo.PackageGoodsImage();
        PackageGoodsImageInfo.Text text = new PackageGoodsImageInfo.Text();
        text.type = "localText";
        text.content = "sent a rocket";
        text.color = "FF0000";
        image.streamer.textList.add(text);

        GiftBannerHelper.bindGiftBanner((AppServices) activity.getApplicationContext(), activity, image, new GiftBroadcastInfo(), banner);

        assertEquals("sent a rocket ", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
    }
}
