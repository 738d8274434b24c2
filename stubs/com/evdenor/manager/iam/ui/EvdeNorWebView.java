// Stand-in for the push SDK (not served here): a web view that hands its page events, load errors,
// tapped links (not followed) and window insets to one listener.
package com.evdenor.manager.iam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.WindowInsetsCompat;

public class EvdeNorWebView extends WebView {

    public interface EvdeNorWebViewEventListener {
        void onReceivedError(int errorCode, String description, String failingUrl);

        void onPageLoadStarted(String url, Bitmap favicon);

        void onPageLoadFinished(WebView view, String url);

        void onPageLoadProgressChanged(int progress);

        void onItemClick(String url);

        void onApplyWindowInsets(View v, WindowInsetsCompat insets);
    }

    public EvdeNorWebView(Context context) {
        super(context);
    }

    public void registerEvdeNorWebViewEventListener(final EvdeNorWebViewEventListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageLoadStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageLoadFinished(view, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onItemClick(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                listener.onPageLoadProgressChanged(progress);
            }
        });
        setOnApplyWindowInsetsListener((v, insets) -> {
            listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets, v));
            return v.onApplyWindowInsets(insets);
        });
    }
}
