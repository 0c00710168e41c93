/*
 * Exposes JavaScript interface objects on a WebView. For each JsNode constant, it gets a
 * JsCallbackResult object and checks canInject. If injection is allowed, it attaches the shared
 * listener and registers the object under that constant's name. The result is true for any
 * non-null WebView, even when no object was registered.
 */
package tv.panda.safewebview.jsInterface;

import android.webkit.WebView;

import java.lang.reflect.Constructor;

public class InjdectJs {

    public static boolean injectInterfaces(WebView web, WebJsBridge listener) {
        boolean ret = false;
        if (web != null) {
            JsNode[] jsarray = JsNode.values();
            for (JsNode type : jsarray) {
                // obj is null when the instance could not be built, and that node is skipped.
                JsCallbackResult obj = type.GetObject();
                if (obj != null && obj.canInject()) {
                    obj.setListener(listener);
                    // Every registered object gets the same listener.
                    web.addJavascriptInterface(obj, type.name);
                }
            }
            ret = true;
        }

        return ret;
    }

    public enum JsNode {
        JS_COMMODITY_RESULT("talmetro", null, JsCallbackResult.class),
        JS_HUODONG_RESULT("talmetroClient", null, JsCallbackResult.class),
        JS_WANGSU_RESULT("wspxsdk", null,JsCallbackResult.class);
        private String name;
        private JsCallbackResult mobj;
        private Class<? extends JsCallbackResult> fclass;

        JsNode(String name, JsCallbackResult obj, Class<? extends JsCallbackResult> fclass) {
            this.name = name;
            this.mobj = obj;
            this.fclass = fclass;
        }

        /**
         * Every constant is declared with a null preset object, so each call builds a fresh
         * instance through reflection; a failure yields null with no error.
         */
        public JsCallbackResult GetObject() {
            JsCallbackResult ret = null;
            if (mobj != null) {
                ret = mobj;
            } else {
                try {
                    if (fclass != null) {
                        // getConstructor finds only a public no-argument constructor; if the class
                        // has none, it throws and the catch below returns null.
                        Constructor contr = fclass.getConstructor();
                        if (contr != null) {
                            ret = (JsCallbackResult) contr.newInstance();
                        }
                    }
                } catch (Exception e) {

                }
            }

            return ret;
        }
    }
}
