/*
 * Shows the user's invitations in a grid and runs three kinds of WaveInvitationTask loads through
 * the activity's LoaderManager, keyed by ids 337, 338 and 339. One callbacks object handles all
 * three: it copies task.entities into mList and refreshes mAdapter. initData must run before any
 * load finishes, because every result handler writes to those two fields. Loader 339 creates an
 * invitation. While it runs a progress dialog is shown, and when it ends either
 * InvitationNewOKDialog appears, whose callback flips it with a two-half 3D rotation, or
 * InvitationNewFailedDialog appears, whose retry button starts loader 339 again.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.guide.InvitationGuideActivity;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.WaveInvitationTask;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.ui.animation.Rotate3dAnimation;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationListFragment extends Fragment implements View.OnClickListener, DialogCallback {

    public static final String TAG = InvitationListFragment.class.getCanonicalName();

    private GridView mGridView;

    /**
     * Backing list shared with mAdapter; each successful load clears and refills it in place, so
     * the adapter keeps the same list object.
     */
    List<Invitation> mList;
    InvitationListAdapter mAdapter;
    /**
     * Set each time loader 339 is created and dismissed when that load finishes; the OK and failed
     * dialog fields are replaced on each add result.
     */
    InvitationCreatingDialog mCreatingDialog;
    InvitationNewOKDialog mNewOKDialog;
    InvitationNewFailedDialog mNewFailedDialog;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 starts an add instead of opening an entry; any other position opens the
            // Invitation at that same index of mList, passed as a Serializable inside a nested
            // bundle.
            if (position == 0) {
                createAddDataLoader();
            } else {
                Invitation entity = mList.get(position);
                Intent intent = new Intent(getActivity(), InvitationUsageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.fenvinex.ezhan.resident.args", entity);
                intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
                startActivity(intent);
                // The custom transition is applied only while AppConfig is enabled.
                if (AppConfig.getEnabled()) {
                    getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        };
    };

    @Override
    public void callback(View view, int tag, Object data) {
        // Receives clicks forwarded by the result dialogs; data is the sending dialog's fragment
        // tag, so each case checks which dialog sent it before acting.
        switch (tag) {
        case 259:
            if (InvitationNewOKDialog.TAG.equals(data)) {
                // Starts the first half of the flip, 0 to 90 degrees; DisplayNextView then runs
                // SwapViews with tag 259 to finish it.
                applyRotation(259, 0, 90);
            }
            break;
        case 262:
            if (InvitationNewFailedDialog.TAG.equals(data)) {
                // Retry from the failed dialog repeats the add load.
                createAddDataLoader();
            }

            break;
        case 264:
            if (InvitationNewOKDialog.TAG.equals(data)) {
                mNewOKDialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root's layout params; the container argument is
        // not used.
        View v = inflater.inflate(R.layout.invitation_gridview, null);
        mGridView = (GridView) v.findViewById(R.id.invitationGridview);

        View emptyView = v.findViewById(R.id.emptyView);
        emptyView.setBackgroundDrawable(null);
        // The grid shows this view whenever the adapter is empty, so the texts set below are what
        // a user with no invitations sees.
        mGridView.setEmptyView(emptyView);

        ImageView emptyIconImageView = (ImageView) emptyView.findViewById(R.id.emptyTipImageView);
        emptyIconImageView.setImageResource(R.drawable.ic_invitation_empty);
        TextView emptyTipTextView = (TextView) emptyView.findViewById(R.id.emptyTipTextView);
        emptyTipTextView.setText(R.string.discovery_invitation_empty_tip);
        TextView tryTextView = (TextView) emptyView.findViewById(R.id.tryTextView);
        tryTextView.setText(R.string.discovery_invitation_try);
        tryTextView.setVisibility(View.VISIBLE);
        // Tag 274 is the value onClick switches on; it must stay an Integer because onClick
        // unboxes it.
        tryTextView.setTag(Integer.valueOf(274));
        tryTextView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first, since the loader result handlers write to mList and mAdapter.
        initData();
        createNewestDataLoader(0, 0);
    }

    @Override
    public void onResume() {
        // Each resume restarts loader 338, so returning from the usage screen reloads the list; on
        // first start it runs alongside the 337 load begun in onActivityCreated.
        createOldDataLoader();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
        mList = new ArrayList<Invitation>();
        mAdapter = new InvitationListAdapter(getActivity(), mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
    }

    final void checkForGuide() {
        if (AppConfig.getEnabled()) {
            // The stored setting is cast to Boolean and unboxed; the guide opens only when it is
            // true and AppConfig is enabled.
            boolean should = (Boolean) SettingsStore.getGuideSetting(getActivity(), "key.invitation.guide.");
            if (should) {
                Intent intent = new Intent(getActivity(), InvitationGuideActivity.class);
                startActivity(intent);
            }
        }
    }

    protected void createOldDataLoader() {
        if (getActivity() != null) {
            // initLoader reuses an existing loader with the same id instead of creating one, so
            // the old one is destroyed first to force a fresh task and a new onCreateLoader call.
            getActivity().getLoaderManager().destroyLoader(338);
            Bundle args = new Bundle();
            getActivity().getLoaderManager().initLoader(338, args, mInvitationLoaderCallbacks);
        }
    }

    protected void createAddDataLoader() {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(339);
            Bundle args = new Bundle();
            getActivity().getLoaderManager().initLoader(339, args, mInvitationLoaderCallbacks);
        }
    }

    /**
     * beginId and cursor travel to the task in the args bundle; every caller in this file passes 0
     * and 0.
     */
    protected void createNewestDataLoader(int beginId, int cursor) {
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(337);
            Bundle args = new Bundle();
            args.putInt("extra.begin.id", beginId);
            args.putInt("extra.cursor", cursor);
            getActivity().getLoaderManager().initLoader(337, args, mInvitationLoaderCallbacks);
        }
    }

    /**
     * One callbacks object serves all three ids; they are registered on the activity's
     * LoaderManager, so they share an id space with any other loaders of that activity.
     */
    private LoaderManager.LoaderCallbacks<ResultException> mInvitationLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Any id other than 337, 338 or 339 returns null.
            Loader<ResultException> loader = null;
            switch (id) {
            case 339: //新增
                // Only the add load shows a progress dialog; handleAddData dismisses it when the
                // task finishes.
                mCreatingDialog = new InvitationCreatingDialog();
                mCreatingDialog.show(getChildFragmentManager(), InvitationCreatingDialog.TAG);
                loader = new WaveInvitationTask(getActivity(), args);
                break;

            case 338: //本地库
                loader = new WaveInvitationTask(getActivity(), args);
                break;

            case 337: //网络
                loader = new WaveInvitationTask(getActivity(), args);
                break;

            default:
                break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException data) {
            if (getActivity() != null) {
                //至此loader完成了它的使命。
                getActivity().getLoaderManager().destroyLoader(loader.getId());

                switch (loader.getId()) {
                case 339: //新增
                    handleAddData((WaveInvitationTask) loader, data);
                    break;
                case 338: //本地库
                    handleLoadOldData((WaveInvitationTask) loader, data);
                    break;
                case 337: //网络
                    handleLoadNewestData((WaveInvitationTask) loader, data);
                    break;
                default:
                    break;
                }

                // Runs after every handled result, so the guide check repeats on each load while
                // the list is non-empty.
                if (!mList.isEmpty()) {
                    checkForGuide();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {

        }

        // Replaces the list only on a valid result, but checks task.entities either way: an empty
        // result, valid or not, starts loader 337 with begin id 0 and cursor 0.
        private void handleLoadOldData(WaveInvitationTask task, ResultException data) {
            int code = data.getCode();
            FileLogger.logInfo(TAG, "code=" + code);
            if (data.isValid()) {
                mList.clear();
                mList.addAll(task.entities);
                mAdapter.notifyDataSetChanged();
            }
            if (task.entities.size() <= 0) {
                createNewestDataLoader(0, 0);
            }
        }

        private void handleAddData(WaveInvitationTask task, ResultException data) {
            // The creating dialog is dismissed first, whatever the outcome.
            if (mCreatingDialog != null) {
                mCreatingDialog.dismiss();
            }

            if (data.isValid()) {
                mList.clear();
                mList.addAll(task.entities);
                mAdapter.notifyDataSetChanged();

                // A new OK dialog is built on each success, with this fragment as its callback so
                // its clicks reach callback.
                mNewOKDialog = new InvitationNewOKDialog();
                mNewOKDialog.setOnItemClickListener(null);
                mNewOKDialog.setCallback(InvitationListFragment.this);
                mNewOKDialog.setInvitation(task.waveEntity);
                mNewOKDialog.show(getChildFragmentManager(), InvitationNewOKDialog.TAG);
            } else {
                String title = null;
                // Code 521 shows a fixed string resource; other failures show the exception's own
                // display text. A non-empty title makes the failed dialog show only its confirm
                // button, while an empty one shows cancel and retry.
                if (data.getCode() == 521) {
                    title = getString(R.string.discovery_invitation_new_failed);
                } else {
                    title = data.toDisplayText();
                }
                Bundle args = new Bundle();
                args.putString("com.fenvinex.ezhan.resident.title", title);
                mNewFailedDialog = InvitationNewFailedDialog.newInstance(args);
                mNewFailedDialog.show(getChildFragmentManager(), InvitationNewFailedDialog.TAG);
                // Setting the callback after show is enough, because the dialog reads it only when
                // a button is clicked.
                mNewFailedDialog.setCallback(InvitationListFragment.this);

                handleErrors(data);
                // Code 307 also reloads through loader 337 with begin id 0 and cursor 0, after the
                // failure dialog and toast.
                if (data.getCode() == 307) {
                    createNewestDataLoader(0, 0);
                }
            }
        }

        private void handleLoadNewestData(WaveInvitationTask task, ResultException data) {
            if (data.isValid()) {
                mList.clear();
                mList.addAll(task.entities);
                mAdapter.notifyDataSetChanged();

                // The toast reports task.newCount, e.g. "already exist 3 valid invitations.", only
                // while AppConfig is enabled.
                if (AppConfig.getEnabled()) {
                    String msg = "already exist " + task.newCount + " valid invitations.";
                    ToastUtils.showToast(getActivity(), msg);
                }
            } else {
                // On failure the error is read from task.result rather than from the data
                // argument.
                ResultException result = task.result;
                handleErrors(result);
            }
        }

        private void handleErrors(ResultException data) {
            // Errors are toasted only while AppConfig is enabled; otherwise nothing is shown.
            if (AppConfig.getEnabled()) {
                ToastUtils.showToast(getActivity(), data.toDisplayText());
            }
        }
    };

    /**
     * Second half of the flip: swaps which face of the OK dialog is visible, then rotates the
     * dialog's root view the rest of the way in 300 ms with deceleration, keeping the end pose.
     */
    private final class SwapViews implements Runnable {
        private final int mTag;

        public SwapViews(int tag) {
            mTag = tag;
        }

        @Override
        public void run() {
            // Tag 259 turns to the back face and rotates 270 to 360 around the front view's
            // center.
            if (mTag == 259) { //正向
                final View view = mNewOKDialog.getFrontView();
                float centerX = view.getWidth() / 2.0f;
                float centerY = view.getHeight() / 2.0f;
                // A view not yet laid out reports size 0; measure(0, 0) asks for an unspecified
                // size so the measured size is used instead, e.g. a measured width of 300 gives
                // centerX 150.
                if (centerX == 0 || centerY == 0) {
                    view.measure(0, 0);
                    centerX = view.getMeasuredWidth() / 2.0f;
                    centerY = view.getMeasuredHeight() / 2.0f;
                }
                mNewOKDialog.setVisibleFace(false);

                Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 450, false);
                rotation.setDuration(300);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                mNewOKDialog.getView().startAnimation(rotation);
            } else if (mTag == 264) {   //反向
                final View view = mNewOKDialog.getBackView();
                float centerX = view.getWidth() / 2.0f;
                float centerY = view.getHeight() / 2.0f;
                if (centerX == 0 || centerY == 0) {
                    view.measure(0, 0);
                    centerX = view.getMeasuredWidth() / 2.0f;
                    centerY = view.getMeasuredHeight() / 2.0f;
                }
                mNewOKDialog.setVisibleFace(true);

                Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 450, false);
                rotation.setDuration(300);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                mNewOKDialog.getView().startAnimation(rotation);
            }
        }
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mTag;

        private DisplayNextView(int tag) {
            mTag = tag;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting to the view's queue runs the swap after this callback returns rather than
            // inside the animation's end.
            mNewOKDialog.getView().post(new SwapViews(mTag));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param tag
     *            the tag passed on to the second half of the rotation
     * @param start
     *            the start of the 3D transform
     * @param end
     *            the end of the 3D transform
     */
    private void applyRotation(int tag, float start, float end) {
        FileLogger.logInfo(TAG, "applyRotation tag " + tag);
        // Find the center of the container
        View view = mNewOKDialog.getView();
        // The center comes from the dialog's root view; unlike SwapViews there is no measure
        // fallback here.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;

        // The first half accelerates and keeps its end pose; the listener then hands tag to
        // SwapViews for the second half.
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 450, true);
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(tag));

        view.startAnimation(rotation);
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed from Integer; in this file only the empty view's try text registers
        // this listener, with tag 274.
        final int tag = (Integer) v.getTag();
        switch (tag) {
        case 274:
            // 新建邀请
            createAddDataLoader();
            // The add event is tracked for this button only, not for grid position 0.
            AnalyticsTracker.getInstance().trackInvitation(EventConstants.InvitationAction.add_invitation);
            break;
        default:
            break;
        }
    }
}
