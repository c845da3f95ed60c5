/*
 * Shows one month of record statistics as a chart in a WebView, with previous and next arrows that
 * step through a window of getCount() months ending at the current month. Once the activity
 * exists, initData moves to the last position and loads the chart page from getURL. The first time
 * that page finishes, loadDatas turns the position into a year and month and passes that month's
 * bounds, in seconds, to loadDataByMonth, which does nothing here. A subclass calls
 * loadDatasFinish when its data is ready; that pushes getDataURL into the page and refreshes the
 * arrows, title and unread banner through notifyDataSetChanged.
 */
package com.fenvinex.ezhan.resident.ui.security;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.util.Calendar;

public class RecordCountFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Size of the month window: positions run from 0 to 11, and 11 is the current month.
	 */
	public static final int MAX_MOUTH_COUNT = 12;
	
	protected ImageView mPrivImageView;
	protected ImageView mNextImageView;
	protected TextView mTitleTextView;
	protected View mTitleContent;
	protected RelativeLayout mUnreadcontent;
	protected ImageView mUnreadIc;
	protected TextView mUnreadText;
	
	/**
	 * Index into the month window; loadDatas derives mCurrentYear and mCurrentMonth from it, and
	 * notifyDataSetChanged builds the title from those two.
	 */
	protected int mCurrentPosition = 0;
	protected int mCurrentYear = 0;
	protected int mCurrentMonth = 0;
	/**
	 * The cast throws ClassCastException if the fragment is attached to any activity other than
	 * RecordActivity.
	 */
	protected RecordActivity mRecordActivity = null;
	private boolean mIsLoadingCount = false;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mRecordActivity = (RecordActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.security_base_count_fragment, container, false);
		mWebView = ((WebView) layout.findViewById(R.id.webview)); 
		// A colour of 0 is fully transparent, so the layout behind the chart shows through.
		mWebView.setBackgroundColor(0); 
		mProgressBar = ((ProgressBar) layout.findViewById(R.id.security_base_count_progress));
		mTitleContent = layout.findViewById(R.id.security_base_count_title_content);
		mTitleTextView = ((TextView) layout.findViewById(R.id.security_base_count_title));
		mPrivImageView = ((ImageView) layout.findViewById(R.id.security_base_count_prov));
		mNextImageView = ((ImageView) layout.findViewById(R.id.security_base_count_next));
		mUnreadcontent = ((RelativeLayout) layout.findViewById(R.id.security_base_count_unread_content));
		mUnreadIc = ((ImageView) layout.findViewById(R.id.security_base_count_unread_ic));
		mUnreadText = ((TextView) layout.findViewById(R.id.security_base_count_unread_text));
		mPrivImageView.setOnClickListener(this);
		mNextImageView.setOnClickListener(this);
		// onClick reads these tags to tell the two arrows apart, so the values must match its case
		// labels.
		mPrivImageView.setTag(Integer.valueOf(279));
		mNextImageView.setTag(Integer.valueOf(280));
		return layout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	protected void initData(){
		// Start on the last slot, which is the current month.
		setCurrentPosition(MAX_MOUTH_COUNT - 1);
		WebSettings webseting = mWebView.getSettings();  
		webseting.setJavaScriptEnabled(true);  
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(getURL());
		// Each finished page load refreshes the views, but only the first one starts the data
		// load, so the chart page exists before data is pushed into it.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override  
	        public void onPageStarted(WebView view, String url,  Bitmap favicon) {  
				
	        }  
			@Override  
	        public void onPageFinished(WebView view, String url) {  
				notifyDataSetChanged();
				if(mFirstAdd){
					mFirstAdd = false;
					loadDatas();
				}
	        }  
		});
	}
	
	/**
	 * True until the first page load finishes; it keeps loadDatas from being triggered by later
	 * page loads.
	 */
	boolean mFirstAdd = true;
	protected void loadDatas(){
		// Skips the load if the fragment is detached.
		if(getActivity() == null) return;
		setLoding(true);
		int currentPosition = getCurrentPosition();
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		// the last position is the current month, each position before it one month earlier
		int moveCount = getCount() - currentPosition - 1;
		int year;
		int month;
		// Example in March (3) at position 0: moveCount is 11, 3 > 11 fails, year = current - ((11
		// - 3) / 12 + 1) = current - 1, and month = 12 - 8 % 12 = 4, giving April of the previous
		// year. At position 10, moveCount is 1 and the month is 2 of this year.
		if(currentMonth > moveCount){
			year = currentYear;
			month = currentMonth - moveCount;
		}else{
			year = currentYear - ((moveCount - currentMonth)/12 + 1);
			month = 12 - ((moveCount - currentMonth)%12);
		}
		mCurrentYear = year;
		mCurrentMonth = month;
		// The queried range runs from midnight on the first of this month up to midnight on the
		// first of the next month.
		long startTime = TimeUtils.toMillis(year, month, 1, 0, 0, 0);
		int dayInMonth = TimeUtils.getDaysInMonth(year, month);
		// Moves to the next month for the end bound, wrapping December to January of the following
		// year.
		if(month + 1 > 12){
			year = year + 1;
			month = 1;
		}else{
			month = month + 1;
		}
		long endTime = TimeUtils.toMillis(year, month, 1, 0, 0, 0);
		// Both bounds are converted to whole seconds before they are passed on.
		startTime = startTime / 1000;
		endTime = endTime / 1000;
		// Updates the title and arrows to the new month before its data arrives.
		notifyDataSetChanged();		
		loadDataByMonth(startTime, endTime, dayInMonth, currentPosition);
	}
	
	protected void loadDataByMonth(long startTime, long endTime, int dayInMonth, int position){
		
	}
	
	/**
	 * A subclass calls this when the current month's data is ready: it hides the spinner and loads
	 * the data URL into the already loaded chart page.
	 */
	public void loadDatasFinish(){
		setLoding(false);
		mWebView.loadUrl(getDataURL());
		notifyDataSetChanged();
	}
	
	/**
	 * Number of months in the window; positions must stay below it.
	 */
	protected int getCount(){
		return MAX_MOUTH_COUNT;
	}
	/**
	 * Count shown in the bottom banner; it is 0 here, which gives the plain prompt.
	 */
	protected int getUnreadCount(){
		return 0;
	}
	
	protected int getCountBottomTips(){
		return R.string.security_count_base_bottom_count_prompt;
	}
	
	protected String getURL(){
		
		return "";
	}
	protected String getDataURL(){
		
		return "";
	}
	protected int getCurrentPosition(){
		return mCurrentPosition;
	}
	protected void setCurrentPosition(int data){
		this.mCurrentPosition = data;
	}
	
	/**
	 * Zero shows a transparent banner with its icon and the default gray prompt; any other value
	 * shows a coloured banner without the icon and fills the count into the getCountBottomTips
	 * format string.
	 */
	protected void setUnreadCount(int data){
		if(data == 0){
			mUnreadcontent.setVisibility(View.VISIBLE);
			mUnreadcontent.setBackgroundColor(0);
			mUnreadIc.setVisibility(View.VISIBLE);
			mUnreadText.setText(R.string.security_count_base_bottom_prompt);
			mUnreadText.setTextColor(getResources().getColor(R.color.text_gray));
		}else{
			mUnreadcontent.setVisibility(View.VISIBLE);
			mUnreadcontent.setBackgroundColor(getResources().getColor(R.color.security_count_base_bottom_color));
			mUnreadIc.setVisibility(View.GONE);
			mUnreadText.setText(String.format(getString(getCountBottomTips()), data));
			mUnreadText.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * INVISIBLE rather than GONE, so the header layout does not shift while loading.
	 */
	protected void setLoding(boolean isLoading){
		mIsLoadingCount = isLoading;
		if(isLoading){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void setTitle(String title){
		mTitleTextView.setText(title);
	}
	
	/**
	 * Hides the arrows, title and chart when the position is past the window or the window is
	 * empty; otherwise it shows them and hides the previous arrow at position 0 or the next arrow
	 * at the last position.
	 */
	protected void notifyDataSetChanged(){
		if(getActivity() == null)  return;
		if(getCurrentPosition() > getCount() || getCount() == 0){
			mPrivImageView.setVisibility(View.INVISIBLE);
			mNextImageView.setVisibility(View.INVISIBLE);
			mTitleTextView.setText("");
			mWebView.setVisibility(View.INVISIBLE);
		}else{
			mWebView.setVisibility(View.VISIBLE);
			setUnreadCount(getUnreadCount());
			// The month is not zero padded, so March shows as the year followed by ".3".
			setTitle(mCurrentYear + "." + mCurrentMonth);
			mPrivImageView.setVisibility(View.VISIBLE);
			mNextImageView.setVisibility(View.VISIBLE);
			if(getCurrentPosition() == 0){
				mPrivImageView.setVisibility(View.INVISIBLE);
			}else if(getCurrentPosition() == getCount() - 1){
				mNextImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view without an Integer tag makes this cast throw.
		int code = (Integer) (v.getTag());
		int position = getCurrentPosition();
		switch (code) {
		case 279:
			// Steps are clamped to 0 and getCount() - 1; loadDatas still runs when a step is
			// refused at either end.
			if(position > 0){
				setCurrentPosition(position - 1);
			}
			break;

		case 280:
			if(position < getCount() - 1){
				setCurrentPosition(position + 1);
			}
			break;
		}
		loadDatas();
	}
	
}
