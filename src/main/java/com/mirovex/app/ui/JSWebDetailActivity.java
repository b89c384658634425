/*
 * Shows a web page in a WebView under a top bar whose title and visibility the page's JavaScript
 * can change. onCreate looks up the views, reads title, url and hideTopBar from the intent's
 * "bundle" extra, then builds handlerUI and loads the URL through ApiHttpClient.getAbsoluteApiUrl.
 * Calls from page script into the bridge object run off the UI thread. The bridge therefore
 * reaches the views only through messages that updateView sends to handlerUI, or through loads
 * posted to the WebView. Back presses walk the WebView history before closing the activity.
 */
package com.mirovex.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.AnimationUtil;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;

public class JSWebDetailActivity extends BaseActivity {
    /**
     * Message codes for handlerUI: CHANGE_TITLE carries "title", CHANGE_TITLE_BAR carries
     * "hideTopBar", and CHANGE_TITLE_AND_TITLE_BAR carries both.
     */
    public static int CHANGE_TITLE = 1;
    public static int CHANGE_TITLE_BAR = 2;
    public static int CHANGE_TITLE_AND_TITLE_BAR = 3;

    private Context mContext = null;
    private WebView mWebView = null;
    /**
     * Filled from the intent in getData and left as empty strings when the bundle is missing; url
     * is resolved by ApiHttpClient before each load.
     */
    String url = "";
    String title = "";
    Boolean hideTopBar = false;

    private TextView titleView = null;
    LinearLayout topBar = null;

    /**
     * Created in initData on the thread running onCreate, so handleMessage runs there and may
     * touch views.
     */
    Handler handlerUI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.logv("zxxjs", ">>>oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_js_webview_detail);
        mContext = this;
        initView();
        // The order matters: the views must exist before initData writes to them, and getData must
        // fill title, url and hideTopBar first.
        getData();
        initData();
    }

    void initView() {
        mWebView = (WebView) findViewById(R.id.web_detail_webview);
        titleView = (TextView)findViewById(R.id.title);
        topBar = (LinearLayout)findViewById(R.id.topBar);
    }

    void getData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            MLog.logv("zxxjs", ">>>intent");
            // trim is applied to the defaults too, so missing keys give empty strings.
            title = bundle.getString("title", "").trim();
            url = bundle.getString("url", "").trim();
            hideTopBar = bundle.getBoolean("hideTopBar", false);
        }
    }

    void initData() {
        titleView.setText(title);
        MLog.logv("zxxjs", ">>>>>hideTopBar=>>" + hideTopBar);
        topBar.setVisibility(hideTopBar?View.GONE:View.VISIBLE);
        handlerUI = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each branch reads its values from the message bundle, with defaults of "" and
                // false.
                MLog.logv("zxxjs", "handleMessage>>>" + msg.what);
                if (msg.what == JSWebDetailActivity.CHANGE_TITLE) {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        setTitle(mBundle.getString("title", ""));
                    }
                }
                if (msg.what == JSWebDetailActivity.CHANGE_TITLE_BAR) {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        hideTopBar(mBundle.getBoolean("hideTopBar", false));
                    }
                }

                if (msg.what == JSWebDetailActivity.CHANGE_TITLE_AND_TITLE_BAR) {
                    Bundle mBundle = msg.getData();
                    MLog.logv("zxxjs", "CHANGE_TITLE_AND_TITLE_BAR>>>"+mBundle.getBoolean("hideTopBar", false)+">>>"+mBundle.getString("title", ""));
                    if (mBundle != null) {
                        hideTopBar(mBundle.getBoolean("hideTopBar", false));
                        setTitle(mBundle.getString("title", ""));
                    }
                }
            }
        };
        // The WebView is set up last, so handlerUI already exists by the time the bridge can call
        // updateView.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MLog.logv("zxxjs", ">>>onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MLog.logv("zxxjs", ">>>onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and is not used again.
        mWebView.destroy();
        MLog.logv("zxxjs", ">>>onDestroy");
    }

    void initWebView() {
        try {
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setDomStorageEnabled(true);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setDefaultFontSize(15);
            //设置webviewclient使用本app的webview看网页
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load rather than proceeding.
                    handler.cancel();
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the dialog shown in onPageStarted, so each page load shows it until
                    // that page finishes, including loads started by the bridge.
                    CustomProgressDialog.hideProgressDialog();
                    Log.v("zxxh5", ">>>>>finish");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    CustomProgressDialog.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading_msg));
                    Log.v("zxxh5", ">>>>>start");
                }
            });
            // JavaScript is enabled before the bridge is added and the URL is loaded, so the
            // page's script can call the bridge from the first load.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // The bridge is exposed to page script under this global name; only its
            // @JavascriptInterface methods can be called.
            mWebView.addJavascriptInterface(getHtmlObject(), "HSShEatDetailViewController");
            mWebView.loadUrl(ApiHttpClient.getAbsoluteApiUrl(url));
        } catch (Exception e) {

        }

    }

    /**
     * 供页面JS调用的接口对象
     */
    private Object getHtmlObject(){
        Object insertObj = new Object(){
            /**
             * 修改标题
             * @param title
             */
            @JavascriptInterface
            public void setDetailTitle(String title) {
                MLog.logv("zxxjs", ">>>>>set title>>"+title);
                // A null title is ignored; any other value, including an empty one, becomes a
                // CHANGE_TITLE message.
                if(title != null) {
                    updateView(title, null);
                }
            }

            /**
             * 隐藏标题栏
             */
            @JavascriptInterface
            public void hiddenTitle () {
                MLog.logv("zxxjs", ">>>>>hide title");
                // Passes no title, so updateView sends only CHANGE_TITLE_BAR with true.
                updateView(null, true);
            }

            @JavascriptInterface
            public void goUrl(final String url, String hiddenTitle) {
                MLog.logv("zxxjs", ">>>>>go to url and hiddenTitle");
                // The empty title clears the bar's text while StringUtils.toBool(hiddenTitle) sets
                // its visibility. The load is posted so that it runs on the WebView's thread.
                updateView("",  StringUtils.toBool(hiddenTitle));
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(ApiHttpClient.getAbsoluteApiUrl(url));
                    }
                });
            }

            @JavascriptInterface
            public void goUrl(final String url) {
                MLog.logv("zxxjs", ">>>>>go to url");
                // Loads the page without touching the title or the bar.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(ApiHttpClient.getAbsoluteApiUrl(url));
                    }
                });
            }

            @JavascriptInterface
            public void goToView(final String url, String title, String hiddenTitle) {
                MLog.logv("zxxjs", "3>>>>>go to view>>>"+title+">>>"+hiddenTitle+">>>"+url);
                // With both the title and the flag non-null this sends CHANGE_TITLE_AND_TITLE_BAR;
                // a null title with a non-null flag sends only the bar change.
                updateView(title,  StringUtils.toBool(hiddenTitle));
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(ApiHttpClient.getAbsoluteApiUrl(url));
                    }
                });
            }

            @JavascriptInterface
            public void goToView(final String url) {
                MLog.logv("zxxjs", "0>>>>>go to view");
                // Passing two nulls makes updateView send nothing, so this overload only loads the
                // URL.
                goToView(url, null, null);
            }

            /**
             * 跳转到app页面：关闭当前页或进入登录页
             */
            @JavascriptInterface
            public void goAppPage(String appPage) {
                // Only these two page names are handled; any other value is ignored.
                if(StringUtils.isEqual("SearchIndex", appPage)) {
                    JSWebDetailActivity.this.finish();
                } else if (StringUtils.isEqual("Login", appPage)) {
                    UIHelper.goToLogin(mContext);
                }
            }
        };
        return insertObj;
    }

    void hideTopBar(Boolean hideTopBar) {
        // Each branch acts only when the visibility actually changes, so repeated calls do not
        // replay the animation.
        if (hideTopBar) {
            if (topBar.getVisibility() == View.VISIBLE) {
                MLog.logv("zxxjs", ">>gone topbar");
                AnimationUtil.backAnimation(topBar);
                topBar.setVisibility(View.GONE);
            }
        } else {
            if (topBar.getVisibility() == View.GONE) {
                MLog.logv("zxxjs", ">>show topbar");
                AnimationUtil.showAnimation(topBar);
                topBar.setVisibility(View.VISIBLE);
            }
        }
    }

    void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Chooses the message from which arguments are non-null: a title alone gives CHANGE_TITLE, a
     * flag alone gives CHANGE_TITLE_BAR, and both give CHANGE_TITLE_AND_TITLE_BAR. Two nulls send
     * nothing. A fresh Message and Bundle are built for each call.
     */
    void updateView(String title, Boolean hiddenTitle) {
        if(title != null || hiddenTitle != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            if(title == null && hiddenTitle != null) {
                bundle.putBoolean("hideTopBar", hiddenTitle);
                message.setData(bundle);
                message.what = JSWebDetailActivity.CHANGE_TITLE_BAR;
                handlerUI.sendMessage(message);
            } else if (title != null && hiddenTitle == null) {
                bundle.putString("title", title);
                message.setData(bundle);
                message.what = JSWebDetailActivity.CHANGE_TITLE;
                handlerUI.sendMessage(message);
            } else if (title != null && hiddenTitle != null) {
                bundle.putString("title", title);
                bundle.putBoolean("hideTopBar", hiddenTitle);
                message.setData(bundle);
                message.what = JSWebDetailActivity.CHANGE_TITLE_AND_TITLE_BAR;
                handlerUI.sendMessage(message);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed;
        // otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            MLog.logv("zxxweb", ">>>>>>back");
            mWebView.goBack(); //返回上个网页
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The same rule applies here; the top back button also calls this, so it steps back
        // through pages before closing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void customClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_back:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }


}
