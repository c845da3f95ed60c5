/*
 * Touch handler for the monitor video view. Each finger lift toggles the monitor activity's
 * controls when the fragment has an activity. Returning true consumes every event, so the view
 * keeps receiving the rest of each gesture after ACTION_DOWN.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.view.MotionEvent;
import android.view.View;

class VideoMonitorTouchListener implements View.OnTouchListener
{
    VideoMonitorTouchListener(VideoMonitorFragment fragment)
    {
        this.fragment = fragment;
    }
    
    final VideoMonitorFragment fragment;
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (fragment.monitorActivity != null && event.getAction() == MotionEvent.ACTION_UP)
        {
            fragment.monitorActivity.toggleControlsVisibility();
        }
        return true;
    }
}
