/*
 * Shows a web page in a WebView with JavaScript enabled. The title image comes from the title_rid
 * extra and the page from the url extra, which is loaded only after the view is configured. The
 * cancel icon closes the screen.
 */
package com.dorsadex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorsadex.R;

/**
 * 网页界面：标题图片来自 title_rid，页面地址来自 url
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_title_bar_center;
    private ImageView iv_cancel;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        iv_title_bar_center = (ImageView) findViewById(R.id.iv_title_bar_center);
        int title_rid = getIntent().getIntExtra("title_rid", 0);
        // 0 is the default when the extra is missing, and in that case the title bar keeps the
        // background from its layout.
        if (title_rid != 0) {
            iv_title_bar_center.setBackgroundResource(title_rid);
        }

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // 页面中的链接在本界面内打开
        webview.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // initData runs after initView, so the JavaScript setting and the client are in place
        // before the first load.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
