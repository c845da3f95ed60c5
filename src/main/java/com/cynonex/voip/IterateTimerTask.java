/*
 * Each timer tick posts one IterateRunnable through TaskRunner rather than iterating on the timer
 * thread.
 */
package com.cynonex.voip;

import com.fenvinex.ezhan.resident.utils.TaskRunner;

import java.util.TimerTask;

class IterateTimerTask extends TimerTask {
    final CynonexVoipManager manager;
    IterateTimerTask(final CynonexVoipManager manager) {
	this.manager = manager;
    }

    @Override
    public void run() {
	TaskRunner.post(new IterateRunnable(this));
    }
}
