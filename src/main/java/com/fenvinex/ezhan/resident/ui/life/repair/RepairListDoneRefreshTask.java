/*
 * Runnable posted by the refresh listener that starts loader 421 through the listener's fragment.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

class RepairListDoneRefreshTask implements  Runnable {
    final RepairListDoneRefreshListener parent;
    RepairListDoneRefreshTask(RepairListDoneRefreshListener outer) {
        parent = outer;
    }
    @Override
    public void run() {
        parent.fragment.loadNewData();
    }
}
