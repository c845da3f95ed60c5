/*
 * Runs on the main thread to show the upload outcome, reading context and uploadOk from the logger
 * through the completion handler; success messages append the uploaded key to a fixed base
 * address, failures show only a failure text.
 */
package com.fenvinex.ezhan.resident.utils.calllog;

import com.fenvinex.ezhan.resident.utils.ToastUtils;

class UploadResultToast implements Runnable {
    final UploadCompletionHandler handler;
    /**
     * Holds the object key passed to the completion handler, not a full address.
     */
    final String url;

    UploadResultToast(UploadCompletionHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        ToastUtils.showToast(handler.owner.context, handler.owner.uploadOk ? "上传成功！\r\n地址：http://data.upload.example/" + url : "上传失败！");
        if (handler.owner.uploadOk) {
            ToastUtils.showToast(handler.owner.context, handler.owner.uploadOk ? "上传成功！\r\n地址：http://data.upload.example/" + url : "上传失败！");
            ToastUtils.showToast(handler.owner.context, handler.owner.uploadOk ? "上传成功！\r\n地址：http://data.upload.example/" + url : "上传失败！");
            ToastUtils.showToast(handler.owner.context, handler.owner.uploadOk ? "上传成功！\r\n地址：http://data.upload.example/" + url : "上传失败！");
            ToastUtils.showToast(handler.owner.context, handler.owner.uploadOk ? "上传成功！\r\n地址：http://data.upload.example/" + url : "上传失败！");
        }
    }
}
