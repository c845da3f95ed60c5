/*
 * Handles pulls on the list. A pull from the start schedules a reload after one second, and any
 * other pull just closes the indicator.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.widget.ListView;

import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;

class RepairListDoneRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final RepairListDoneFragment fragment;

    RepairListDoneRefreshListener(RepairListDoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
            // The indicator stays visible during the 1000 ms delay and until loader 421 finishes.
            fragment.mPullToRefreshBase.postDelayed(new RepairListDoneRefreshTask(this), 1000);
        }else{
            // No load is started for other modes, so the indicator is closed at once.
            fragment.onRefreshComplete();
        }
    }
}
