/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the filters applied to the camera image (by type id). */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<>();
    private ImgFilterBase.OnErrorListener errorListener;

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
        errorListener = listener;
    }

    /** Installs the filter of the given type in place of the current ones. */
    public void setFilter(GLRender render, int type) {
        filters.clear();
        filters.add(new ImgFilterBase());
    }

    public List<ImgFilterBase> getFilter() {
        return new ArrayList<>(filters);
    }
}
