/*
 * Puts the face-wave response, which holds the file URL and MD5, into WaveResourceTask.waveInfo
 * for loadFaceWave.
 */
package com.fenvinex.ezhan.resident.task;

import com.cynonex.api.ApiRequest;
import com.cynonex.api.unlock.UnlockRegfaceRequest;
import com.cynonex.api.unlock.UnlockRegfaceResponse;
import com.fenvinex.ezhan.resident.account.ResultException;

class WaveInfoCallback extends ApiRequest<UnlockRegfaceResponse>.DataCallback {
    final WaveResourceTask task;

    WaveInfoCallback(WaveResourceTask waveResourceTask, UnlockRegfaceRequest unlockRegfaceRequest) {
        // This qualified super call binds the callback to the given request as its enclosing
        // ApiRequest instance.
        unlockRegfaceRequest.super();
        this.task = waveResourceTask;
    }

    @Override
    public void onData(UnlockRegfaceResponse data) {
        // waveInfo is filled before result becomes code 1, which loadFaceWave checks next.
        this.task.waveInfo = data;
        this.task.result = new ResultException(1);
        this.task.success = false;
    }
}
