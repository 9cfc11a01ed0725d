/*
 * Full-screen screen with a back button that shows the agreement page for the configured game in a
 * WebView. The game id read from XML configuration is appended to AGREEMENT_URL. A progress bar
 * follows loading through the chrome client and is hidden once the page finishes.
 */
package com.pritedor.xzc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pritedor.xzc.R;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.constants.XMLConstants;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.XmlUtil;

public class WebViewActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mj_activity_webview);
        WebView webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // The back button only closes the activity and sets no result.
        findViewById(R.id.iv_sw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads inside this same WebView instead of an outside
                // browser, because returning true tells the WebView the URL is handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides. Any lower value shows it again, so a new page loaded after
                // a finished one brings the bar back.
                if(newProgress >= 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if(progressBar.getVisibility() != View.VISIBLE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String url = UrlConstants.AGREEMENT_URL + XmlUtil.getStringValue(this, XMLConstants.MG_GAME_ID);
        // The full URL is logged before loading, including the game id taken from configuration.
        LogUtil.logD("url=>" + url);
        webView.loadUrl(url);

    }
}
