/*
 * Stand-in for DanmakuFlameMaster's parser.android.BiliDanmukuParser: reads the XML danmaku format,
 * <i><d p="time in s,type,text size,colour,...">text</d>...</i>, into a danmaku set.
 */
package master.flame.danmaku.danmaku.parser.android;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        Danmakus result = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof InputStream)) {
            return result;
        }
        DanmakuContext context = mContext != null ? mContext : DanmakuContext.create();
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse((InputStream) data)
                    .getElementsByTagName("d");
            for (int i = 0; i < items.getLength(); i++) {
                Element d = (Element) items.item(i);
                String[] p = d.getAttribute("p").split(",");
                if (p.length < 4) {
                    continue;
                }
                BaseDanmaku item = context.mDanmakuFactory.createDanmaku(Integer.parseInt(p[1].trim()), context);
                if (item == null) {
                    continue;
                }
                item.setTime((long) (Float.parseFloat(p[0].trim()) * 1000));
                item.textSize = Float.parseFloat(p[2].trim());
                item.textColor = (int) (0xFF000000L | Long.parseLong(p[3].trim()));
                item.text = d.getTextContent();
                result.addItem(item);
            }
        } catch (Exception e) {
            // A stream that is not this XML format gives the items read so far.
        }
        return result;
    }
}
