/*
 * Shows an in-app message as a full-screen web view with a close button. onAttach reads the
 * "content" HTML string and the serializable "url" from the fragment arguments. When the message
 * manager reports a hidden status bar, it also lets the activity window extend over the status bar
 * and display cutout. onCreateView builds the layout, and onStart loads the URL or, failing that,
 * the HTML. The close button, an item click, a load error and missing data all route through
 * finish, which only notifies the registered listener; this class never removes itself.
 */
package com.evdenor.manager.iam.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.evdenor.manager.PIOCommonUtils;
import com.evdenor.manager.PIOInAppMessageManager;
import com.evdenor.manager.PIOLogger;
import com.evdenor.manager.R;

import java.net.URL;

/**
 * Fragment implementation to encapsulate In-App message interstitial.
 */
public final class PIOMessageInterstitialFragment extends Fragment implements View.OnClickListener, EvdeNorWebView.EvdeNorWebViewEventListener {

    /**
     * Listener interface to update message state when de-referenced.
     */
    interface OnFragmentInteractionListener {
        /**
         * Always receives the fixed string "PIOMessageInterstitialFragment" from finish, not a
         * per-message identifier.
         */
        void onFragmentClosed(String identifier);
    }

    /**
     * Context the fragment is attached to, used to create views.
     */
    private Context mContext;

    /**
     * Instance of EvdeNorWebView to display the HTML message.
     */
    private EvdeNorWebView mWebView;

    /**
     * Instance of ImageButton to close the interstitial.
     */
    private ImageButton mCloseButton;

    /**
     * URL of the asset intended to be loaded in the view.
     */
    private URL mUrl;

    /**
     * HTML message to be loaded in the view.
     */
    private String mContent;

    /**
     * Instance of OnFragmentInteractionListener to update message state when de-referenced.
     */
    private OnFragmentInteractionListener mFragmentInteractionListener;

    // Empty constructor required by fragment creation.
    public PIOMessageInterstitialFragment() {
        PIOLogger.v("PIOMIF init");
    }

    @Override
    public void onAttach(Context context) {
        PIOLogger.v("PIOMIF onAttach");
        super.onAttach(context);
        Activity activity = getActivity();
        // Window changes are made only when an activity is already attached and the manager
        // reports the status bar hidden. FLAG_LAYOUT_NO_LIMITS lets the layout extend past the
        // screen insets, and onDestroy clears it again.
        if (activity != null && PIOInAppMessageManager.getInstance(context).isStatusBarHidden()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

            // Cutout mode exists only from API 28; SHORT_EDGES lets content draw into the notch
            // area on the short screen edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }

        mContext = context;

        Bundle extras = getArguments();

        PIOLogger.v("PIOMIF extras: " + extras);

        // Without arguments neither field is set, and finish only notifies the listener, so view
        // creation still proceeds; onStart then finds both fields empty and calls finish again.
        if (extras != null) {
            mContent = extras.getString("content");
            // A missing "url" key yields null here, which makes onStart fall back to the HTML
            // content.
            mUrl = (URL) extras.getSerializable("url");
        } else {
            finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PIOLogger.v("PIOMIF onCreateView");
        // mContext is assigned in onAttach, which the fragment lifecycle runs before onCreateView.
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mWebView = new EvdeNorWebView(mContext);
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(rootViewParams);
        mWebView.registerEvdeNorWebViewEventListener(this);

        mCloseButton = new ImageButton(mContext);
        mCloseButton.setBackgroundResource(R.drawable.evdenor_ic_close);
        // The close button is a 24dp square inset 5dp from the top and right edges, with sizes
        // converted to pixels for the current screen.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PIOCommonUtils.dpToPx(mContext, 24),
                PIOCommonUtils.dpToPx(mContext, 24));
        closeParams.setMargins(0, PIOCommonUtils.dpToPx(mContext, 5),
                PIOCommonUtils.dpToPx(mContext, 5), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mCloseButton.setLayoutParams(closeParams);
        mCloseButton.setOnClickListener(this);

        // The button is added after the web view so it draws on top and receives touches over the
        // page.
        rootLayout.addView(mWebView);
        rootLayout.addView(mCloseButton);

        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        PIOLogger.v("PIOMIF oS content: " + mContent);
        // The URL takes precedence: if both are set, the URL loads and the content is ignored. An
        // empty or null content string with no URL closes the message.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl.toString());
        } else if (!TextUtils.isEmpty(mContent)) {
            // With a null base URL, WebView treats the page as about:blank, so relative links in
            // the HTML have no origin to resolve against.
            mWebView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PIOLogger.v("PIOMIF oD");
        Activity activity = getActivity();
        if (activity != null) {
            // Only the layout flag is cleared; the system UI visibility and the cutout mode set in
            // onAttach are left as they are.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, but the check keeps other views
        // from closing the message.
        if (v.equals(mCloseButton)) {
            finish();
        }
    }

    /**
     * Register the listener that is notified when the fragment is closed.
     *
     * @param listener Instance of OnFragmentInteractionListener for information update.
     */
    protected void registerOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        PIOLogger.v("PIOMIF rOFIL");
        // Only one listener is held, so registering again replaces the previous one.
        this.mFragmentInteractionListener = listener;
    }

    /**
     * De-register the fragment interaction listener.
     */
    protected void unregisterOnFragmentInteractionListener() {
        this.mFragmentInteractionListener = null;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        PIOLogger.d("PIOMIF onReceivedError " + errorCode + ", " + description + ", " + failingUrl);
        // Any load error closes the message rather than leaving a blank page on screen.
        finish();
    }

    @Override
    public void onPageLoadStarted(String url, Bitmap favicon) {
        PIOLogger.d("PIOMIF onPageLoadStarted " + url);
    }

    @Override
    public void onPageLoadFinished(WebView view, String url) {
        PIOLogger.d("PIOMIF onPageLoadFinished " + url);
    }

    @Override
    public void onPageLoadProgressChanged(int progress) {
        PIOLogger.d("PIOMIF onPageLoadProgressChanged " + progress);
    }

    @Override
    public void onItemClick(String url) {
        PIOLogger.d("PIOMIF onItemClick " + url);
        // The clicked URL is only logged here; the message closes without opening it.
        finish();
    }

    @Override
    public void onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        PIOLogger.d("PIOMIF oAWI " + insets.toString());
    }

    // Helper method to dispatch close action.
    private void finish() {
        PIOLogger.v("PIOMIF finish");
        // With no listener registered, finish only logs, and the message stays visible.
        if (mFragmentInteractionListener != null) {
            mFragmentInteractionListener.onFragmentClosed("PIOMessageInterstitialFragment");
        }
    }
}
