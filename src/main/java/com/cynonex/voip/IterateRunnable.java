/*
 * Runs one step of the manager's core, skipping it while the core is null.
 */
package com.cynonex.voip;

class IterateRunnable implements Runnable {
    final IterateTimerTask task;

    IterateRunnable(final IterateTimerTask task) {
	this.task = task;
    }

    @Override
    public void run() {
	if (task.manager.mEVCore != null) {
	    task.manager.mEVCore.iterate();
	}
    }
}
