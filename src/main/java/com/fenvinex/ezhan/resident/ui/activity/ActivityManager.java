/*
 * Keeps a process-wide record of live activities in creation order, so other code can find the top
 * one, check for a MainActivity, close them all or bring the task forward. WeijuActivityBase
 * pushes each activity when it is created and removes it when it is destroyed, so the stack's last
 * element is the newest activity still alive. The singleton and its stack are both created lazily
 * on first use.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.app.Activity;

import com.fenvinex.ezhan.resident.ui.homepage.MainActivity;
import com.fenvinex.ezhan.resident.utils.FileLogger;

import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {
    private static final String TAG = ActivityManager.class.getSimpleName();  
    private static ActivityManager mActivityManager = null;  
    private Stack<Activity> mActivityStack = null;
    
    public static ActivityManager instance() {  
        if (mActivityManager == null)  
            mActivityManager = new ActivityManager();  
        return mActivityManager;  
    }  
  
    public void addActivity(Activity ac) {  
        if (mActivityStack == null)  
            mActivityStack = new Stack<Activity>();  
        mActivityStack.add(ac);  
        FileLogger.logInfo(TAG, "Stack size = " + mActivityStack.size());
    }
    
    public Activity getTopActivity() {  
        if (mActivityStack != null && mActivityStack.size() > 0) {
            return mActivityStack.lastElement();  
        }  
        return null;  
    }  
    
    public void removeActivity(Activity ac) {  
        if (mActivityStack != null && mActivityStack.size() > 0) {  
            if (ac != null) {  
            	mActivityStack.remove(ac);  
            	FileLogger.logInfo(TAG, "Stack size = " + mActivityStack.size());
            }  
        }
    }
    
    public boolean hasMainActivity() {
        if (mActivityStack != null && mActivityStack.size() > 0) {  
        	Iterator<Activity> iterator = mActivityStack.iterator();
        	while (iterator.hasNext()) {
        		if (iterator.next() instanceof MainActivity) {
        			return true;
        		}
        	}
        }  
        return false;  
    }
      
    /**
     * Finishes activities from the top down. finish() later triggers onDestroy, whose
     * removeActivity call finds nothing to remove because the entry was already taken out here.
     */
    public void finishAllActivity() {  
        if (mActivityStack != null) {  
            while (mActivityStack.size() > 0) {  
                Activity activity = getTopActivity();  
                // A null entry on top would be ignored by removeActivity and leave the size
                // unchanged, so the loop stops here instead of spinning.
                if (activity == null)
                	break;
                activity.finish();  
                removeActivity(activity);
            }  
        }  
    }
    
    public void moveTaskToFront() {
    	Activity activity = getTopActivity();  
		if (activity != null) {
			((android.app.ActivityManager)activity.getSystemService(
					WeijuActivityBase.ACTIVITY_SERVICE)).moveTaskToFront(activity.getTaskId(), 0); 
		}
    }
}
