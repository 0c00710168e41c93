package com.pridatra.videoliveplatform.room.view.extend.hostInfo;

import android.view.View;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The host's album row: an album with photos shows its latest photo, not the none text. */
@RunWith(RobolectricTestRunner.class)
public class HostAlbumInfoLayoutTest {

    @Test
    public void anAlbumWithPhotosShowsItsLatestPhoto() {
        HostAlbumInfoLayout album = new HostAlbumInfoLayout(RuntimeEnvironment.getApplication());
        album.setmHostAlbumPhotoCount(3);
        album.setmIvhostLatestPhoto("");
        assertEquals(View.VISIBLE, album.findViewById(R.id.iv_host_avatar).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.tv_host_album_photo_none).getVisibility());
    }
}
