/*
 * Handles image-loader callbacks for a snapshot picture load started by an
 * IncomingCallActivity.SnapshotTask. On failure it reposts the activity's snapshot task through
 * the activity handler after 200 ms, up to 30 times per task. On success it marks the picture as
 * downloaded and logs the hang-up time with the picture URL. It then appends the task's last
 * snapshot time to the stored URL as a query string.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AvatarImageLoadingListener implements ImageLoadingListener
{
    AvatarImageLoadingListener(IncomingCallActivity.SnapshotTask holder)
    {
        this.holder = holder;
    }
    
    final IncomingCallActivity.SnapshotTask holder;
    
    public void onLoadingStarted(String imageUri, View view)
    {
        
    }
    
    public void onLoadingFailed(String imageUri, View view, FailReason reason)
    {
        // A retry happens only while fewer than 30 attempts have been counted and the activity
        // still holds a snapshot task. Because loadCount goes from 0 to 29 before the check fails,
        // there are at most 30 reposts, each 200 ms after its failure.
        if (holder.loadCount < 30 && holder.activity.snapshotTask != null)
        {
            FileLogger.logError("test", "Call picuture failed");
            holder.loadCount++;
            holder.activity.handler.postDelayed(holder.activity.snapshotTask, 200);
        }
        
    }
    
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        holder.activity.pictureState =  IncomingCallActivity.PictureState.DOWNLOADED;
        // The hang-up info gets the URL before the next line appends the suffix.
        CallLogger.getInstance().setHangupInfo(System.currentTimeMillis(), holder.activity.currentPictureUrl);
        // For example, "a.jpg" with a lastSnapshotTime of 5 becomes "a.jpg?5".
        holder.activity.currentPictureUrl = holder.activity.currentPictureUrl + "?" + holder.lastSnapshotTime;
        FileLogger.logError("test", "Call picuture end");
    }
    
    public void onLoadingCancelled(String imageUri, View view)
    {
        
    }
}
