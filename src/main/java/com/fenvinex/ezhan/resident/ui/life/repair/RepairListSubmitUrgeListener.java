/*
 * Handles a tap on a row's urge view by logging an analytics event and starting loader 425 with
 * the tapped record's repair id.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.os.Bundle;
import android.view.View;

import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;

class RepairListSubmitUrgeListener implements View.OnClickListener {
    final RepairListSubmitFragment fragment;

    RepairListSubmitUrgeListener(RepairListSubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tag is the record set in RepairListSubmitAdapter.setValue. A view without one is
        // ignored.
        RepairRecord record = (RepairRecord) view.getTag();
        if (record != null) {
            AnalyticsTracker.getInstance().trackRepairAction(EventConstants.RepairAction.urge);
            Bundle bundle = new Bundle();
            // RepairTask receives this id through the loader args under the urge key.
            bundle.putLong("extra.repair.urge.repairid", record.getRepairId());
            // Loader 425: urge the repair
            fragment.getActivity().getLoaderManager().destroyLoader(425);
            // Destroying first means each tap builds a new task for this record, and any earlier
            // urge is discarded along with its result.
            fragment.getActivity().getLoaderManager().initLoader(425, bundle, fragment.mLoaderCallbacks);
        }
    }
}
