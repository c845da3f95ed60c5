/*
 * Shows the remote party's picture during an audio call and keeps the hosting InCallActivity
 * informed of the fragment's lifecycle. newInstance stores a URL in the arguments, and onCreate
 * reads it back. Once the activity exists, a PictureLoader is posted to the handler, and it passes
 * that URL, the image view and a listener to ImageDisplayHelper. updatePicture can change the URL
 * later, and SwipeListener turns horizontal drags into left or right callbacks.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AudioCallFragment extends Fragment {
	private ImageView pictureView;
	private InCallActivity activity;
    /**
     * Created with no Looper argument, so posted loaders run on the looper of the thread that
     * constructed the fragment.
     */
    Handler handler = new Handler();
    String url;
    PictureLoader loader = null;
    
	/**
	 * The URL goes into the arguments Bundle, so onCreate can read it under the same key.
	 */
	public static AudioCallFragment newInstance(String url) {
		AudioCallFragment f = new AudioCallFragment();
        Bundle args = new Bundle();
        args.putString("com.fenvinex.ezhan.resident.url", url);
        f.setArguments(args);
        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without arguments, url stays null; with arguments but no key, it becomes the empty
        // string.
        if (getArguments() != null) {
            url = getArguments().getString("com.fenvinex.ezhan.resident.url", "");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.call_audio, container, false);
		pictureView = (ImageView) layout.findViewById(R.id.pictureImageView);
		return layout;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TextUtils.isEmpty treats both null and "" as empty, so no loader is created in either
        // case.
        if (!TextUtils.isEmpty(url)) {
        	loader = new PictureLoader();
        	handler.post(loader);
        }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The cast requires the host to be an InCallActivity; registering lets the activity call
        // updatePicture on this fragment.
        this.activity = (InCallActivity) activity;
        if (this.activity != null) {
        	this.activity.setAudioFragment(this);
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (activity != null) {
			activity.onAudioFragmentStarted();
		}
	}
	
	class PictureLoader implements Runnable {
		final AudioCallFragment fragment = AudioCallFragment.this;
		int retryCount = 0;
		/**
		 * The listener receives this loader, and retryCount is kept per loader.
		 */
		private ImageLoadingListener listener = new ImageRetryListener(this);

		private PictureLoader() {}

		@Override
		public void run() {
			// Reads the fragment's current url when it runs, not the url at posting time, so a url
			// changed before it runs is the one shown.
			ImageDisplayHelper.displayThumbnailWithListener(url, pictureView, ImageDisplayHelper.ImageType.CALL_SANP, listener, false);
		}
		public void reset() {
			retryCount = 0;
		}
	}
	
	/**
	 * If a loader already exists, only its retryCount is cleared and nothing is posted here.
	 */
	public void updatePicture(String url) {
		this.url = url;
		if (loader == null) {
			loader = new PictureLoader();
			handler.post(loader);
		} else {
			loader.reset();
		}
	}
	
	class SwipeListener implements View.OnTouchListener {
	    static final int THRESHOLD = 100;
	    private SwipeCallback callback;
	    private boolean swiped;
	    private float downX, moveX;

	    public SwipeListener(SwipeCallback swipeCallback) {
	        this.callback = swipeCallback;
	    }

	    // Consumes the down event and any move that fires a swipe callback.
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()) {

	        case MotionEvent.ACTION_DOWN:
	            // Each new gesture clears the latch, so one swipe can fire per touch.
	            swiped = false;
	            downX = event.getX();
	            return true;
	        case MotionEvent.ACTION_MOVE:
	            // After a swipe has fired, later moves in the same gesture are ignored.
	            if(swiped) return false;
	            moveX = event.getX();
	            // deltaX is positive for leftward finger motion: down at 300 and move to 150 gives
	            // 150, which exceeds 100 and calls onSwipeRight; down at 100 and move to 250 gives
	            // -150, which calls onSwipeLeft.
	            float deltaX = downX - moveX;

	            // The comparison is strict, so a move of exactly 100 pixels does not fire.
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
	
	interface SwipeCallback {
	   void onSwipeLeft();
	   void onSwipeRight();
	}
}
