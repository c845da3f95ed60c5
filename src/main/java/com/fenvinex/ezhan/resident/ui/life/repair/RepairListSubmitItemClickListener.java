/*
 * Opens RepairActivity on the detail page when a row whose record has status 1 is tapped, passing
 * the record's repair id.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.AppConfig;

class RepairListSubmitItemClickListener implements  AdapterView.OnItemClickListener {
    final RepairListSubmitFragment fragment;

    RepairListSubmitItemClickListener(RepairListSubmitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views take the first ListView positions. Subtracting their count maps a position
        // to an mList index: with one header, position 1 becomes index 0.
        int pos = position - fragment.mListView.getHeaderViewsCount();
        // only entries with status 1 open the detail page
        if( fragment.mList.size() > pos && fragment.mList.get(pos).getStatus() == 1 ) {
            Intent intent = new Intent(fragment.getActivity(), RepairActivity.class);
            intent.putExtra("com.fenvinex.ezhan.resident.repair.tag", RepairDetailFragment.TAG);
            Bundle bundle = new Bundle();
            // The repair id travels in an inner bundle under the bundle key, next to the tag extra
            // that names RepairDetailFragment.
            bundle.putLong("com.fenvinex.ezhan.resident.repair.record.id", fragment.mList.get(pos).getRepairId());
            intent.putExtra("com.fenvinex.ezhan.resident.repair.bundle", bundle);
            // This needs the fragment to be attached, because getActivity() starts the new screen.
            fragment.getActivity().startActivity(intent);
            if( AppConfig.getEnabled()) {
                // The custom transition is applied only when AppConfig.getEnabled() returns
                // true.
                fragment.getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }
}
