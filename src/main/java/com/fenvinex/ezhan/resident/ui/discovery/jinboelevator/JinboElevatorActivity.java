/*
 * Fetches an elevator password through an ElevatorTipPresenter on loader 293, shows it, and lets
 * the user share it by SMS, QQ or WeChat. onCreate builds the content view, gives four clickable
 * views Integer tags that onClick switches on, and requests a password straight away. Each load
 * result enables or disables the share buttons. A successful result is stored in SettingsStore
 * together with the current time; tapping the new-password container reuses that stored password
 * if no more than REQUEST_INTERVAL has passed, and otherwise asks again. The share text combines
 * the displayed password with the active user's ID card and phone.
 */
package com.fenvinex.ezhan.resident.ui.discovery.jinboelevator;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ElevatorTipPresenter;
import com.fenvinex.ezhan.resident.ui.activity.BaseActivity;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.StepHintUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.HashMap;

public class JinboElevatorActivity extends BaseActivity {
    
    /**
     * Thirty seconds in milliseconds, compared in onClick against the time elapsed since the
     * stored timestamp.
     */
    private static final long REQUEST_INTERVAL = 30*1000;
    
    private View mQQShareView;
    private View mWechatView;
    private View mMessageView;
    private View mNewContainer;
    private TextView mResultTipTextView;
    private TextView mPasswordTextView;
    private TextView mStepTextView2;
    private TextView mStepTextView3;
    
    /**
     * Created with the activity, on its thread. The ShareSDK error callback posts through it so
     * the error toasts run there.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.discovery_jinbo_elevator_title);
        addContentView();
        getEleVatorPassword();
    }

    private void addContentView() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.emptyContainer);
        View containerView = getLayoutInflater().inflate(R.layout.discover_jinbo_elevator_content, viewGroup,
                false);
        mResultTipTextView = (TextView) containerView.findViewById(R.id.resultTipTextView);
        mNewContainer = containerView.findViewById(R.id.newContainer);
        mPasswordTextView = (TextView) containerView.findViewById(R.id.passwordTextView);
        mQQShareView = containerView.findViewById(R.id.qqShareView);
        mWechatView = containerView.findViewById(R.id.wechatShareView);
        mMessageView = containerView.findViewById(R.id.messageShareView);
        mStepTextView2 = (TextView) containerView.findViewById(R.id.stepTextView2);
        mStepTextView3 = (TextView) containerView.findViewById(R.id.stepTextView3);
        viewGroup.addView(containerView);
        mPasswordTextView.setHint("??????");
        StepHintUtils.setStepHint(this, R.string.discovery_jinbo_elevator_new_step_content2_1, R.string.discovery_jinbo_elevator_new_step_content2_2, R.string.discovery_jinbo_elevator_new_step_content2_3, R.string.discovery_jinbo_elevator_new_step2, mStepTextView2);
        StepHintUtils.setStepHint(this, R.string.discovery_jinbo_elevator_new_step_content3, R.string.discovery_jinbo_elevator_new_step3, mStepTextView3);
        // These tag values are what onClick switches on to tell the four views apart.
        mNewContainer.setTag(258);
        mMessageView.setTag(288);
        mQQShareView.setTag(287);
        mWechatView.setTag(286);
        mNewContainer.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        mQQShareView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        // Starts with an empty tip.
        setNewView("");
    }

    final void setButtonStatus(boolean enabled) {
        mQQShareView.setEnabled(enabled);
        mWechatView.setEnabled(enabled);
        mMessageView.setEnabled(enabled);
    }

    /**
     * Failure style: red text. An empty string clears the tip.
     */
    final void setNewView(String error) {
        mResultTipTextView.setText(error);
        mResultTipTextView.setTextColor(getResources().getColor(R.color.text_red));
    }

    /**
     * Success style: green fixed message, with the password placed in its own text view.
     */
    final void setShareView(String password) {
        mResultTipTextView.setVisibility(View.VISIBLE);
        mResultTipTextView.setTextColor(getResources().getColor(R.color.text_green));
        mResultTipTextView.setText(R.string.discovery_jinbo_elevator_new_succeeded);
        mPasswordTextView.setText(password);
    }

    private void getEleVatorPassword() {
        Bundle bundle = new Bundle();
        // Destroying first forces initLoader to build a new presenter, so a repeat request really
        // fetches again instead of returning the previous result.
        getLoaderManager().destroyLoader(293);
        getLoaderManager().initLoader(293, bundle, mDataLoaderCallbacks);
    }

    private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            switch (id) {
                // The loading indicator is keyed by loader id and hidden by the same id in
                // onLoadFinished; the case falls through into default, which only breaks.
                case 293:
                    LoadingUtils.showLoading(JinboElevatorActivity.this, id);
                default:
                    break;
            }
            return new ElevatorTipPresenter(JinboElevatorActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader, ResultException exception) {
            // Destroyed after each result so the next getEleVatorPassword starts a fresh load.
            getLoaderManager().destroyLoader(loader.getId());
            ElevatorTipPresenter presenter = (ElevatorTipPresenter)loader;
            switch (loader.getId()) {
                case 293:
                    LoadingUtils.hideLoading(loader.getId());
                    if(exception.isValid()){
                        long timestamp = System.currentTimeMillis();
                        // Only successful loads store the time and password; the reuse check in
                        // onClick reads both back.
                        SettingsStore.putMainSetting(JinboElevatorActivity.this, "key.jinbo.elevator.timestamp", timestamp);
                        SettingsStore.putMainSetting(JinboElevatorActivity.this, "key.jinbo.elevator.password", presenter.tipText);
                        setShareView(presenter.tipText);
                    } else {
                        setNewView(getString(R.string.discovery_jinbo_elevator_new_failed));
                    }
                    // Share buttons are enabled after a successful load and disabled after a
                    // failed one.
                    setButtonStatus(exception.isValid());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

    };
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 287:
                thirdPlatformShare(QQ.NAME);
                break;
            case 286:
                thirdPlatformShare(Wechat.NAME);
                break;
            case 288:
                shareByMessage();
                break;
            case 258:
                // Reuse the stored password while it is still within the request interval
                long timestamp = (Long)SettingsStore.getMainSetting(this, "key.jinbo.elevator.timestamp");
                // Example: a password stored at time t and a tap at t + 20 s gives 20000 ms, not
                // over 30000, so the stored password is shown; a tap at t + 45 s gives 45000 and a
                // new request.
                if(System.currentTimeMillis() - timestamp > REQUEST_INTERVAL){
                    getEleVatorPassword();
                } else {
                    String password = (String)SettingsStore.getMainSetting(this, "key.jinbo.elevator.password");
                    setShareView(password);
                }
                break;
            default:
                break;
        }
    }
    
    private String getShareTip(){
        User user = SettingsStore.getActiveUser(this);
        // The password is read from the text view, so it is whatever is displayed at that moment;
        // ID card and phone are joined with no separator.
        return String.format(getResources().getString(R.string.discovery_jinbo_elevator_share_tip), mPasswordTextView.getText().toString(), user.getIdCard() + user.getPhone());
    }
    
    private void shareByMessage() {
        // An smsto: URI with no recipient opens an SMS composer with the body prefilled through
        // the sms_body extra.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
        sendIntent.putExtra("sms_body", getShareTip());   
        startActivity(sendIntent); 
    }
    
    private void thirdPlatformShare(String type) {
        // Without a network connection a toast is shown and nothing is shared.
        if (!DeviceUtils.isNetworkConnected(WeijuApplication.getInstance())) {
            ToastUtils.showToast(this, R.string.common_network_failed);
            return;
        }
        // Any type other than QQ or WeChat does nothing. ShareSDK is initialized and its platform
        // info set again on every share.
        if (QQ.NAME.equals(type) || Wechat.NAME.equals(type)) {
            ShareSDK.initSDK(this);

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("BypassApproval", false);

            ShareSDK.setPlatformDevInfo(type, hashMap);
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(getShareTip());
            sp.setShareType(1);
            Platform temp = ShareSDK.getPlatform(type);
            // Results come back through mShareActionListener, which reacts only to errors.
            temp.setPlatformActionListener(mShareActionListener);
            temp.share(sp);
        }
    }
    
    private PlatformActionListener mShareActionListener = new PlatformActionListener() {
        public void onError(Platform plat, int action, Throwable t) {
            // Only errors with action 9 give a toast, chosen by platform name; all other errors,
            // completions and cancels are ignored.
            if (action == 9) {
                if (plat.getName().equals(Wechat.NAME)) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showErrorToast(JinboElevatorActivity.this,
                                    R.string.common_wechat_share_error);
                        }
                    });
                } else if (plat.getName().equals(QQ.NAME)) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showErrorToast(JinboElevatorActivity.this,
                                    R.string.common_qq_share_error);
                        }
                    });
                }
            }
        }

        public void onComplete(Platform plat, int action,
                HashMap<String, Object> res) {
        }

        public void onCancel(Platform plat, int action) {
        }
    };

}
