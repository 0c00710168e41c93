/*
 * Holds two lists of rule strings whose JSON keys are opaque identifiers, exposed through getters
 * and setters.
 */
package tv.panda.hudong.library.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeadlineRule {

    /**
     * Gson maps these fixed JSON keys onto readable field names.
     */
    @SerializedName("5b178a9985d0c616f0597232")
    private List<String> xyList;   //星颜规则列表数据

    @SerializedName("5b17be5e85d0c63b1f593a42")
    private List<String> xxList;    //新星规则列表数据

    public List<String> getXyList() {
        return xyList;
    }

    public void setXyList(List<String> xyList) {
        this.xyList = xyList;
    }

    public List<String> getXxList() {
        return xxList;
    }

    public void setXxList(List<String> xxList) {
        this.xxList = xxList;
    }
}
