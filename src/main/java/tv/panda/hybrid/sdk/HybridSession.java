/*
 * Parses a page URL into a project name, a module name and a module mode, then uses them to ask
 * the HybridEngine whether a request URL maps to a local hybrid resource. initSession must run
 * first. matchEntry answers yes or no, and requestResource builds a response object for a match.
 * Both return their empty result while speed is disabled or either name is empty.
 */
package tv.panda.hybrid.sdk;

import android.text.TextUtils;

/**
 * Hybrid模式匹配转换
 */

public class HybridSession {
    private HybridEngine engine;
    private HybridSpeedProtocol hybridHttpClient;
    private String engineModuleName;
    private String engineProjectName;
    private final String TAG = "HybridSession";
    private HybridEngine.ModuleMode moduleMode = HybridEngine.ModuleMode.NONE;

    /**
     * The client singleton is taken here, so HybridHttpClientImpl.createInstance must have run
     * before; matchEntry and requestResource call it without a null check.
     */
    HybridSession(HybridEngine engine) {
        this.engine = engine;
        hybridHttpClient = HybridHttpClientImpl.instance();

    }

    public void initSession(String url) {
        moduleMode = HybridEngine.ModuleMode.NONE;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        int questionIndex = url.indexOf('?');
        if (questionIndex != -1) {
            url = url.substring(0, questionIndex);
        }


        int projectNameIndex = url.indexOf("//");

        if (projectNameIndex != -1) {
            projectNameIndex += 2;
            // Requires at least one character after //.
            if (url.length() >= projectNameIndex + 1) {
                int moduleNameIndex = url.indexOf('/', projectNameIndex);
                if (-1 != moduleNameIndex) {
                    //获取项目名称
                    engineProjectName = url.substring(projectNameIndex, moduleNameIndex);
                    if (url.endsWith(".html")) {
                        // 以html结尾：模块名为项目名之后的路径去掉.html
                        if (moduleNameIndex + 1 < url.length()) {
                            int htmlIndex = url.indexOf(".html");
                            engineModuleName = url.substring(moduleNameIndex + 1, htmlIndex);
                            moduleMode = HybridEngine.ModuleMode.HTML;
                        }
                    } else {
                        if (url.length() > moduleNameIndex + 1) {
                            // 动态请求模式：模块名为项目名之后的整个路径
                            engineModuleName = url.substring(moduleNameIndex + 1);
                            moduleMode = HybridEngine.ModuleMode.DYNAMIC;
                        }
                    }
                }
            }
        }

    }

    /**
     * 是否在配置列表中找到资源
     *
     * @param url
     * @return 在配置列表是否从查找到资源
     */
    public boolean matchEntry(String url) {
        boolean result = false;
        if (!hybridHttpClient.isSpeedEnable()) {
            return result;
        }
        String projectName = engineProjectName;
        String moduleName = engineModuleName;
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(moduleName)) {
            return result;
        }
        String hybridResourcePath = engine.matchUrl(this, projectName, moduleName, url);
        result = !TextUtils.isEmpty(hybridResourcePath);
        return result;
    }

    /**
     * Java方式请求资源。
     *
     * @param url
     * @return
     */
    Object requestResource(String url) {
        // Returns null unless matchUrl yields a non-empty path; in that case the engine builds the
        // response from the project name, the request URL and that path.
        Object result = null;
        if (!hybridHttpClient.isSpeedEnable()) {
            return result;
        }
        String projectName = engineProjectName;
        String moduleName = engineModuleName;
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(moduleName)) {
            return result;
        }
        String hybridResourcePath = engine.matchUrl(this, projectName, moduleName, url);

        if (!TextUtils.isEmpty(hybridResourcePath)) {
            result = engine.createWebResourceResponse(projectName, url, hybridResourcePath);
        }


        return result;
    }


    HybridEngine.ModuleMode getModuleMode() {
        return moduleMode;
    }
}
