/*
 * Holds one module of the config list: its name, version (JSON key "ver"), package md5 and CDN
 * link, plus Resource entries by key. Equality and hash use name alone, so two entries with the
 * same name are equal whatever their version; two null names are also equal.
 */
package tv.panda.hybrid.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 依据项目名称来管理
 */

public class Module {
    //唯一标识
    public String name;
    //版本信息
    @SerializedName("ver")
    public String version;
    //压缩包md5
    public String md5;
    //cdn链接
    public String cdn;
    /**
     * Gson skips this map in both directions only when built with
     * excludeFieldsWithoutExposeAnnotation.
     */
    @Expose(deserialize = false, serialize = false)
    HashMap<String, Resource> resourceList = new HashMap<>();


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Module module = (Module) o;

        return name != null ? name.equals(module.name) : module.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Module{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", cdn='" + cdn + '\'' +
                ", resourceList=" + resourceList +
                '}';
    }
}
