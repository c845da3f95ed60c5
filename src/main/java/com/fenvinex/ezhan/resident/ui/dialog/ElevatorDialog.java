/*
 * Shows a dialog with a grid of elevator states and a button to call an elevator, loading its data
 * through the activity's LoaderManager. onCreate starts the list loader (id 291). Each finished
 * list load either fills the grid or shows an error text, then schedules the next load one second
 * later, so the list keeps polling while the activity exists. A second loader (id 292), started by
 * loadElevatorCall, stores its outcome in the settings flag "key.elevator.called", and the next
 * list poll reads that flag to choose the button's look. Button clicks go to an optional
 * DialogCallback with the view's Integer tag and this fragment's tag.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.cynonex.elevator.Elevator;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ElevatorTipPresenter;
import com.fenvinex.ezhan.resident.ui.homepage.discovery.ElevatorStateAdapter;
import com.fenvinex.ezhan.resident.ui.homepage.discovery.ElevatorStateItem;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ElevatorDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ElevatorDialog.class.getCanonicalName();

    TextView mBiddingTextView;
    /**
     * Rebuilt from scratch by initElevatorData on every successful list load.
     */
    private List<ElevatorStateItem> mElevatorStateList;
    ElevatorStateAdapter mElevatorStateAdapter;
    GridView mStateGridView;
    TextView mErrorTipTextView;
    private DialogCallback mCallback;
    /**
     * The given bundle becomes the fragment arguments as it is.
     */
    public static ElevatorDialog newInstance(Bundle preSetting) {

        Bundle args = preSetting;

        ElevatorDialog fragment = new ElevatorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public ElevatorDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tag 112 is the value onClick switches on to treat this view as the call button.
        mBiddingTextView.setTag(112);
        mBiddingTextView.setOnClickListener(this);
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        // Width comes from a dimension resource and height wraps the content; this runs here
        // because the dialog window only exists once onCreateDialog has run.
        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Every view routed to this listener must carry an Integer tag; a null or non-Integer tag
        // throws here.
        int id = (Integer) v.getTag();
        switch (id) {
            // Tag 263 only closes the dialog; the callback below still runs after the dismiss.
            case 263:
                this.dismiss();
                break;
            case 112:
                // The button locks and shows the in-progress text as soon as it is tapped, before
                // any result arrives; later list polls set its state again.
                mBiddingTextView.setClickable(false);
                mBiddingTextView.setText(R.string.general_elevator_biding_inprocess);
                mBiddingTextView.setBackgroundColor(android.R.color.transparent);
                mBiddingTextView.setTextColor(getResources().getColor(R.color.general_basic));
                break;
        }

        if(mCallback != null){
            // Passing the fragment tag lets one callback tell apart several dialogs that share it.
            mCallback.callback(v, id, getTag());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // The first list load starts here, and mLoaderCallbacks handles its result.
        loadElevatorList();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Set before super so that super.onCreateDialog builds the dialog with the CustomDialog
        // theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // No title bar, and a transparent window background so only the layout's own background is
        // drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_elevator, null);

        mBiddingTextView = (TextView) v.findViewById(R.id.biddingTextView);
        mStateGridView = (GridView) v.findViewById(R.id.stateGridView);
        mErrorTipTextView = (TextView) v.findViewById(R.id.elevatorErrorTextView);

        // Each new view resets the called flag to false and shows the enabled call button, so a
        // flag left from an earlier dialog cannot lock it.
        SettingsStore.putMainSetting(getActivity(),"key.elevator.called",false);
        setBiddingView(false);

        return v;

    }

    /**
     * With false the dialog can be cancelled and the button is live. With true the dialog cannot
     * be cancelled and the button is locked in its in-progress look, so the user cannot leave
     * while a call is pending.
     */
    public void setBiddingView(boolean isCalled) {
        if (!isCalled) {
            this.setCancelable(true);
            mBiddingTextView.setClickable(true);
            mBiddingTextView.setText(R.string.general_bidding_elevator);
            mBiddingTextView.setBackgroundResource(R.drawable.bg_btn_general_dialog_bottom_btn);
            mBiddingTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            this.setCancelable(false);
            mBiddingTextView.setClickable(false);
            mBiddingTextView.setText(R.string.general_elevator_biding_inprocess);
            mBiddingTextView.setBackgroundColor(android.R.color.transparent);
            mBiddingTextView.setTextColor(getResources().getColor(R.color.general_basic));
        }
    }

    public void setCallback(final DialogCallback callback) {
        mCallback = callback;
    }


    public void loadElevatorList() {
        if (getActivity() != null) {
            // The old loader is destroyed first because initLoader with an id already in use
            // reuses that loader and its last result instead of starting a new load.
            getActivity().getLoaderManager().destroyLoader(291);
            Bundle requestParams = new Bundle();
            getActivity().getLoaderManager().initLoader(291, requestParams, mLoaderCallbacks);
        }
    }

    public void loadElevatorCall() {
        if (getActivity() != null) {
            // Same destroy-then-init step as for the list, so each call request runs as a fresh
            // load.
            getActivity().getLoaderManager().destroyLoader(292);
            Bundle requestParams = new Bundle();
            getActivity().getLoaderManager().initLoader(292, requestParams, mLoaderCallbacks);
        }
    }

    /**
     * Copies each Elevator's name, direction and current floor into a state item, then replaces
     * both the list and the adapter; the grid only shows the new adapter once onLoadFinished sets
     * it.
     */
    final void initElevatorData(List<Elevator> elevatorList) {
        mElevatorStateList = new ArrayList<ElevatorStateItem>();

        for (int i = 0; i < elevatorList.size(); i++) {
            ElevatorStateItem item = new ElevatorStateItem(elevatorList.get(i).getElevatorName(),
                    elevatorList.get(i).getDirection(),
                    elevatorList.get(i).getCurrentFloor());
            mElevatorStateList.add(item);
        }
        mElevatorStateAdapter = new ElevatorStateAdapter(getActivity(), mElevatorStateList);
    }

    /**
     * Both loader ids build an ElevatorTipPresenter from an empty bundle. Each result arrives as a
     * ResultException whose isValid() decides between success and failure.
     */
    LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            if (id == 291) {
                return new ElevatorTipPresenter(getActivity(), args);
            } else if (id == 292) {
                return new ElevatorTipPresenter(getActivity(), args);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException result) {

            // If the activity is gone, the result is dropped and no further poll is scheduled,
            // which ends the polling loop.
            if (getActivity() == null) {
                return;
            }

            // The finished loader is destroyed at once so the next init for this id starts a new
            // load.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            switch (loader.getId()) {
                case 291:
                    if (result.isValid()) {
                        ElevatorTipPresenter presenter = (ElevatorTipPresenter) loader;
                        int size = presenter.elevatorInfo.getElevatorList().size();
                        // Worked example: 3 elevators give a grid of 3 columns, one per elevator.
                        // An empty list leaves every view unchanged.
                        if (size > 0) {
                            initElevatorData(presenter.elevatorInfo.getElevatorList());
                            if (mStateGridView != null) {
                                mStateGridView.setAdapter(mElevatorStateAdapter);
                                mErrorTipTextView.setVisibility(View.GONE);
                                mStateGridView.setVisibility(View.VISIBLE);
                                mStateGridView.setNumColumns(size);
                            }
                            // The flag written by the 292 branch decides the button state; the
                            // cast assumes the stored value is a Boolean.
                            boolean isCalled = (Boolean) SettingsStore.getMainSetting(getActivity(), "key.elevator.called");
                            setBiddingView(isCalled);
                        }
                    } else {
                        if (mStateGridView != null) {
                            mStateGridView.setVisibility(View.GONE);
                        }
                        if (mErrorTipTextView != null) {
                            mErrorTipTextView.setText(result.toDisplayText());
                            mErrorTipTextView.setVisibility(View.VISIBLE);
                        }
                        boolean isCalled = (Boolean) SettingsStore.getMainSetting(getActivity(), "key.elevator.called");
                        // If the code is not 263 and no call is pending, the button turns gray and
                        // unclickable but keeps the normal call text. If a call is pending, it
                        // keeps its in-progress look.
                        if(result.getCode() != 263 && !isCalled) {
                            mBiddingTextView.setClickable(false);
                            mBiddingTextView.setText(R.string.general_bidding_elevator);
                            mBiddingTextView.setBackgroundResource(R.drawable.bg_btn_general_dialog_one_btn_gray);
                            mBiddingTextView.setTextColor(getResources().getColor(R.color.main_invitation_dialog_btn));
                        }
                        // Failure always makes the dialog cancellable again, even if
                        // setBiddingView(true) had locked it.
                        ElevatorDialog.this.setCancelable(true);
                    }
                    // poll the elevator list again after a second
                    mBiddingTextView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked again because it may have gone during the
                            // one-second delay; the delay is scheduled after success and after
                            // failure alike.
                            if(getActivity() != null) {
                                loadElevatorList();
                            }
                        }
                    }, 1000L);
                    break;
                case 292:
                    if (result.isValid()) {

                        // A successful call only stores the flag; the button changes at the next
                        // list poll through setBiddingView.
                        SettingsStore.putMainSetting(getActivity(),"key.elevator.called", true);
                    } else {
                        // On failure the flag is cleared, so the next poll unlocks the button, and
                        // the error text is shown as a toast.
                        SettingsStore.putMainSetting(getActivity(),"key.elevator.called", false);
                        ToastUtils.show(getActivity(), result.toDisplayText());
                    }
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }
    };
}
