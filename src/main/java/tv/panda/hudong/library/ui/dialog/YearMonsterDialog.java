/*
 * Shows a web page inside a BaseDialog whose gravity, width and height come from setter values.
 * The page is hosted either by a layout obtained from WebViewUtil or, when none is available, by a
 * plain WebView. The setters only store fields, which initView and initDialogAttribute read later.
 * The dialog is registered on XYEventBus while it is showing. Each matching event body is escaped
 * and passed to the page's script callback through a javascript: URL.
 */
package tv.panda.hudong.library.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.YearMonsterStatusChangeEvent;
import tv.panda.hudong.library.ui.RoundCornerLayout;
import tv.panda.hudong.library.utils.WebViewUtil;

/**
 * Dialog hosting a web page. Bus messages whose cmd is in mCmdList go to the page's
 * talmetroClientCallback.onMessage.
 */
public class YearMonsterDialog extends BaseDialog {
    private static final String TAG = "YearMonsterDialog";

    private int mGravity;
    private int mWidth;
    private int mHeight;
    private WebView mWebView;
    private View mRealWebLayout;
    private String mUrl;
    private boolean mIsNotXxAnchor = true; //是否不是地区专属主播房间，默认是

    /**
     * A null list means no events are forwarded to the page.
     */
    private List<Integer> mCmdList;

    /**
     * The %s sits inside single quotes, so the body must be escaped first. The guard makes the
     * call do nothing if the page defines no callback.
     */
    private final String FORMAT_ON_MESSAGE = "javascript: if (talmetroClientCallback && talmetroClientCallback.onMessage) talmetroClientCallback.onMessage('%s');";

    public YearMonsterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_year_monster_dialog_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View mRootView) {

        // If the root is not a ViewGroup or the context is not an Activity, no page is added and
        // both web fields stay null, so setData does nothing.
        if (mRootView instanceof ViewGroup && mContext instanceof Activity) {
            mRealWebLayout = WebViewUtil.getWebViewLayout((Activity)mContext);

            //优先使用 WebViewUtil 提供的网页布局，否则自建 WebView
            if(mRealWebLayout != null) {
                ((ViewGroup) mRootView).addView(mRealWebLayout, 0);
                // Index 0 places the page beneath the root's other children.
                WebViewUtil.loadUrl(mRealWebLayout, mUrl);
            }else{
                mWebView = new WebView(mContext);
                WebSettings webSet = mWebView.getSettings();
                webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                webSet.setJavaScriptEnabled(true);
                mWebView.loadUrl(mUrl);
                ((ViewGroup) mRootView).addView(mWebView, 0);
            }
            //非地区专属主播房间启用两个圆角，地区专属主播房间不启用圆角
            if(mRootView instanceof RoundCornerLayout){
                RoundCornerLayout rcMainLayout = (RoundCornerLayout)mRootView;
                if(mIsNotXxAnchor){
                    rcMainLayout.setCornerEnabled(true,true,false,false);
                }else{
                    rcMainLayout.setCornerEnabled(false,false,false,false);
                }
            }
        }
    }

    @Override
    protected void initDialogAttribute(DialogView mDialogView) {
        super.initDialogAttribute(mDialogView);

        mDialogView.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Registering on show and unregistering on dismiss means events only reach the
                // page while the dialog is visible.
                XYEventBus.getEventBus().register(YearMonsterDialog.this);
            }
        });
        mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                XYEventBus.getEventBus().unregister(YearMonsterDialog.this);
            }
        });
        // These come from setGravity and setParams and default to 0 if neither was called.
        mDialogView.setGravity(mGravity);
        mDialogView.setWidth(mWidth);
        mDialogView.setHeight(mHeight);

    }

    public void onEventMainThread(YearMonsterStatusChangeEvent eventArgs) {

        // Only commands listed by setCmdList are forwarded. For example, with list [5], an event
        // with cmd 7 is ignored.
        if (mCmdList != null && mCmdList.contains(eventArgs.getCmd())){
            setData(eventArgs.getMessageBody());
        }
    }

    private void setData(String body){
        // String.valueOf turns a null body into the text "null" instead of throwing.
        String jsBody = escapeJsString(String.valueOf(body));
        if(mRealWebLayout != null){
            WebViewUtil.loadUrl(mRealWebLayout,String.format(FORMAT_ON_MESSAGE,jsBody));
        }else if(mWebView != null){
            mWebView.loadUrl(String.format(FORMAT_ON_MESSAGE, jsBody));
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c > 0x7f && Character.isLetterOrDigit(c))) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 设置要加载的url
     * @param url
     */
    public void loadUrl(String url){
        // This only stores the URL, and nothing loads until initView runs.
        mUrl = url;
    }

    /**
     * 设置gravity
     * @param gravity
     */
    public void setGravity(int gravity){
        mGravity = gravity;
    }

    public void setParams(int width, int height){
        mWidth = width;
        mHeight = height;
    }

    /**
     * 是否不是地区专属主播房间
     * @param isNotXxAnchor
     */
    public void setIsNotXxAnchor(boolean isNotXxAnchor){
        mIsNotXxAnchor = isNotXxAnchor;
    }

    public void setCmdList(List<Integer> cmdList){
        mCmdList = cmdList;
    }
}
