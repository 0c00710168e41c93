/*
 * Reads a filter or beauty config from the app's assets on an IO thread and delivers the parsed
 * FilterData to the given observer on the main thread. Both loaders parse with
 * FilterData.parseFromJson. The filter loader also copies each model's file from assets into an
 * app-specific external folder and records that folder in filterDirPath before emitting. An
 * exception thrown while opening or parsing the asset reaches the observer's onError instead of
 * onNext.
 */
package tv.panda.live.panda.stream.views.beautySetting;

import android.content.Context;
import android.util.JsonReader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import tv.panda.live.util.ModelFileCopier;

public class FilterLoader {
    /**
     * 从assets目录加载滤镜配置模型
     */
    public void loadFilterConfig(final Context context, Observer<FilterData> observer) {
        Observable.create(new ObservableOnSubscribe<FilterData>() {
            @Override
            public void subscribe(ObservableEmitter<FilterData> emitter) throws Exception {
                InputStream stream = context.getApplicationContext().getAssets().open("filter_conf.json");
                FilterData filterData = new FilterData();
                JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
                filterData.parseFromJson(reader);
                reader.close();

                // Copying happens before emitting, so filterDirPath is already set when the
                // observer receives the data.
                copyFilterResources(context, filterData);
                emitter.onNext(filterData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void loadBeautyConfig(final Context context, Observer<FilterData> observer) {
        Observable.create(new ObservableOnSubscribe<FilterData>() {
            @Override
            public void subscribe(ObservableEmitter<FilterData> emitter) throws Exception {
                // Beauty items have no model files, so this path parses the config and emits it
                // without copying anything.
                InputStream stream = context.getApplicationContext().getAssets().open("beauty_conf.json");
                FilterData filterData = new FilterData();
                JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
                filterData.parseFromJson(reader);
                reader.close();

                emitter.onNext(filterData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * 拷贝滤镜资源文件到本地
     */
    private void copyFilterResources(Context context, FilterData filterData) {
        // Null when external storage is unavailable; in that case nothing is copied and
        // filterDirPath stays empty.
        String filtPath = getExternalPath(context, "filter");
        if (filtPath == null) {
            return;
        }
        File filterDir = new File(filtPath);
        // If something that is not a directory already has this name, it is removed so the folder
        // can be created in its place.
        if (!filterDir.exists()) {
            filterDir.mkdir();
        } else if (!filterDir.isDirectory()) {
            filterDir.delete();
            filterDir.mkdir();
        }

        filterData.filterDirPath = filtPath;

        //拷贝文件
        for (FilterData.FilterModel item : filterData.filterModels) {
            // Each source is "filters/" plus the model file name, and the target keeps the same
            // name inside the folder, for example ".../filter/filter_style_white.model".
            ModelFileCopier.copy(context, "filters/" + item.getModelFileName(), filtPath + File.separator + item.getModelFileName(), false);
        }
    }

    /**
     * 获取外部存储路径
     */
    private String getExternalPath(Context context, String folderName) {
        // Builds a sub-folder path under getExternalFilesDir(null), for example
        // ".../files/filter". The folder itself is not created here.
        String dirPath = null;
        File file = context.getApplicationContext().getExternalFilesDir(null);
        if (file != null) {
            dirPath = file.getAbsolutePath() + File.separator + folderName;
        }
        return dirPath;
    }
}
