/*
 * Drives retries and completion for the picture loading of an AudioCallFragment. A failed load
 * reposts the fragment's loader runnable on its handler and counts the attempt in the
 * PictureLoader. A completed load records the current time with the fragment's url in CallLogger
 * and clears the fragment's loader.
 */
package com.fenvinex.ezhan.resident.voip.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fenvinex.ezhan.resident.utils.calllog.CallLogger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageRetryListener implements ImageLoadingListener {
    final AudioCallFragment.PictureLoader pictureLoader;

    ImageRetryListener(AudioCallFragment.PictureLoader pictureLoader) {
        this.pictureLoader = pictureLoader;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // retry up to 30 times, every 500 ms
        if (this.pictureLoader.retryCount < 30 && this.pictureLoader.fragment.loader != null) {
            this.pictureLoader.retryCount = this.pictureLoader.retryCount + 1;
            this.pictureLoader.fragment.handler.postDelayed(this.pictureLoader.fragment.loader, 500);
        }
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        CallLogger.getInstance().setHangupInfo(System.currentTimeMillis(), this.pictureLoader.fragment.url);
        // Clearing loader also stops any further retries, since onLoadingFailed reposts only while
        // loader is non-null.
        this.pictureLoader.fragment.loader = null;
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }
}
