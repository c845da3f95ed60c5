/*
 * Shows family members in a dialog fragment whose body is an ApartmentFamilyRing. Data arrives
 * either through the static build method or, when onStart finds none held, from a DeviceTask
 * loader whose families list is passed to updateDatas. updateDatas keeps its own copy and forwards
 * it to the ring only once onCreateView has found the ring, and onCreateView pushes any copy held
 * earlier, so data set before or after the view exists reaches the ring.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.task.DeviceTask;

import java.util.ArrayList;
import java.util.List;

public class ApartmentFamilyDialog extends DialogFragment {

	public static final String TAG = ApartmentFamilyDialog.class
			.getCanonicalName();

	/**
	 * Shared instance handed out by build, so repeated builds reuse one fragment and the data it
	 * holds.
	 */
	private static ApartmentFamilyDialog mApartmentFamilyDialog = null;

	public static final int DIALOG_MAX_COUNT = 10;

	private List<ItemRecord> mFamilys = null;
	private ApartmentFamilyRing mApartmentFamilyRing;

	private Dialog mDialog;
	
	public static ApartmentFamilyDialog build(List<ItemRecord> datas) {
		if (mApartmentFamilyDialog == null)
			mApartmentFamilyDialog = new ApartmentFamilyDialog();

		// A null list leaves any held data as it is; with none held, onStart later starts the
		// loader.
		if (datas != null)
			mApartmentFamilyDialog.updateDatas(datas);

		return mApartmentFamilyDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before super.onCreateDialog because that call builds the Dialog with
		// the theme chosen here.
		this.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
		mDialog = super.onCreateDialog(savedInstanceState);
		// The title bar is dropped while the dialog has no content yet, as requestWindowFeature
		// requires.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
		return mDialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.dialog_family_list, container,
				false);
		
		mApartmentFamilyRing = (ApartmentFamilyRing)view.findViewById(R.id.apartmentFamilyRing);
		if(this.mFamilys != null)
			mApartmentFamilyRing.updateDatas(mFamilys);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(mFamilys == null)
			apartmentFamilyLocal();
	}
	
	public void updateDatas(List<ItemRecord> datas) {
		if (this.mFamilys == null)
			this.mFamilys = new ArrayList<ItemRecord>();
		else
			this.mFamilys.clear();

		// The incoming list is copied rather than kept, so later changes by the caller do not
		// alter the held data.
		this.mFamilys.addAll(datas);

		if(mApartmentFamilyRing != null)
			mApartmentFamilyRing.updateDatas(datas);
	}
	
	public void apartmentFamilyLocal() {
		// Destroying the loader first makes initLoader create a new DeviceTask instead of reusing
		// one the LoaderManager still holds under the same id.
		getActivity().getLoaderManager().destroyLoader(3883);
		getActivity().getLoaderManager().initLoader(3883, new Bundle(), mApartmentLoaderCallbacks);
	}
	
	private LoaderManager.LoaderCallbacks<ResultException> mApartmentLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle bundle) {
			return new DeviceTask(getActivity(), bundle);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
									ResultException result) {
			// The loader is dropped once it has delivered while attached, so the next
			// apartmentFamilyLocal call loads again.
			if (getActivity() != null)
				getActivity().getLoaderManager().destroyLoader(loader.getId());

			int loaderId = loader.getId();
			 DeviceTask task = (DeviceTask) loader;

			// The id check keeps the families list from being read for any other loader routed to
			// these callbacks.
			if (3883 == loaderId) {
				ApartmentFamilyDialog.this.updateDatas(task.families);
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {

		}
	};
}
