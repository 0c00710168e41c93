package cn.com.norvarex.common.task;

/**
 * The loader of the SDK's packaged materials; the core releases it with the rest.
 */
public class ResourceLoader {

    public void destroy() {
    }
}
