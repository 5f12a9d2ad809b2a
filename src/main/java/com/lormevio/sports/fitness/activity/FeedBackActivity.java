/*
 * Opens the given feedback URL in a WebView with JavaScript on, adding the data string, when one
 * is given, as its query.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * The feedback web page; the user's data (nickname, avatar, openid), when there is any, goes to it
 * as query parameters.
 */
public class FeedBackActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_DATA = "DATA";

    @BindView(R.id.feedback_web)
    WebView webView;

    @Override
    protected BasePresenter createViewModel() {
        // No view model; the page is only a WebView.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_web_layout;
    }

    @Override
    protected String getPageName() {
        return "吐槽页";
    }

    @Override
    protected void initData() {
        setTitleText("意见反馈");
        setBackEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages that load from links inside this view.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        String data = getIntent().getStringExtra(EXTRA_DATA);
        // The data is joined with "&" when the URL already has a query, else with "?": "a?x=1"
        // with "y=2" gives "a?x=1&y=2", and "a" gives "a?y=2". Null data loads the URL unchanged.
        webView.loadUrl(data == null ? url : url + (url.contains("?") ? "&" : "?") + data);
    }

    public static void start(Activity activity, String url, String data) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }
}
