package com.pridatra.videoliveplatform.group.picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The picture browser's cache of downloaded pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureUtilsTest {

    /** Guards the mend of PictureUtils: two pictures whose addresses end in the same file name are cached apart. */
    @Test
    public void aCachedPictureIsNotTakenForAnotherOfTheSameFileName() throws Exception {
        String first = "http://img.streaming.example/album/5001/1.jpg";
        String second = "http://img.streaming.example/album/5002/1.jpg";
        FileOutputStream out = new FileOutputStream(new File(PictureUtils.getCachePath(first)));
        out.write(1);
        out.close();

        assertTrue(PictureUtils.isCached(first));
        assertFalse(PictureUtils.isCached(second));
    }
}
