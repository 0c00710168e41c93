/*
 * Serializable page of video items. items starts null and the three counters start at 0.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import java.io.Serializable;
import java.util.List;

public class VideoList implements Serializable {
    public int      total   = 0;
    public long     view    = 0;
    public long     bamboo  = 0;

    public List<VideoItem> items;
}
