/*
 * Pairs a response's authseq string with its parsed sticker list.
 */
package tv.panda.live.biz.bean.download;

import java.util.List;

public class StickerGroup {
    public String authSeq;
    public List<StickerEntity> stickers;
}
