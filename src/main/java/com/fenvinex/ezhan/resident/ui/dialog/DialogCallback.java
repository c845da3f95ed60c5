/*
 * Callback that receives the clicked view, its integer option and the dialog tag.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.view.View;

/**
 * 可在点击或取消时接收回调.
 */
public interface DialogCallback {
	void callback(View view, int option, Object tag);
}
