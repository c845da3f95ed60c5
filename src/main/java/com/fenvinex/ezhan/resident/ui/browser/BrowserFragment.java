/*
 * Each onCreateView builds a new WebView set up from the arguments and starts loading at once. The
 * fragment lifecycle then pauses, resumes and destroys that WebView. The progress bar is visible
 * from page start to page finish, and only then is the listener told. The host drives history and
 * reload through the navigation methods at the end.
 */
package com.fenvinex.ezhan.resident.ui.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvinex.ezhan.resident.R;

/**
 * Shows the page named by the "browser.url" argument in a WebView; links open in the same view.
 * The "browser.viewport" and "browser.overviewmode" arguments (both true when absent) set the
 * wide-viewport and overview modes. Without a "browser.title" argument the host's title follows the
 * page title.
 */
public class BrowserFragment extends Fragment {
    public static final String TAG = BrowserFragment.class.getCanonicalName();

    private static final String EXTRA_URL = "com.fenvinex.ezhan.resident.browser.url";
    private static final String EXTRA_TITLE = "com.fenvinex.ezhan.resident.browser.title";
    private static final String EXTRA_VIEWPORT = "com.fenvinex.ezhan.resident.browser.viewport";
    private static final String EXTRA_OVERVIEWMODE = "com.fenvinex.ezhan.resident.browser.overviewmode";

    /**
     * Told when a page has finished loading.
     */
    public static class BrowserListener {
        /**
         * Empty by default, so a subclass overrides only what it needs. It is called from the
         * WebViewClient with the finished URL, after the progress bar is hidden.
         */
        public void onPageFinished(String url) {
        }
    }

    /**
     * All three are null until onCreateView runs; the two views are replaced on each new
     * onCreateView.
     */
    WebView mWebView;
    ProgressBar mLoadProgressBar;
    BrowserListener mBrowserListener;

    /**
     * Can be set or replaced at any time. It is read at each page finish, so a null listener just
     * skips the call.
     */
    public void setBrowserListener(BrowserListener listener) {
        mBrowserListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browser_fragment, container, false);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mLoadProgressBar = (ProgressBar) v.findViewById(R.id.loadProgressBar);

        // Missing arguments become an empty Bundle, so every lookup below falls back to its
        // default: both modes true, an empty URL, and the title following the page. The Bundle is
        // final because the chrome client below captures it.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(args.getBoolean(EXTRA_VIEWPORT, true));
        webSettings.setLoadWithOverviewMode(args.getBoolean(EXTRA_OVERVIEWMODE, true));
        // Pinch zoom works, but the on-screen zoom buttons are hidden by the next line.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadProgressBar.setVisibility(View.INVISIBLE);
                if (mBrowserListener != null) {
                    mBrowserListener.onPageFinished(url);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only the presence of the title key decides; its value is never read here.
                // getActivity() is null once the fragment is detached, so a title arriving late is
                // dropped.
                if (!args.containsKey(EXTRA_TITLE) && getActivity() != null) {
                    getActivity().setTitle(title);
                }
            }
        });

        mWebView.loadUrl(args.getString(EXTRA_URL, ""));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView's own processing together with the fragment; onPause below pauses it
        // the same way.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mWebView still refers to the destroyed WebView after this, until onCreateView runs
        // again.
        mWebView.destroy();
    }

    /**
     * False before onCreateView. goBack, goForward and reload have no null guard, so call them
     * only once the view exists, for example after this returns true.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView != null && mWebView.canGoForward();
    }

    public void goForward() {
        mWebView.goForward();
    }

    public void reload() {
        mWebView.reload();
    }
}
