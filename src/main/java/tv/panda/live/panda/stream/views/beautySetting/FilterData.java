/*
 * Holds the list of filter or beauty items parsed from a JSON config, plus the folder the filter
 * model files were copied to. parseFromJson fills filterModels from the config's "data" array.
 * Each FilterModel then derives its model file name and drawable ids from its type string, looking
 * up the drawables by name and caching the id. The adapters read the display name, icons and
 * selected flag, and the settings screen toggles selected and uses rbi to persist the choice.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.content.Context;
import android.content.res.Resources;
import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜数据
 */
public class FilterData {
    /**
     * Stays empty unless the loader copies the filter files, which sets it to their folder.
     */
    public String filterDirPath = "";
    public List<FilterModel> filterModels;

    public FilterData() {
        this.filterModels = new ArrayList<>();
    }

    /**
     * Expects a top-level object; keys other than "data" are skipped. Each element of "data"
     * becomes one model, appended in order. A model is added to the list before its fields are
     * read, so any key missing from an element leaves that field at its default. Known keys are
     * read with nextString, so their values must be strings or numbers.
     */
    public void parseFromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("data".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    FilterModel model = new FilterModel();
                    filterModels.add(model);
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String itemName = reader.nextName();
                        if ("cname".equals(itemName)) {
                            model.displayName = reader.nextString();
                        } else if ("rbi".equals(itemName)) {
                            model.rbi = reader.nextString();
                        } else if("type".equals(itemName)) {
                            model.type = reader.nextString();
                        } else if ("support_soft_encode".equals(itemName)) {
                            model.supportSoftEncode = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * 单个滤镜类。注：该类对应的对象传递给adapter并与RecyclerView一起使用
     */
    public static class FilterModel {
        private String fileNamePrefix = "filter_style_";
        private String fileNameSuffix = ".model";

        //model显示的名称
        public String displayName = "";
        //用于保存和恢复选中滤镜的标识
        public String rbi = "";
        //滤镜类型
        public String type = "";
        //进度
        public int progress = 0;

        public int normalIconRes = 0;
        public int selectIconRes = 0;
        //是否被选中
        public boolean selected = false;
        /** 是否支持软编，"1"表示支持 */
        public String supportSoftEncode = "1";

        /**
         * 是否支持软编
         */
        public boolean isSupportSoftEncode() {
            // Any value other than exactly "1", including an empty string, counts as unsupported.
            return "1".equals(supportSoftEncode);
        }

        public void setSelected(boolean state) {
            selected = state;
        }

        //获取name
        public String getModelFileName() {
            // Built from the type, for example type "white" gives "filter_style_white.model". The
            // loader uses the same name for both the asset source and the copied file.
            return fileNamePrefix.concat(type).concat(fileNameSuffix);
        }

        /**
         * getIdentifier returns 0 when no drawable matches, and 0 is not cached. A missing icon is
         * therefore looked up again on the next call.
         */
        public int getNormalIconRes(Context context) {
            if (normalIconRes <= 0) {
                Resources resources = context.getResources();
                normalIconRes = resources.getIdentifier("pl_libpanda_" + type + "_normal", "drawable", context.getPackageName());
            }
            return normalIconRes;
        }

        public int getSelectIconRes(Context context) {
            if (selectIconRes <= 0) {
                Resources resources = context.getResources();
                selectIconRes = resources.getIdentifier("pl_libpanda_" + type + "_select", "drawable", context.getPackageName());
            }
            return selectIconRes;
        }

        /**
         * Filter thumbnails are looked up by the name "pl_libpanda_filter_" plus the type, and the
         * result is cached in normalIconRes, the same field that getNormalIconRes fills.
         */
        public int getFilterIconRes(Context context) {
            if(normalIconRes <= 0) {
                Resources resources = context.getResources();
                normalIconRes = resources.getIdentifier("pl_libpanda_filter_" + type, "drawable", context.getPackageName());
            }

            return normalIconRes;
        }
    }
}
