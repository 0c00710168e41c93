/*
 * Builds a ManguoBean from a side-bar JSON object, including its button, its image-only covers
 * (through ParseCoverUtil) and the cover-link and button monitor URL lists. The class is
 * package-private and is called by ParseAdsBallUtil for both top-level and per-text side bars.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Btn;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;

import org.json.JSONObject;

class ParseManguoBeanUtil {

    /**
     * Never returns null. A null argument throws on the first read, the exception is swallowed,
     * and an empty ManguoBean comes back. Note that "textDescription" fills textDesc.
     */
    static ManguoBean parseManguo(JSONObject json) {

        ManguoBean manguoBean = new ManguoBean();
        try {
            manguoBean.style = json.optInt("style");
            manguoBean.title = json.optString("title");
            manguoBean.icon = json.optString("icon");
            manguoBean.coverLink = json.optString("coverLink");
            manguoBean.themeColor = json.optInt("themeColor");
            manguoBean.textTitle = json.optString("textTitle");
            manguoBean.textDesc = json.optString("textDescription");
            manguoBean.needPraised = json.optBoolean("needPraised");
            manguoBean.btn = parseManguoBtn(json.optJSONObject("btn"));

            manguoBean.covers = ParseCoverUtil.parseData(json.optJSONArray("cover"));

            manguoBean.coverMonitors = ParseMonitorUtil.jsonMonitors(json.optJSONArray("coverLinkMonitorUrl"));
            manguoBean.btnMonitors = ParseMonitorUtil.jsonMonitors(json.optJSONArray("linkBtnMonitorUrl"));
        } catch (Exception e) {
        }
        return manguoBean;
    }

    /**
     * A missing "btn" object likewise yields an empty Btn rather than null.
     */
    private static Btn parseManguoBtn(JSONObject json) {
        Btn btn = new Btn();

        try {
            btn.content = json.optString("content");
            btn.link = json.optString("link");
        } catch (Exception e) {
        }

        return btn;
    }
}
