/*
 * A list row that is either a header with a group label or a photo row that also keeps its group's
 * label.
 */
package com.pridatra.videoliveplatform.album.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionPhoto extends SectionEntity<Photo> {
    public SectionPhoto(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionPhoto(Photo photo, String header) {
        super(photo);
        // PhotoSectionList compares this label to decide when a new header row is needed.
        this.header = header;
    }
}
