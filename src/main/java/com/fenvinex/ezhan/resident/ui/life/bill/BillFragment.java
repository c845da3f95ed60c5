/*
 * Charts one bill at a time in a WebView that loads a bundled HTML page, with previous and next
 * arrows to step through the loaded bills. When the page first finishes loading, loader 1 fetches
 * bills with paging arguments. If that result is invalid or empty, loader 22 is started with no
 * arguments. Any loaded bills replace the shared list and select the last entry.
 * notifyDataSetChanged pushes the selected bill to the page through a javascript: URL, or shows
 * the empty view when there is nothing to plot.
 */
package com.fenvinex.ezhan.resident.ui.life.bill;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.BillLoader;
import com.fenvinex.ezhan.resident.task.BillLoader.BillItem;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.ArrayList;
import java.util.List;

public class BillFragment extends Fragment implements View.OnClickListener{
    /**
     * The page's script must define billPlotFilled, because notifyDataSetChanged calls it.
     */
    private static final String BILL_URL = "file:///android_asset/JEHighchartsDigester.bundle/demo/html5/utilitybillAnalysis.html";
    public static final String TAG = BillFragment.class.getCanonicalName();
    WebView mWebView;
    protected View mEmptyView;
    private ProgressBar mProgressBar;
    private boolean mIsLoadingCount = false;
    /**
     * Index into mBillRecordDatas of the bill on screen. priv and next clamp it, and every
     * successful load sets it to the last index.
     */
    int mCurrentPosition = 0;
    /**
     * Stays true only until the chart page finishes its first load, so the server fetch is started
     * once from onPageFinished.
     */
    boolean mFirstAdd = true;
    /**
     * Set when loader 22 reloads the page, so that the next onPageFinished replots instead of
     * doing nothing.
     */
    boolean mReplotAfterReload = false;
    /**
     * Created in initData and refilled in place by the loader callbacks, never replaced.
     */
    List<BillItem>mBillRecordDatas;
    private ImageView mPrivImageView;
    private ImageView mNextImageView;
    private TextView mTitleTextView;
    @Override
    public void onClick(View v) {
        
        // Dispatches on the integer tags set in onCreateView: 279 is the previous arrow and 280 is
        // the next arrow. Any other tag does nothing.
        switch ((Integer)v.getTag()) {
        case 279:
            priv();
            break;
        case 280:
            next();
            break;
        default:
            break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.life_bill_fragment, container,false);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mPrivImageView = (ImageView) v.findViewById(R.id.life_bill_content_title_priv);
        mNextImageView = (ImageView) v.findViewById(R.id.life_bill_content_title_next);
        mTitleTextView = (TextView) v.findViewById(R.id.life_bill_content_title_text);
        mProgressBar = (ProgressBar) v.findViewById(R.id.loadProgressBar);
        mEmptyView = v.findViewById(R.id.emptyView);
        // The empty view starts hidden and is shown only by notifyDataSetChanged when there are no
        // bills.
        mEmptyView.setVisibility(View.INVISIBLE);
        setEmptyTip(R.drawable.ic_bill_empty, R.string.life_bill_empty_tip);
        
        // The tags let one listener, this fragment, tell the two arrows apart in onClick.
        mPrivImageView.setTag(279);
        mNextImageView.setTag(280);
        mPrivImageView.setOnClickListener(this);
        mNextImageView.setOnClickListener(this);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }
    
    @SuppressLint("JavascriptInterface")
    private void initData() {
        mBillRecordDatas = new ArrayList<>();
        // JavaScript is needed both for the chart page and for the javascript: URLs loaded later.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(BILL_URL);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            }
            @Override  
            public void onPageFinished(WebView view, String url) {  
                // The first finished load starts the server fetch. Later loads replot only after
                // loader 22 has asked for a reload, so billPlotFilled runs against the freshly
                // loaded page.
                if (mFirstAdd) {
                    mFirstAdd = false;
                    loadDatasFromServer();
                } else if (mReplotAfterReload) {
                    mReplotAfterReload = false;
                    notifyDataSetChanged();
                }
            }  
        });
    }
    
    
    final void loadDatasFromDb() {
        if (getActivity()!=null) {
            // Destroying first forces a new BillLoader on every call, because initLoader alone
            // would return an existing loader 22 together with its old result.
            getActivity().getLoaderManager().destroyLoader(22);
            getActivity().getLoaderManager().initLoader(22,null,mDataListLoaderCallbacks);
        }
    }
    
    final void loadDatasFromServer() {
        if (getActivity()!=null) {
            Bundle args = new Bundle();
            // Both paging arguments start at 0 for each server request.
            args.putInt("extra.begin.id", 0);
            args.putInt("extra.cursor", 0);
            getActivity().getLoaderManager().destroyLoader(1);
            getActivity().getLoaderManager().initLoader(1,args,mDataListLoaderCallbacks);
        }
        
    }
    
    private void priv() {
        // Stepping back stops at index 0, and notifyDataSetChanged then hides the previous arrow.
        mCurrentPosition--;
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        notifyDataSetChanged();
    }
    
    private void next() {
        // Stepping forward stops at the last index. For example, with 3 bills at position 2, next
        // leaves the position at 2 and the next arrow stays hidden.
        mCurrentPosition++;
        if (mCurrentPosition >= mBillRecordDatas.size()) {
            mCurrentPosition = mBillRecordDatas.size() - 1;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Shared by loaders 1 and 22, with the loader id choosing the branch. The bills come from the
     * loader's own list, while the ResultException result reports whether the server call was
     * valid.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mDataListLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // The progress bar is shown as each loader is created and hidden again in
            // onLoadFinished.
            setLoding(true);
            return new BillLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {
            // Skips all work if the fragment is no longer attached to an activity when the load
            // ends.
            if (getActivity()!=null)
            {
                // Each loader is destroyed once its result arrives, so the next load with the same
                // id builds a new one.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                setLoding(false);
                BillLoader lloader = (BillLoader) loader;
                // Data from loader 22 reloads the chart page, and the plot is redrawn in
                // onPageFinished because mReplotAfterReload is set. An empty result leaves the
                // current list unchanged.
                if (loader.getId()==22) {
                    if (lloader.bills != null && !lloader.bills.isEmpty()) {
                        mBillRecordDatas.clear();
                        mBillRecordDatas.addAll(lloader.bills);
                        mCurrentPosition = mBillRecordDatas.size()-1;
                        mReplotAfterReload = true;
                        mWebView.reload();
                    }
                }
                else if (loader.getId()==1) {
                    // An invalid or empty server result falls back to loader 22. A non-empty
                    // result replaces the list and selects the newest bill; for example, 5 bills
                    // set the position to 4.
                    if (!result.isValid()) {
                        loadDatasFromDb();
                    } else if (lloader.bills != null && !lloader.bills.isEmpty()) {
                        mBillRecordDatas.clear();
                        mBillRecordDatas.addAll(lloader.bills);
                        mCurrentPosition = mBillRecordDatas.size() - 1;
                    } else {
                        loadDatasFromDb();
                    }
                }
                // Runs after every finished load. In the fallback case it shows the empty view
                // while the list is still empty and loader 22 is running.
                notifyDataSetChanged();
            }

        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }
    };
    
    protected void setLoding(boolean loding) {
        mIsLoadingCount = loding;
        if (loding) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void setEmptyTip(int iconRes, int stringRes) {
        ImageView icon = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
        TextView tip = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);
        // A zero resource id keeps the icon or text that the layout already has.
        if (0 != iconRes)
            icon.setImageResource(iconRes);
        if (0 != stringRes)
            tip.setText(stringRes);
    }
    
    final void notifyDataSetChanged() {
        FileLogger.logError(TAG, "notifyDataSetChanged :  mCurrentPosition = "+mCurrentPosition + " mBillRecordDatas = "+mBillRecordDatas.size());
        // The chart is shown only when the list is non-empty. The arrow at each end is hidden so
        // the user cannot step past the first or last bill.
        if (mCurrentPosition <=mBillRecordDatas.size() && !mBillRecordDatas.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            BillItem showData = mBillRecordDatas.get(mCurrentPosition);
            mTitleTextView.setText(showData.measurement.getTitle());
            mPrivImageView.setVisibility(View.VISIBLE);
            mNextImageView.setVisibility(View.VISIBLE);
            if (mCurrentPosition==0) {
                mPrivImageView.setVisibility(View.INVISIBLE);
            }
            if (mCurrentPosition == mBillRecordDatas.size()-1) {
                mNextImageView.setVisibility(View.INVISIBLE);
            }
            // The bill's summarize() output becomes the literal argument of the page's
            // billPlotFilled function.
            String url = "javascript:billPlotFilled("+(showData.summarize())+")";
            FileLogger.logError(TAG, "notifyDataSetChanged bill url: "+url);
            mWebView.loadUrl(url);
        }
        else {
            // With no bills, the arrows, title and chart are hidden and the empty tip set in
            // onCreateView is shown.
            mPrivImageView.setVisibility(View.INVISIBLE);
            mNextImageView.setVisibility(View.INVISIBLE);
            mTitleTextView.setText("");
            mWebView.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
