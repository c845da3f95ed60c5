/*
 * Shows the call_audio layout inside a MonitorFullScreenActivity and registers itself with that
 * activity when attached. It also declares a horizontal swipe detector and its callback interface
 * for use by callers.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvinex.ezhan.resident.R;

public class AudioMonitorFragment extends Fragment {
	private MonitorFullScreenActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is returned without looking up any children, so the layout's picture view is
		// never filled from here.
		return inflater.inflate(R.layout.call_audio, container, false);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The cast requires the host to be a MonitorFullScreenActivity.
        this.activity = (MonitorFullScreenActivity) activity;
        if (this.activity != null) {
        	this.activity.setAudioFragment(this);
        }
	}
	
	@Override
	public void onStart() {
		// Only the superclass behaviour runs, and the activity is not notified.
		super.onStart();
	}
	
	class MonitorSwipeListener implements View.OnTouchListener {
	    static final int THRESHOLD = 100;
	    private MonitorSwipeCallback callback;
	    private boolean swiped;
	    private float downX, moveX;

	    public MonitorSwipeListener(MonitorSwipeCallback swipeCallback) {
	        this.callback = swipeCallback;
	    }

	    // Consumes the down event and any move that fires a swipe callback.
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()) {

	        case MotionEvent.ACTION_DOWN:
	            swiped = false;
	            downX = event.getX();
	            return true;
	        case MotionEvent.ACTION_MOVE:
	            // Once a swipe fires, the rest of the gesture is ignored until the next
	            // ACTION_DOWN resets the latch.
	            if(swiped) return false;
	            moveX = event.getX();
	            // Moving the finger from x=400 to x=250 gives deltaX=150, which calls
	            // onSwipeRight; moving from 250 to 400 gives -150, which calls onSwipeLeft.
	            float deltaX = downX - moveX;

	            // A distance of exactly THRESHOLD (100) does not count.
	            if (Math.abs(deltaX) > THRESHOLD) {
	                swiped = true;
	                if (deltaX < 0) {
	                    callback.onSwipeLeft();
	                    return true;
	                } else if (deltaX > 0) {
	                    callback.onSwipeRight();
	                    return true;
	                }
	            }

	            return false;
	        default:
	            return false;
	        }
	    }
	}
	
	interface MonitorSwipeCallback {
	   void onSwipeLeft();
	   void onSwipeRight();
	}
}
