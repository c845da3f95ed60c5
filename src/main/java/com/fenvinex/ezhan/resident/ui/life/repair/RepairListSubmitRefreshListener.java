/*
 * Handles pulls on the list. A pull from the start schedules a reload after one second, and other
 * pulls just close the indicator.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.widget.ListView;

import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;

class RepairListSubmitRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final RepairListSubmitFragment fragment;

    RepairListSubmitRefreshListener(RepairListSubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
            // The indicator stays open for the 1000 ms delay and until loader 420 finishes.
            fragment.mPullToRefreshBase.postDelayed(new RepairListSubmitRefreshTask(this), 1000);
        }else{
            // Nothing is loaded for other modes, so the indicator is closed right away.
            fragment.onRefreshComplete();
        }
    }
}
