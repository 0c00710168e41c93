/*
 * Registers JavaScript bridge objects on a WebView under fixed names. Each JsNode pairs a name
 * with either a ready instance or a class built through its public no-argument constructor. inject
 * walks every node, binds the object to the view's context and the listener, and adds it when
 * canInject allows.
 */
package tv.panda.live.webview.jsinterface;

import android.webkit.WebView;

import java.lang.reflect.Constructor;

/**
 * js注入类
 */
public class InjdectJs {

    /**
     * js节点信息
     */
    public enum JsNode {

        JS_COMMODITY_RESULT("talmetro", null, JsCallbackResult.class),
        JS_HUODONG_RESULT("talmetroClient", null,
                JsCallbackResult.class);

        private JsCallbackResult mobj;
        private String name;
        private Class<? extends JsCallbackResult> fclass;

        private JsNode(String name, JsCallbackResult obj, Class<? extends JsCallbackResult> fclass) {
            this.name = name;
            mobj = obj;
            this.fclass = fclass;
        }

        /**
         * 获取节点对象
         *
         * @return 节点对象
         */
        public JsCallbackResult GetObject() {
            JsCallbackResult result = null;
            // Both nodes pass a null instance, so each call builds a fresh object; a reflection
            // failure is swallowed and yields null, and inject then skips that node.
            if (mobj != null) {

                result = mobj;
            } else {
                if (fclass != null) {

                    try {
                        Constructor<? extends JsCallbackResult> ctor = fclass.getConstructor();
                        if (ctor != null) {
                            result = ctor.newInstance();
                        }
                    } catch (Exception e) {

                        //ignore
                    }
                }
            }
            return result;
        }
    }

    /**
     * 添加 Java In Script
     */
    public static boolean inject(WebView view, JsListener listener) {
        boolean result = false;

        if (view != null) {

            for (JsNode obj : JsNode.values()) {
                JsCallbackResult ob = obj.GetObject();

                if (ob != null && ob.canInject()) {
                    ob.setListener(view.getContext(), listener);
                    view.addJavascriptInterface(ob, obj.name);

                }
            }

            // True whenever a view was given, even if no node produced an object.
            result = true;
        }

        return result;
    }
}
