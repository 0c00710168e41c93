package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Matisse's picker settings. The system picker honours the media types and
 * whether more than one may be picked (the filters are applied to its result); the look (theme,
 * span count, counting, capture) is its own.
 */
public final class SelectionCreator {
    private static WeakReference<Context> lastContext = new WeakReference<>(null);
    private static List<Filter> lastFilters = new ArrayList<>();

    private final Matisse matisse;
    private Set<MimeType> mimeTypes = MimeType.ofImageAndVideo();
    private int maxSelectable = 1;
    final List<Filter> filters = new ArrayList<>();

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    static Context lastContext() {
        return lastContext.get();
    }

    static List<Filter> lastFilters() {
        return lastFilters;
    }

    public SelectionCreator choose(Set<MimeType> types, boolean mediaTypeExclusive) {
        this.mimeTypes = types;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public SelectionCreator spanCount(int count) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    /** Opens the system picker; the activity gets the result under requestCode. */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        lastContext = new WeakReference<Context>(activity.getApplicationContext());
        lastFilters = new ArrayList<>(filters);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.type;
        }
        intent.setType(types.length == 1 ? types[0] : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
