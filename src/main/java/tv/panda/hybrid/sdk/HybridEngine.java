/*
 * Serves hybrid-page resources from module files cached under the app's files directory, and keeps
 * that cache in step with a remote JSON config. A remote tag enters through processUpdate; if it
 * is newer than the stored flag, the config is fetched on the thread pool, modules it drops are
 * deleted, and new or changed modules are downloaded as zips, checked by MD5, unpacked to a temp
 * dir, verified and moved into place. Lookups go through matchUrl, which maps a request URL to a
 * file path using each module's fileinfo.json rules, and createWebResourceResponse then opens that
 * file. The isFileSyncing flag makes lookups return null while files change, and reloadCache drops
 * the in-memory project cache after a sync succeeds. createInstance must run before getInstance,
 * and setHybridHttpClient before any download or config request can happen.
 */
package tv.panda.hybrid.sdk;

import android.util.Pair;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that also acts as the HTTP client's speed listener, so remote tags arrive through
 * processUpdate.
 */
public class HybridEngine implements HybridSpeedListener {
    private static final String TAG = "hybrid_HybridEngine";

    static final String hybridSpeedTag = "X-speed-tag";

    private static final String cacheRootDirName = "hybrid";
    /**
     * Per-module rule file: its "rules" object maps request URLs to paths relative to the module
     * directory, and its "version" is kept on the Module.
     */
    private static final String moduleConfigFileName = "fileinfo.json";

    private static final String configUrl = "https://static.example/speed/speed_conf.json";
    /**
     * Directory under the files dir that holds both the last written project/module config and the
     * flag file with the last applied tag; clearCache deletes it as a whole.
     */
    private static final String configCachePathName = "hybrid_config";
    private static final String configFileName = "hybrid_config_file";
    private static final String flagFileName = "hybrid_config_flag_file";

    /**
     * Only HTML is tested in this class, where it enables matching of a module's entry html file
     * in matchUrl.
     */
    enum ModuleMode {
        NONE, HTML, DYNAMIC
    }

    /**
     * Set once by createInstance; it keeps the Context passed there for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static HybridEngine engine;
    private Context context;

    /**
     * Holds at most two Project objects keyed by name; each Project fills its own module map
     * lazily as URLs are matched.
     */
    private LruCache<String, Project> cache = new LruCache<>(2);

    /**
     * Ensures only one config request runs at a time: processUpdate sets it, and every exit path
     * of processUpdate and executeUpdate clears it.
     */
    private AtomicBoolean isSyncing = new AtomicBoolean(false); //是否正在同步 文件
    /**
     * True while processNewConfig deletes and rewrites module files; matchUrl and cacheVerify back
     * off while it is set.
     */
    private volatile boolean isFileSyncing = false;
    private HybridHttpClient hybridHttpClient;
    /**
     * Starts true so the first matchUrl clears the cache, and is set again after each successful
     * sync so stale rules are not served.
     */
    private AtomicBoolean reloadCache = new AtomicBoolean(true);
    /**
     * Null means the flag file has not been read yet; an empty string means no tag is stored.
     */
    private String localFlag;


    /**
     * Three core threads, up to ten, idle threads dropped after ten seconds, and a queue of ten;
     * with the default policy a task submitted when all of that is full is rejected with an
     * exception.
     */
    private ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 10, 10, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(10));

    private HybridEngine() {
    }

    /**
     * Later calls are ignored, so the first Context passed in stays in use.
     */
    public static void createInstance(Context context) {
        if (engine == null) {
            engine = new HybridEngine();
            engine.context = context;
        }
    }

    public static HybridEngine getInstance() {
        if (engine == null) {
            throw new IllegalStateException(
                    "HybridEngine::createInstance() needs to be called before HybridEngine::getInstance()");
        }
        return engine;
    }

    public HybridSession createSession(String entry) {
        HybridSession session = new HybridSession(this);
        session.initSession(entry);
        return session;
    }

    /**
     * Returns files/hybrid, creating it on first use; a failed mkdir is not reported, and the File
     * is returned either way.
     */
    private File getHybridCacheDir() {
        String path = context.getFilesDir() + File.separator + cacheRootDirName;
        File file = new File(path.trim());
        if (!file.exists()) {
            boolean ret = file.mkdir();
            if (ret) {
                //hybrid 缓存目录 创建成功
            } else {
                //hybrid 缓存目录 创建失败
            }
        }
        return file;
    }


    private File getProjectFile(String projectName) {
        String path = getHybridCacheDir() + File.separator + projectName;
        File f = new File(path);
        return f;
    }

    private File getModuleFile(String projectName, String module) {
        return new File(getProjectFile(projectName), module);
    }

    private File getModuleConfigFile(String projectName, String module) {
        return new File(getModuleFile(projectName, module), moduleConfigFileName);
    }

    /**
     * Returns a path relative to the project directory, or null when the request should go to the
     * network. The module's own rules are tried first, then the project's "common" module, then,
     * in HTML mode, the module's entry page; each candidate must exist on disk and lie inside the
     * cache root.
     */
    String matchUrl(HybridSession session, String projectName, String module, String url) {
        //加载文件中
        if (isFileSyncing) {
            return null;
        }
        // compareAndSet consumes the reload request, so only one caller clears the cache per sync.
        if (this.reloadCache.compareAndSet(true, false)) {
            this.cache.evictAll();
            this.reloadCache.set(false);
        }

        Pair<Project, Module> pair = loadCacheModule(projectName, module);
        if (pair == null || pair.second == null) {
            return null;
        }
        int end = url.indexOf('?');
        if (-1 != end) {
            url = url.substring(0, end);
        }
        Resource rs = pair.second.resourceList.get(url);
        String matchUrl;
        if (rs != null) {
            // For module "live" with rule value "js/a.js" the result is "live/js/a.js", later
            // resolved against the project directory.
            matchUrl = module + File.separator + rs.mapUrl;
            return checkMatchUrl(projectName, matchUrl);
        }
        // Shared resources live in a module literally named "common" in the same project.
        Module commonModule = loadCacheModule(pair.first, "common");
        if (commonModule != null) {
            rs = commonModule.resourceList.get(url);
            if (rs != null) {
                matchUrl = "common" + File.separator + rs.mapUrl;
                return checkMatchUrl(projectName, matchUrl);
            }
        }
        //HTML 业务形态下匹配模块入口 html 文件

        if (HybridEngine.ModuleMode.HTML == session.getModuleMode()) {
            // Entry page lives in the module dir and is named after the last module segment:
            // "live" gives "live/live.html", "room/live" gives "room/live/live.html", and "room/"
            // (nothing after the slash) gives null.
            if (url.endsWith(module + ".html")) {
                String fileName;
                int index = module.lastIndexOf('/');
                if (index != -1) {
                    if (module.length() <= index + 1) {
                        return null;
                    }
                    fileName = module + File.separator + module.substring(index + 1);
                } else {
                    fileName = module + File.separator + module;
                }
                matchUrl = fileName + ".html";
                return checkMatchUrl(projectName, matchUrl);
            }
        }
        return null;
    }

    /**
     * The rule value comes from downloaded data, so the final path is checked both for existence
     * and for staying under the cache root.
     */
    private String checkMatchUrl(String projectName, String matchUrl) {
        String path = getCacheFilePath(projectName, matchUrl);
        File f = new File(path);
        if (!f.exists() || !isInsideDir(getHybridCacheDir(), f)) {
            return null;
        }
        return matchUrl;
    }

    private boolean isInsideDir(File base, File file) {
        try {
            // The trailing separator stops a sibling such as ".../hybrid2/x" from passing as
            // inside ".../hybrid"; canonical paths resolve any ".." steps first. An IOException
            // counts as outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A Project is created and cached only when its directory exists; the returned pair may carry
     * a null module, which the caller treats as no match.
     */
    private Pair<Project, Module> loadCacheModule(String projectName, String module) {
        if (projectName != null) {
            Project project = this.cache.get(projectName);
            if (project == null) {
                File netFile = getProjectFile(projectName);
                if (!netFile.exists()) {
                    return null;
                }
                project = new Project();
                project.name = projectName;
                this.cache.put(projectName, project);
            }
            Module value = loadCacheModule(project, module);
            return new Pair<>(project, value);
        }
        return null;
    }

    /**
     * Modules are created on demand only if their directory exists. Rules load whenever the
     * module's resource map is empty, so a module with no rules rereads its fileinfo.json on each
     * lookup.
     */
    private Module loadCacheModule(Project project, String module) {
        if (module == null) {
            return null;
        }
        Module value = project.moduleList.get(module);
        if (value == null) {
            File netFile = getModuleFile(project.name, module);
            if (!netFile.exists()) {
                return null;
            }
            value = new Module();
            value.name = module;
            project.moduleList.put(module, value);
        }
        if (value.resourceList.isEmpty()) {
            loadResource(project, value);
        }
        return value;
    }

    /**
     * Returns false when fileinfo.json is missing, empty, lacks a "rules" object or is not valid
     * JSON, and true otherwise, even if "rules" has no entries. Each rule's key becomes originUrl
     * and its string value mapUrl.
     */
    private boolean loadResource(Project project, Module module) {

        File configFile = getModuleConfigFile(project.name, module.name);
        if (!configFile.exists()) {
            return false;
        }

        String content = HybridUtils.readFile(configFile);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        JSONObject object;
        try {
            object = new JSONObject(content);
            module.version = object.optString("version");
            JSONObject rulesMap = object.optJSONObject("rules");
            if (rulesMap == null) {
                return false;
            }
            JSONArray array = rulesMap.names();
            if (array == null || array.length() < 1) {
                return true;
            }
            for (int i = 0; i < array.length(); i++) {
                String key = array.optString(i);
                Resource rs = new Resource();
                rs.originUrl = key;
                rs.mapUrl = rulesMap.optString(key);
                module.resourceList.put(key, rs);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Download target: <project dir>/<module>_upgrade.zip.
     */
    private File zipFile(String projectName, String module) {
        String name = module + "_upgrade.zip";
        File f = getProjectFile(projectName);
        File file = new File(f, name);
        return file;
    }

    /**
     * 下载到zipFile中
     */
    private File download(Project project, Module module) {
        if (hybridHttpClient == null) {
            return null;
        }
        String url = module.cdn;
        File file = zipFile(project.name, module.name);
        boolean ret = hybridHttpClient.executeDownload(url, file);
        if (!ret) {
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
        String md5 = getFileMD5(file);
        if (md5.equals(module.md5)) {
            return file;
        } else {
            file.delete();
            return null;
        }
    }

    /**
     * Unpack area: <project dir>/<module>_temp, next to the live module directory.
     */
    private File tempDir(String projectName, String module) {
        File f = new File(this.getHybridCacheDir() + File.separator + projectName);
        String name = module + "_temp";
        return new File(f, name);
    }

    /**
     * 解压 zip文件到指定文件夹内
     *
     * @param unzipFile 压缩文件
     * @param module    要解压到那个文件夹
     */
    private boolean unzip(File unzipFile, String projectName, String module) {
        File moduleFile = getModuleFile(projectName, module);
        boolean ret = true;
        File tempUnzipFile = tempDir(projectName, module);
        if (!tempUnzipFile.exists()) {
            tempUnzipFile.mkdirs();
        } else {
            // Clears leftovers from an earlier run; executeUnZip recreates the directory if it is
            // gone.
            HybridUtils.deleteFile(tempUnzipFile);
        }
        boolean succ = executeUnZip(unzipFile, tempUnzipFile);
        unzipFile.delete(); //删除压缩文件

        if (!succ) {
            HybridUtils.deleteFile(tempUnzipFile);
            return false;
        }

        // verify resolves names relative to the project dir, so module "live" is checked at
        // "live_temp/fileinfo.json", or at "live_temp/live/fileinfo.json" for a zip whose only
        // top-level entry is "live/".
        String name = tempUnzipFile.getName();
        //do something to move file ;
        File[] tempFiles = tempUnzipFile.listFiles();
        if (tempFiles != null && tempFiles.length == 1 && module.equals(tempFiles[0].getName())) {
            name = name + File.separator + module;
        }
        if (!verify(projectName, name)) {
            HybridUtils.deleteFile(tempUnzipFile);
            return false;
        }
        if (tempFiles != null && tempFiles.length > 0) {
            File file = tempFiles[0];
            if (tempFiles.length == 1 && module.equals(file.getName())) {
                ret = moveFile(file, moduleFile);
            } else {
                ret = moveFile(tempUnzipFile, moduleFile);
            }

        }

        //do something to delete file or dir ;
        HybridUtils.deleteFile(tempUnzipFile);
        if (!ret) {
            HybridUtils.deleteFile(moduleFile);
        }
        return ret;
    }

    /**
     * A plain file is renamed into file2; for a directory each child is renamed into file2 and
     * every rename must succeed. An empty directory counts as moved, and a path that is neither a
     * file nor a directory returns false.
     */
    private boolean moveFile(File file, File file2) {
        if (!file2.exists()) {
            file2.mkdirs();
        }
        if (file.isFile()) {
            boolean ret = file.renameTo(new File(file2, file.getName()));
            if (ret) {
                return true;
            }
        } else if (file.isDirectory()) {
            int result = 0;
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File f : files) {
                    boolean ret = f.renameTo(new File(file2, f.getName()));
                    if (ret) {
                        result++;
                    }
                }
                if (result != files.length) {
                    return false;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Parses the rules into throwaway objects only to learn whether loadResource succeeds; the
     * parsed data is discarded.
     */
    private boolean verify(String project, String module) {
        Project project1 = new Project();
        project1.name = project;
        Module mod = new Module();
        mod.name = module;
        boolean ret = loadResource(project1, mod);
        return ret;
    }

    /**
     * 执行解压缩操作
     */
    private boolean executeUnZip(File zipFile, File unzipFile) {
        if (!unzipFile.exists()) {
            boolean m = unzipFile.mkdirs();
            if (!m) {
                return false;
            }
        }
        ZipInputStream zipInputStream = null;
        FileOutputStream outputStream = null;
        try {
            InputStream inputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            String fileName;
            File createFile;
            byte[] read = new byte[1024 * 2];
            int length;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileName = zipEntry.getName();
                // Keeps entries that name a parent path from being written above unzipFile.
                if (fileName.contains("../")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    createFile = new File(unzipFile, fileName);
                    if (!createFile.exists()) {
                        createFile.mkdir();
                    }
                    continue;
                }
                createFile = new File(unzipFile, fileName);
                if (!createFile.exists()) {
                    createFile.getParentFile().mkdirs();
                    createFile.createNewFile();
                    outputStream = new FileOutputStream(createFile);
                    // Reads until the current entry ends; ZipInputStream returns -1 at each entry
                    // boundary.
                    while ((length = zipInputStream.read(read)) > 0) {
                        outputStream.write(read, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                }
            }
            zipInputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
            closeQuietly(zipInputStream);
        }
        return false;
    }

    /**
     * Accepts null and swallows the close exception.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Hashes the file in 10 MB chunks and returns lowercase hex, or an empty string for a null or
     * missing file or any error.
     */
    private String getFileMD5(File file) {
        MessageDigest digest;
        RandomAccessFile in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            in = new RandomAccessFile(file, "r");
            byte[] bytes = new byte[10 * 1024 * 1024];
            int len;
            while ((len = in.read(bytes)) != -1) {
                digest.update(bytes, 0, len);

            }
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a yields 31 hex
            // digits and one "0" is prepended to reach 32.
            String md5 = new BigInteger(1, digest.digest()).toString(16);
            while (32 > md5.length()) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Parses config JSON with Gson and returns it with a name-to-project map, or null when parsing
     * fails or there are no projects. Projects whose directory would fall outside the cache root
     * are left out of the map, and modules whose directory would leave the project dir are left
     * out of project.sync, which the later steps use as the module set.
     */
    private Pair<SpeedCache, HashMap<String, Project>> parseConfigContent(String content) {
        HashMap<String, Project> map = new HashMap<>();
        Gson gson = new Gson();
        Pair<SpeedCache, HashMap<String, Project>> pair = null;
        try {
            SpeedCache cacheConfig = gson.fromJson(content, SpeedCache.class);
            if (cacheConfig != null && cacheConfig.projects != null) {
                for (Project project : cacheConfig.projects) {
                    File projectFile = getProjectFile(project.name);
                    if (!isInsideDir(getHybridCacheDir(), projectFile)) {
                        continue;
                    }
                    map.put(project.name, project);
                    if (project.modules != null) {
                        for (Module module : project.modules) {
                            if (module.name != null
                                    && !isInsideDir(projectFile, getModuleFile(project.name, module.name))) {
                                continue;
                            }
                            project.sync.put(module.name, module);
                        }
                    }
                }
                pair = new Pair<>(cacheConfig, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pair;
    }

    /**
     * Null when the config file is absent or its content yields no projects.
     */
    private Pair<SpeedCache, HashMap<String, Project>> loadLocalConfig() {
        Pair<SpeedCache, HashMap<String, Project>> pair = null;
        String filePath = getConfigFileFullPath();
        File f = new File(filePath);
        if (f.exists()) {
            String localContent = HybridUtils.readFile(f);
            pair = parseConfigContent(localContent);
        }
        return pair;
    }

    /**
     * Applies a downloaded config only when its conf.tag equals the tag that triggered the
     * request. Under the object lock it computes what to delete from the local config, deletes it,
     * then upgrades; true means every listed module is in place and recorded.
     */
    private boolean processNewConfig(String tag, String content) {
        Pair<SpeedCache, HashMap<String, Project>> pair = parseConfigContent(content);
        if (pair == null) {
            return false;
        }
        SpeedCache speedCache = pair.first;
        if (speedCache.conf == null || TextUtils.isEmpty(speedCache.conf.tag) || !tag.equals(speedCache.conf.tag)) {
            return false;
        }
        this.isFileSyncing = true;

        boolean ret;
        // Same monitor as clearCache and cacheVerify, so cleanup and a wipe cannot run during the
        // delete and upgrade steps.
        synchronized (this) {

            Map<String, Project> localRemoveMap = null;
            Pair<SpeedCache, HashMap<String, Project>> localPair = null;
            localPair = loadLocalConfig();
            if (localPair != null) {
                localRemoveMap = localPair.second;
            }
            calculateDelete(pair.second, localRemoveMap);
            executeDelete(localRemoveMap);
            ret = executeUpgrade(pair);
        }
        this.isFileSyncing = false;
        return ret;
    }

    /**
     * Reduces removeMap, the local config, to what the new config no longer lists. Example: local
     * {p:{a,b}, q:{c}} with new {p:{a}} leaves {p:{b}, q:{c}}; with new {p:{a,b}}, p is dropped,
     * leaving {q:{c}}. When the new map is empty nothing is pruned, so every local project stays
     * in removeMap.
     */
    private void calculateDelete(HashMap<String, Project> map, Map<String, Project> removeMap) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (removeMap == null || removeMap.isEmpty()) {
            return;
        }
        String[] strings = removeMap.keySet().toArray(new String[0]);
        int i = 0;
        for (; i < strings.length; i++) {
            String key = strings[i];
            Project project = map.get(key);
            if (project == null || project.sync.isEmpty()) {
                continue;
            }
            Project localP = removeMap.get(key);
            String[] names = localP.sync.keySet().toArray(new String[0]);
            int j = 0;
            for (; j < names.length; j++) {
                String name = names[j];
                Module module = project.sync.get(name);
                if (module == null) {
                    continue;
                }
                localP.sync.remove(name);
                // After a removal the key array is rebuilt and the index stepped back, so the key
                // now at that position is examined next.
                names = localP.sync.keySet().toArray(new String[0]);
                j--;
            }
            if (localP.sync.isEmpty()) {
                removeMap.remove(localP.name);
                strings = removeMap.keySet().toArray(new String[0]);
                i--;
                continue;
            }
        }
    }

    /**
     * Deletes from disk what removeMap lists: a whole project dir when it has no sync entries,
     * otherwise each listed module dir, then rewrites the config file from a freshly loaded copy.
     * If that write fails, clearCache wipes all files and config so the disk and the config cannot
     * disagree.
     */
    private void executeDelete(Map<String, Project> removeMap) {
        if (removeMap == null || removeMap.isEmpty()) {
            return;
        }
        Pair<SpeedCache, HashMap<String, Project>> localPair = null;
        Map<String, Project> localMap = null;
        SpeedCache speedCache = null;
        localPair = loadLocalConfig();
        if (localPair != null) {
            localMap = localPair.second;
            speedCache = localPair.first;
        }

        Set<Map.Entry<String, Project>> set = removeMap.entrySet();
        for (Map.Entry<String, Project> entry : set) {
            String projectKey = entry.getKey();
            Project project = entry.getValue();
            if (project == null || project.sync.isEmpty()) {
                File file = getProjectFile(entry.getKey());
                HybridUtils.deleteFile(file);
                if (speedCache != null && speedCache.projects != null) {
                    speedCache.projects.remove(project);
                }
                continue;
            }
            Project localP = null;
            if (localMap != null) {
                localP = localMap.get(projectKey);
            }
            Set<Map.Entry<String, Module>> moduleSet = project.sync.entrySet();
            for (Map.Entry<String, Module> moduleEntry : moduleSet) {
                String moduleKey = moduleEntry.getKey();
                File moduleFile = getModuleFile(projectKey, moduleKey);
                HybridUtils.deleteFile(moduleFile);
                if (localP != null) {
                    localP.modules.remove(moduleEntry.getValue());
                }
            }
        }
        if (localMap != null) {
            Collection<Project> projects = localMap.values();
            for (Project project : projects) {
                project.moduleList.evictAll();
                project.sync.clear();
            }
        }
        String filePath = getConfigFileFullPath();
        Gson gson = new Gson();
        boolean ret = writeConfig(gson, speedCache, filePath);
        if (!ret) {
            clearCache();
        }
    }

    /**
     * Rebuilds the config from scratch under the new tag and adds each module only once its files
     * are in place. A module whose local copy has the same non-empty version and a fileinfo.json
     * is kept; otherwise its dir is deleted and it is downloaded and unpacked, and a failure skips
     * it.
     */
    private boolean executeUpgrade(Pair<SpeedCache, HashMap<String, Project>> pair) {
        HashMap<String, Project> map = null;
        if (pair != null) {
            map = pair.second;
        }
        if (map == null || map.isEmpty()) {
            return true;
        }

        String filePath = getConfigFileFullPath();

        int total = 0;
        int success = 0;

        Map<String, Project> localMap = null;
        Pair<SpeedCache, HashMap<String, Project>> localPair = null;
        localPair = loadLocalConfig();
        if (localPair != null) {
            localMap = localPair.second;
        }
        Gson gson = new Gson();
        SpeedCache cacheConfig = new SpeedCache();
        cacheConfig.conf = new SpeedCacheConfig();
        cacheConfig.conf.tag = pair.first.conf.tag;
        Collection<Project> values = map.values();
        for (Project project : values) {
            Project p1 = null;
            Collection<Module> values1 = project.sync.values();
            for (Module module : values1) {
                total++;
                boolean m = checkLocalModule(localMap, project, module);
                if (!m) {
                    File moduleFile = getModuleFile(project.name, module.name);
                    HybridUtils.deleteFile(moduleFile); //删除旧文件。
                    File zipFile = download(project, module);
                    if (zipFile == null) {
                        continue;
                    }
                    boolean ret = unzip(zipFile, project.name, module.name);
                    if (!ret) {
                        continue;
                    }
                }
                if (p1 == null) {
                    p1 = new Project();
                    p1.name = project.name;
                    cacheConfig.projects.add(p1);
                }

                p1.modules.add(module);
                // The config is rewritten after each module, so an interrupted sync leaves a
                // config that lists only the modules finished so far.
                boolean ret1 = writeConfig(gson, cacheConfig, filePath);

                if (ret1) {
                    success++;
                } else {
                    File file = getModuleFile(project.name, module.name);
                    HybridUtils.deleteFile(file);
                }
            }
        }
        // Example: three modules with one failed download gives total 3 and success 2, so false is
        // returned, the tag is not saved, and the same tag will trigger a retry.
        return total == success;
    }

    /**
     * True only when the local config lists the module, its fileinfo.json exists and its recorded
     * version is non-empty and equal to the new one.
     */
    private boolean checkLocalModule(Map<String, Project> localMap, Project project, Module module) {
        if (localMap == null) {
            return false;
        }
        Project localP = localMap.get(project.name);
        if (localP == null) {
            return false;
        }
        Module localM = localP.sync.get(module.name);
        if (localM == null) {
            return false;
        }
        File moduleConfig = getModuleConfigFile(localP.name, localM.name);
        if (!moduleConfig.exists()) {
            return false;
        }
        String version = localM.version;
        if (!TextUtils.isEmpty(version) && version.equals(module.version)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the file with the Gson JSON in UTF-8; false on any I/O error.
     */
    private boolean writeConfig(Gson gson, SpeedCache cacheConfig, String filePath) {
        String content = gson.toJson(cacheConfig);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(filePath));
            BufferedOutputStream outputStream1 = new BufferedOutputStream(outputStream);
            outputStream1.write(content.getBytes("utf-8"));
            outputStream1.flush();
            outputStream1.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * Returns a WebResourceResponse over the cached file, or null if it cannot be opened; the MIME
     * type comes from the request URL, and the encoding is always given as UTF-8.
     */
    Object createWebResourceResponse(String projectName, String url, String matchUrl) {
        InputStream stream = getCacheData(projectName, matchUrl);
        if (stream == null) {
            return null;
        }
        String mime = HybridUtils.getMime(url);
        return new WebResourceResponse(mime, "utf-8", stream);
    }

    /**
     * Returns an open buffered stream that the caller must consume and close, or null when the
     * file is missing.
     */
    private InputStream getCacheData(String projectName, String matchUrl) {
        String path = getCacheFilePath(projectName, matchUrl);
        File f = new File(path);
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(f));
            return inputStream;
        } catch (FileNotFoundException ignored) {
        }
        return null;
    }

    private String getHybridCacheDirPath() {
        // Goes through the singleton, which is this same instance once createInstance has run.
        String string = getInstance().getHybridCacheDir().getAbsolutePath();
        if (!string.endsWith(File.separator)) {
            string = string + File.separator;
        }
        return string;
    }

    private String getCacheFilePath(String projectName, String matchUrl) {
        return getHybridCacheDirPath() + projectName + File.separator + matchUrl;
    }

    /**
     * Clears only the in-memory project cache; files on disk remain.
     */
    public void destroy() {
        cache.evictAll();
    }

    /**
     * Deletes all cached modules, the config and the flag file, and resets localFlag to empty so
     * the next remote tag counts as new. The lock is reentrant, so executeDelete can call this
     * while processNewConfig holds it.
     */
    public synchronized void clearCache() {
        destroy();
        File f = getHybridCacheDir();
        HybridUtils.deleteFile(f);

        String filePath = getConfigFileDir();
        File f1 = new File(filePath);
        HybridUtils.deleteFile(f1);
        localFlag = "";
    }

    /**
     * After a three-second delay on the pool, and unless a sync is under way, removes leftover
     * upgrade zips and temp dirs derived from each entry in each project dir, e.g.
     * "live_upgrade.zip" and "live_temp" for a "live" entry.
     */
    public void cacheVerify() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                if (isFileSyncing) {
                    return;
                }
                synchronized (HybridEngine.this) {
                    File hybridDir = HybridEngine.this.getHybridCacheDir();
                    File[] projectFiles = hybridDir.listFiles();
                    if (projectFiles == null || projectFiles.length == 0) {
                        return;
                    }
                    for (File project : projectFiles) {
                        File[] moduleFiles = project.listFiles();
                        if (moduleFiles == null || moduleFiles.length == 0) {
                            continue;
                        }
                        for (File module : moduleFiles) {
                            File zipFile = zipFile(project.getName(), module.getName());
                            if (zipFile.exists()) {
                                HybridUtils.deleteFile(zipFile);
                            }
                            File temp = tempDir(project.getName(), module.getName());
                            HybridUtils.deleteFile(temp);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns files/hybrid_config, creating it on first use; a failed mkdir is not reported.
     */
    private String getConfigFileDir() {
        String configFileDir = context.getFilesDir() + File.separator + configCachePathName;
        File f = new File(configFileDir);
        if (!f.exists()) {
            boolean ret = f.mkdir();
            if (ret) {
                //hybrid 配置文件缓存目录 创建成功
            } else {
                //hybrid 配置文件缓存目录 创建失败
            }
        }
        return configFileDir;
    }

    private String getFlagFilePath() {
        return getConfigFileDir() + File.separator + flagFileName;
    }

    private String getConfigFileFullPath() {
        return getConfigFileDir() + File.separator + configFileName;
    }

    /**
     * Reads the flag file once and keeps the result; a null read becomes an empty string.
     */
    private synchronized String loadLocalFlag() {
        if (this.localFlag == null) {
            String filePath = getFlagFilePath();
            File f = new File(filePath);
            this.localFlag = HybridUtils.readFile(f);
            if (this.localFlag == null) {
                this.localFlag = "";
            }
        }
        return this.localFlag;
    }

    /**
     * Fetches the config on the pool and applies it. isSyncing is cleared on every outcome, while
     * the tag is saved and reloadCache set only when processNewConfig succeeds.
     */
    private void executeUpdate(final String tag) {
        if (hybridHttpClient == null) {
            isSyncing.set(false);
            return;
        }
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                hybridHttpClient.requestConfig(configUrl, new ConfigCallback() {
                    @Override
                    public void onSuccess(String content) {
                        boolean ret = processNewConfig(tag, content);
                        if (ret) {
                            saveSpeedTag(tag);
                            reloadCache.set(true);
                        }
                        isSyncing.set(false);
                    }

                    @Override
                    public void onFailure() {
                        isSyncing.set(false);
                    }
                });
            }
        });
    }

    /**
     * Updates the flag file and the in-memory copy together so later comparisons see the new tag.
     */
    private synchronized void saveSpeedTag(String tag) {
        String filePath = getFlagFilePath();
        HybridUtils.writeToFile(tag, filePath);
        this.localFlag = tag;
    }

    /**
     * Starts a sync only when the remote tag is newer: a longer tag is newer, and tags of equal
     * length compare as strings. Local "99" with remote "100" updates; local "120" with remote
     * "119" or "120" does not. An empty local flag always updates.
     */
    @Override
    public void processUpdate(String remoteFlag) {
        if (TextUtils.isEmpty(remoteFlag)) {
            return;
        }
        if (!this.isSyncing.compareAndSet(false, true)) {
            //正在同步中。
            return;
        }
        String localFlag = loadLocalFlag();
        if (!TextUtils.isEmpty(localFlag)) {
            boolean ret;
            int remoteLen = remoteFlag.length();
            int localLen = localFlag.length();
            if (remoteLen == localLen) {
                int compare = remoteFlag.compareTo(localFlag);
                ret = compare <= 0;
            } else if (remoteLen < localLen) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret) {
                // The sync flag was taken above, so it must be released on this early return or
                // later updates would never run.
                isSyncing.set(false);
                return;
            }
        }
        executeUpdate(remoteFlag);
    }

    /**
     * The client must be non-null, since this engine is registered as its speed listener right
     * away.
     */
    public void setHybridHttpClient(HybridHttpClient client) {
        this.hybridHttpClient = client;
        hybridHttpClient.setSpeedListener(HybridEngine.this);
    }
}
