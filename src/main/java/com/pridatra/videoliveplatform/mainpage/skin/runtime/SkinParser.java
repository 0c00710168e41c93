/*
 * Reads a skin XML description from a stream into a SkinConfig using an XmlPullParser. It walks
 * every parser event. When a start tag's name matches a known element, that element's attributes
 * are copied into the matching section of the config; unknown tags, end tags and text are ignored.
 * Nesting is never checked, so an element is recognised wherever it appears. Any exception during
 * parsing makes the whole result null.
 */
package com.pridatra.videoliveplatform.mainpage.skin.runtime;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.pridatra.videoliveplatform.mainpage.skin.model.SkinConfig;

/**
 * Skin feature, configs parser
 */
public class SkinParser {

    /**
     * Returns null on any read or parse failure; the stream is not closed here, so the caller must
     * close it.
     */
    public static SkinConfig parseSkinConfig(InputStream is) {
        // Stays null until START_DOCUMENT, which a pull parser reports first after setInput, so
        // the tag branches have an object to fill.
        SkinConfig skin = null;
        XmlPullParserFactory mXmlPullParserFactory = null;
        // 获得有关xml解析的设置工厂
        try {
            mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            // 创建解析xml的类
            XmlPullParser parser = mXmlPullParserFactory.newPullParser();
            // 设置输入流
            parser.setInput(is, "utf-8");
            // 1:获得开始标签xml文档的开头(产生的是0)
            int type = parser.getEventType();
            // 2:不是xml文档的结尾就执行循环(产生的是1)
            while (type != XmlPullParser.END_DOCUMENT) {
                // Only START_DOCUMENT and START_TAG do any work; TEXT and any other event returned
                // by next match no case and are skipped.
                switch (type) {
                    // 2.1:startDocument
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh SkinConfig is built per document. If any section the branches
                        // below write into is null, the resulting NullPointerException is caught
                        // below and the result becomes null.
                        skin = new SkinConfig();
                        break;
                    // 2.2:startTag标签(产生的是2)
                    case XmlPullParser.START_TAG:
                        // Names are compared exactly and with case, so home_tab and home are
                        // separate elements.
                        if (parser.getName().equals("search")) {
                            // getAttributeValue with an empty namespace looks up an unprefixed
                            // attribute and returns null when it is absent; that null is passed to
                            // the setter as it is.
                            String background = parser.getAttributeValue("", "search_icon");
                            String text_color = parser.getAttributeValue("", "text_color");
                            // Setters overwrite, so if an element appears twice, the later
                            // attribute values win.
                            skin.search.setSearchIcon(background);
                            skin.search.setTextColor(text_color);
                        } else if (parser.getName().equals("sidebar")) {
                            String background = parser.getAttributeValue("", "background");
                            skin.sidebar.setBackground(background);
                        } else if (parser.getName().equals("home_tab")) {
                            String background = parser.getAttributeValue("", "background");
                            String text_color = parser.getAttributeValue("", "text_color");
                            String text_color_sel = parser.getAttributeValue("", "text_color_sel");
                            skin.homeTab.setBackground(background);
                            skin.homeTab.setTextColor(text_color);
                            skin.homeTab.setTextColorSel(text_color_sel);
                        } else if (parser.getName().equals("game_tab")) {
                            String background = parser.getAttributeValue("", "background");
                            String text_color = parser.getAttributeValue("", "text_color");
                            String text_color_sel = parser.getAttributeValue("", "text_color_sel");
                            skin.gameTab.setBackground(background);
                            skin.gameTab.setTextColor(text_color);
                            skin.gameTab.setTextColorSel(text_color_sel);
                        } else if (parser.getName().equals("fun_tab")) {
                            String background = parser.getAttributeValue("", "background");
                            String text_color = parser.getAttributeValue("", "text_color");
                            String text_color_sel = parser.getAttributeValue("", "text_color_sel");
                            skin.funTab.setBackground(background);
                            skin.funTab.setTextColor(text_color);
                            skin.funTab.setTextColorSel(text_color_sel);
                        } else if (parser.getName().equals("follow_tab")) {
                            String background = parser.getAttributeValue("", "background");
                            String text_color = parser.getAttributeValue("", "text_color");
                            String text_color_sel = parser.getAttributeValue("", "text_color_sel");
                            skin.followTab.setBackground(background);
                            skin.followTab.setTextColor(text_color);
                            skin.followTab.setTextColorSel(text_color_sel);
                        } else if (parser.getName().equals("onboard")) {
                            String bg_small = parser.getAttributeValue("", "bg_small");
                            String bg_big = parser.getAttributeValue("", "bg_big");
                            String text_color = parser.getAttributeValue("", "text_color");
                            skin.onboard.setBgSmall(bg_small);
                            skin.onboard.setBgBig(bg_big);
                            skin.onboard.setTextColor(text_color);
                        } else if (parser.getName().equals("item")) {
                            SkinConfig.ItemSkin item = new SkinConfig.ItemSkin();
                            String pendant = parser.getAttributeValue("", "pendant");
                            item.setPendant(pendant);
                            // Items always go into onboard.items, even when the item tag is not
                            // inside onboard.
                            skin.onboard.items.add(item);
                        } else if (parser.getName().equals("tabhost")) {
                            String background = parser.getAttributeValue("", "background");
                            String text_color = parser.getAttributeValue("", "text_color");
                            String text_color_sel = parser.getAttributeValue("", "text_color_sel");
                            skin.tabhost.setBackground(background);
                            skin.tabhost.setTextColor(text_color);
                            skin.tabhost.setTextColorSel(text_color_sel);
                        } else if (parser.getName().equals("home")) {
                            String icon = parser.getAttributeValue("", "icon");
                            String icon_sel = parser.getAttributeValue("", "icon_sel");
                            skin.home.setIcon(icon);
                            skin.home.setIconSel(icon_sel);
                        } else if (parser.getName().equals("game")) {
                            String icon = parser.getAttributeValue("", "icon");
                            String icon_sel = parser.getAttributeValue("", "icon_sel");
                            skin.game.setIcon(icon);
                            skin.game.setIconSel(icon_sel);
                        } else if (parser.getName().equals("xingyan")) {
                            String icon = parser.getAttributeValue("", "icon");
                            String icon_sel = parser.getAttributeValue("", "icon_sel");
                            skin.xingyan.setIcon(icon);
                            skin.xingyan.setIconSel(icon_sel);
                        } else if (parser.getName().equals("fun")) {
                            String icon = parser.getAttributeValue("", "icon");
                            String icon_sel = parser.getAttributeValue("", "icon_sel");
                            skin.fun.setIcon(icon);
                            skin.fun.setIconSel(icon_sel);
                        } else if (parser.getName().equals("follow")) {
                            String icon = parser.getAttributeValue("", "icon");
                            String icon_sel = parser.getAttributeValue("", "icon_sel");
                            skin.follow.setIcon(icon);
                            skin.follow.setIconSel(icon_sel);
                        } else if (parser.getName().equals("top_tab_entry")) {
                            String text_color = parser.getAttributeValue("", "text_color");
                            String sub_text_color = parser.getAttributeValue("", "sub_text_color");
                            skin.textColor.setTextColor(text_color);
                            skin.textColor.setSubTextColor(sub_text_color);
                        }
                        break;
                    // 2.3:endTag标签(产生的是3)
                    case XmlPullParser.END_TAG:
                        // End tags have nothing to copy.
                        break;
                }
                // 2.4:获得下一个标签(如果任务没有解析完,继续while循环)
                type = parser.next();
            }// 3:(while)解析完毕(走到这里解析就结束了)
        } catch (Exception e) {
            // A partly filled config is discarded: an error after several tags have been read
            // still returns null, not the partial data.
            e.printStackTrace();
            skin = null;
        }
        return skin;
    }
}
