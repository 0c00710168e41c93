/*
 * Adapts a list of SectionPhoto entries, each either a section header or a photo, for a sectioned
 * grid. Alongside them it keeps a flat list of just the photos in display order. That flat list is
 * rebuilt from the adapter data on construction and on setNewData, and extended by addData with a
 * collection. The hosting fragment reads it for photo counts, to open the photo viewer, and to
 * patch comment and bamboo totals in place.
 */
package com.pridatra.videoliveplatform.album.view.adapter;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.data.model.Photo;
import com.pridatra.videoliveplatform.album.data.model.SectionPhoto;
import com.pridatra.videoliveplatform.album.view.layout.PhotoThumbnailLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumSectionAdapter extends BaseSectionQuickAdapter {

    private List<Photo> photos = new ArrayList<>();

    public AlbumSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        photos.clear();
        // Every data element must be a SectionPhoto. Headers and entries without a photo are left
        // out of the flat list.
        for (Object object : mData) {
            SectionPhoto sectionPhoto = (SectionPhoto) object;
            if (!sectionPhoto.isHeader && sectionPhoto.t != null) {
                photos.add(sectionPhoto.t);
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertSectionHeader(helper, (SectionPhoto) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertPhoto(helper, (SectionPhoto) item);
    }

    /**
     * These binders are protected so a subclass can change how headers and photo cells are filled.
     */
    protected void convertSectionHeader(BaseViewHolder helper, SectionPhoto item) {
        helper.setText(R.id.tv_album_section_header, item.header);
    }

    protected void convertPhoto(BaseViewHolder helper, SectionPhoto item) {
        Photo photo = item.t;
        PhotoThumbnailLayout layout = helper.getView(R.id.layout_photo_thumbnail);
        layout.setPhoto(photo);
    }

    @Override
    public void setData(@IntRange(from = 0L) int index, @NonNull Object data) {
        setDataAt(index, (SectionPhoto) data);
    }

    public void setDataAt(@IntRange(from = 0L) int index, @NonNull SectionPhoto data) {
    }


    @Override
    public void setNewData(@Nullable List data) {
        super.setNewData(data);
        photos.clear();
        for (Object object : mData) {
            SectionPhoto sectionPhoto = (SectionPhoto) object;
            if (!sectionPhoto.isHeader && sectionPhoto.t != null) {
                photos.add(sectionPhoto.t);
            }
        }
    }

    @Override
    public void addData(@IntRange(from = 0L) int position, @NonNull Object data) {
        addDataAt(position, (SectionPhoto) data);
    }

    @Override
    public void addData(@NonNull Object data) {
        addPhoto((SectionPhoto) data);
    }

    public void addDataAt(@IntRange(from = 0L) int position, @NonNull SectionPhoto data) {
    }

    @Override
    public void addData(@IntRange(from = 0L) int position, @NonNull Collection newData) {
    }

    public void addPhoto(@NonNull SectionPhoto data) {
    }

    @Override
    public void addData(@NonNull Collection newData) {
        // A page that continues the last section would repeat its header, so a leading header
        // whose text equals the last entry's header is dropped first. The drop removes from
        // newData in place, so newData must be a mutable List.
        if (mData.size() > 0) {
            SectionPhoto lastSectionPhoto = (SectionPhoto) mData.get(mData.size() - 1);
            if (newData != null && newData.size() > 0) {
                SectionPhoto newSectionPhoto = (SectionPhoto) ((List) newData).get(0);
                if (newSectionPhoto.isHeader && lastSectionPhoto.header.equals(newSectionPhoto.header)) {
                    ((List) newData).remove(0);
                }
            }
        }

        // Photos are appended to the flat list in the same order they are added to the adapter,
        // which keeps both lists aligned.
        if (newData != null) {
            for (Object o : newData) {
                SectionPhoto sectionPhoto = (SectionPhoto) o;
                if (!sectionPhoto.isHeader && sectionPhoto.t != null) {
                    photos.add(sectionPhoto.t);
                }
            }
        }

        super.addData(newData);
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /**
     * Returns the adapter's own list, not a copy. The same object is cleared and refilled on
     * setNewData, so a caller holding it sees every later change.
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
