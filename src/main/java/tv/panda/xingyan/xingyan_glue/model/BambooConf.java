/*
 * Bamboo config holder. Gson maps the JSON key "default" to defaultX because default is a Java
 * keyword.
 */
package tv.panda.xingyan.xingyan_glue.model;

import com.google.gson.annotations.SerializedName;

public class BambooConf {
    /**
     * default : 0
     * experience : 0
     */
    @SerializedName("default")
    public String defaultX;
    public String img;
    public String small_img;
    public String experience;

}
