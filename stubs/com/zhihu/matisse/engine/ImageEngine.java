package com.zhihu.matisse.engine;

/** Stand-in for Matisse's ImageEngine: what loads the picker's thumbnails. */
public interface ImageEngine {
}
