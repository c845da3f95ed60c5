/*
 * Compound layout that switches its children between three states: a load prompt (reset), a
 * spinner with loading text (loading), and an error message (setError) that falls back to the
 * prompt after three seconds. isLoading reads the state back from the spinner's visibility, and
 * every state method depends on the four children found in onFinishInflate.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

public class BreakView extends RelativeLayout {

    private TextView mLoadTextView;

    private TextView mErrorTextView;

    private ProgressBar mProgressBar;

    private TextView mLoadingTextView;

    public BreakView(Context context) {
        super(context);
    }

    public BreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up only here, so the view must be inflated from a layout holding
        // these ids; before that the fields are null.
        mLoadTextView = (TextView) findViewById(R.id.loadTextView);
        mErrorTextView = (TextView) findViewById(R.id.errorTextView);
        mProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
        mLoadingTextView = (TextView) findViewById(R.id.loadingTextView);
    }

    public boolean isLoading() {
        // True from loading() until the next reset() or setError().
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    public void loading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadTextView.setVisibility(View.INVISIBLE);
        mErrorTextView.setVisibility(View.INVISIBLE);
    }

    public void reset() {
        mLoadTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLoadingTextView.setVisibility(View.INVISIBLE);
        mErrorTextView.setVisibility(View.INVISIBLE);
    }

    public void setError(String message) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        mLoadingTextView.setVisibility(View.INVISIBLE);
        mLoadTextView.setVisibility(View.INVISIBLE);
        mErrorTextView.setText(message);
        // The delayed reset is not cancelled by later calls, so the view returns to the prompt
        // 3000 ms after each setError, whatever state was set in between.
        mErrorTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 3000);
    }
}
