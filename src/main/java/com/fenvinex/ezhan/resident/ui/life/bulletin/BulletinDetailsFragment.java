/*
 * Shows one bulletin's HTML page in a WebView, switching between a progress bar and an empty/retry
 * view when loading fails. onCreate reads the Bulletin from the fragment arguments, and
 * onActivityCreated starts the details loader. When that loader finishes, load() checks the page
 * URL with an HTTP HEAD request on a background thread, and the URL goes to the WebView only on a
 * 2xx status. The WebViewClient and load() both set the visibility of the same three views, so
 * whichever ran last decides what is shown. The like button flips the bulletin's like state and
 * count locally, then starts a like or unlike loader with the updated object.
 */
package com.fenvinex.ezhan.resident.ui.life.bulletin;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.BulletinTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class BulletinDetailsFragment extends Fragment {
    public static final String TAG = BulletinDetailsFragment.class.getCanonicalName();

    WebView mWebView;
    View mEmptyView;
    ProgressBar mLoadProgressBar;
    /**
     * Bulletin taken from the arguments. The like listener changes it in place, and load() reads
     * its HTML URL from it.
     */
    Bulletin mBulletin;
    ImageView mEmptyImageView;
    TextView mEmptyTextView, mTryTextView;

    /**
     * Single client instance, installed in onActivityCreated. It drives the spinner and empty view
     * from page events.
     */
    WebViewClient mWebViewClient = new BullentinWebViewClient();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created with an arguments Bundle holding the Bulletin
        // under this key. Otherwise getArguments() returns null and this line throws.
        mBulletin = (Bulletin) getArguments().get("com.fenvinex.ezhan.resident.bulletin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.bulletin_details, null);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mEmptyView = v.findViewById(R.id.emptyView);
        mEmptyImageView = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);
        mTryTextView = (TextView) mEmptyView.findViewById(R.id.tryTextView);
        // The empty view's image also works as the retry button, so it gets the refresh icon here.
        mEmptyImageView.setImageResource(R.drawable.ic_refresh);
        mLoadProgressBar = (ProgressBar) v.findViewById(R.id.loadProgressBar);

        WebSettings webSettings = mWebView.getSettings();
        // The page is laid out at the WebView's own width, with no wide viewport and no zoomed-out
        // overview. Pinch zoom is allowed but the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mEmptyImageView.setOnClickListener(mTryClickListener);
        mTryTextView.setOnClickListener(mTryClickListener);
        v.findViewById(R.id.likeTextView).setOnClickListener(mLikeClickListener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the fragment, so page processing follows
        // the screen's lifecycle.
        mWebView.onResume();
        AnalyticsTracker.getInstance().startLifeBulletinDetailScreen();
    }

    @Override
    public void onPause() {
        // Analytics screen timing ends here, pairing with the start call in onResume.
        AnalyticsTracker.getInstance().endLifeBulletinDetailScreen();
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // JavaScript is switched on before the loader starts, so it is already active when load()
        // hands a URL to the WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        createDetailsDataLoader();
        mWebView.setWebViewClient(mWebViewClient);
    }

    // Loader ids: 263 details, 259 like, 260 unlike
    LoaderManager.LoaderCallbacks<ResultException> mBulletinLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Only the details loader puts the screen into its loading state. The like and unlike
            // loaders run with no visible feedback.
            if (id == 263) {
                mEmptyView.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                mLoadProgressBar.setVisibility(View.VISIBLE);
            }
            // BulletinTask receives only the args, not the id. For like versus unlike, the only
            // difference it sees is the bulletin's isLike value.
            return new BulletinTask(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException e) {
            // Nothing happens once the fragment is detached, because the activity's LoaderManager
            // is needed.
            if (getActivity() != null) {
                // Each loader is destroyed when it finishes, so the next initLoader with the same
                // id creates a new task instead of redelivering this result.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                switch (loader.getId()) {
                    // Only the details result triggers the page load. The ResultException is not
                    // inspected, so the page is checked whatever the task returned.
                    case 263:
                        load();
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> arg0) {
        }
    };

    private void createDetailsDataLoader() {
        if (getActivity() != null) {
            Bundle args = new Bundle();
            args.putSerializable("extra.object.bulletin", mBulletin);
            // Destroying first makes initLoader start a new task rather than reuse a loader left
            // over from an earlier run.
            getActivity().getLoaderManager().destroyLoader(263);
            getActivity().getLoaderManager().initLoader(263, args,
                    mBulletinLoaderCallbacks);
        }
    }

    View.OnClickListener mLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The like state and count change locally before the request, and the loader receives
            // the bulletin in its new state. Example: liked with count 5 becomes unliked with
            // count 4, and the unlike loader starts.
            if (mBulletin.getIsLike()) {
                mBulletin.setIsLike(false);
                mBulletin.setLikeCount(mBulletin.getLikeCount() - 1);
            } else {
                mBulletin.setIsLike(true);
                mBulletin.setLikeCount(mBulletin.getLikeCount() + 1);
            }
            createLikeDataLoader(mBulletin);
        }
    };

    /**
     * Chooses the loader from the bulletin's current isLike value: true starts the like loader,
     * false the unlike loader. Both branches pass the same bulletin extra.
     */
    final void createLikeDataLoader(Bulletin b) {
        if (getActivity() != null && b != null) {
            Bundle args = new Bundle();
            if (b.getIsLike()) {
                args.putSerializable("extra.object.bulletin", b);
                getActivity().getLoaderManager().destroyLoader(259);
                getActivity().getLoaderManager().initLoader(259, args,
                        mBulletinLoaderCallbacks);
            } else {
                args.putSerializable("extra.object.bulletin", b);
                getActivity().getLoaderManager().destroyLoader(260);
                getActivity().getLoaderManager().initLoader(260, args,
                        mBulletinLoaderCallbacks);
            }
        }
    }

    /**
     * Maps page events onto the three views without checking which URL an event belongs to.
     */
    private class BullentinWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed page load hides the WebView and spinner and shows the empty view with the
            // failure text. The retry image and text keep whatever visibility load() last gave
            // them.
            mWebView.setVisibility(View.INVISIBLE);
            mLoadProgressBar.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
            // The page title, error code, description and URL are shown in a toast only when
            // AppConfig is enabled.
            if (AppConfig.getEnabled()) {
                StringBuilder s = new StringBuilder();
                s.append(view.getTitle()).append("\n");
                s.append("errorCode").append(" : ").append(errorCode).append("\n");
                s.append("description").append(" : ").append(description).append("\n");
                s.append("failingUrl").append(" : ").append(failingUrl);
                ToastUtils.showToast(getActivity(), s.toString());
            }
            mEmptyTextView.setText(R.string.bulletin_details_failed);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start, including one after a failure, shows the WebView and spinner again
            // and hides the empty view.
            mEmptyView.setVisibility(View.INVISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mLoadProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only the spinner is hidden here. If the page failed, onReceivedError has already
            // switched the views.
            mLoadProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取服务器响应状态，-1 则是发生异常了
     */
    final int getRespStatus(String url) {
        // Returns -1 when the fragment is detached, when the URL is null or empty, or when the
        // request throws an IOException. Otherwise it returns the HTTP status code.
        int status = -1;
        if (getActivity() != null && !TextUtils.isEmpty(url)) {
            try {
                // A HEAD request fetches only the status line and headers, so only the WebView
                // downloads the page body.
                HttpHead httpHead = new HttpHead(url);
                HttpClient httpClient = new DefaultHttpClient();
                // The connect and read timeouts are each 3000 ms, so a stalled server makes the
                // check fail instead of blocking its thread indefinitely.
                httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
                httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
                HttpResponse httpResp = httpClient.execute(httpHead);
                status = httpResp.getStatusLine().getStatusCode();
            } catch (IOException e) {
            }
        }
        return status;
    }

    View.OnClickListener mTryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry runs the whole check-then-load sequence again rather than a plain WebView
            // reload.
            load();
        }
    };

    final void load() {
        // Only the spinner is visible while the URL check runs.
        mEmptyView.setVisibility(View.INVISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
        mLoadProgressBar.setVisibility(View.VISIBLE);
        // The HEAD check does network I/O, so it runs on a plain background thread. Its result
        // returns to the UI thread through mWebView.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int status = getRespStatus(mBulletin.getHtmlUrl());
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.getEnabled()) {
                            ToastUtils.showToast(getActivity(), "status " + status);
                        }
                        // Any 2xx status loads the page. For example, 200 loads, while 404, 500 or
                        // the -1 from a failed check go to the error branch.
                        if (status >= 200 && status < 300) {
                            mWebView.loadUrl(mBulletin.getHtmlUrl());
                        } else {
                            mWebView.stopLoading();
                            mWebView.setVisibility(View.INVISIBLE);
                            mLoadProgressBar.setVisibility(View.INVISIBLE);
                            mEmptyView.setVisibility(View.VISIBLE);
                            // A 404 shows a not-found message with the retry image hidden. Every
                            // other failure, including -1, keeps the image visible as a retry
                            // button.
                            if (status == 404) {
                                mEmptyImageView.setVisibility(View.INVISIBLE);
                                mTryTextView.setVisibility(View.INVISIBLE);
                                mEmptyTextView.setText(R.string.bulletin_details_no_found);
                            } else {
                                mEmptyImageView.setVisibility(View.VISIBLE);
                                mTryTextView.setVisibility(View.INVISIBLE);
                                mEmptyTextView.setText(R.string.bulletin_details_failed);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the fragment is destroyed. The instance cannot be
        // used after this.
        mWebView.destroy();
    }

}
