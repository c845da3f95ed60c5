/*
 * Shows an invite code in a compound view and lets the user copy it to the clipboard or send it as
 * text through Wechat or QQ via ShareSDK. The constructor inflates the layout, tags each of the
 * three buttons with an integer and routes all their clicks through one listener that switches on
 * that tag. updateInviteCode sets the code; until it is called, copy and share use an empty
 * string. Share errors come back through a listener that posts error toasts to a handler.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.util.HashMap;

public class ApartmentInviteStrcode extends RelativeLayout {
    private TextView mStrcodeText;
    private View mCopyBtn;
    private View mShareWechatBtn;
    private View mShareQQBtn;

    private Context mContext;

    /**
     * Created along with the view, so runnables posted from the share callbacks run on the thread
     * that built this view, not on the thread ShareSDK calls back on.
     */
    Handler mHandler = new Handler();

    /**
     * The text that both copy and share send; it stays empty until updateInviteCode runs.
     */
    String mInviteCodeStr = "";

    public ApartmentInviteStrcode(Context context) {
        super(context);
        inflate(context, R.layout.apartment_invite_content_strcode, this);
        mContext = context;
        mStrcodeText = (TextView) findViewById(R.id.apartment_invite_strcode_code);
        mCopyBtn = findViewById(R.id.apartment_invite_strcode_copy_btn);
        mShareWechatBtn = findViewById(R.id.apartment_invite_strcode_share_wechat_btn);
        mShareQQBtn = findViewById(R.id.apartment_invite_strcode_share_qq_btn);

        // mClickListener switches only on these tags, so each value must match a case there: 285
        // copies, 286 shares to Wechat and 287 shares to QQ.
        mCopyBtn.setTag(Integer.valueOf(285));
        mShareWechatBtn.setTag(Integer.valueOf(286));
        mShareQQBtn.setTag(Integer.valueOf(287));

        mCopyBtn.setOnClickListener(mClickListener);
        mShareWechatBtn.setOnClickListener(mClickListener);
        mShareQQBtn.setOnClickListener(mClickListener);
    }

    /**
     * Stores the text for later copy or share and also displays it, so what is shown and what is
     * sent stay the same.
     */
    public void updateInviteCode(String jsonCode) {
        mInviteCodeStr = jsonCode;
        mStrcodeText.setText(jsonCode);
    }

    private PlatformActionListener mShareActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // 9: share action
            if (i == 9) {
                // Only Wechat and QQ errors get a message. Other platforms, other action codes,
                // completion and cancel are all ignored.
                if (platform.getName().equals(Wechat.NAME)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showError(getContext(), R.string.common_wechat_share_error);
                        }
                    });
                } else if (platform.getName().equals(QQ.NAME)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showError(getContext(), R.string.common_qq_share_error);
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    /**
     * When offline it shows a network toast instead of sharing. Names other than QQ.NAME or
     * Wechat.NAME do nothing. Otherwise it initialises ShareSDK, sets BypassApproval to false for
     * that platform, and shares mInviteCodeStr as share type 1 with mShareActionListener attached,
     * so failures reach the user.
     */
    final void thirdPlatformShare(String _name) {
        if (!DeviceUtils.isNetworkConnected(WeijuApplication.getInstance())) {
            ToastUtils.show(getContext(), R.string.common_network_failed);
        } else if (QQ.NAME.equals(_name) || Wechat.NAME.equals(_name)) {
            ShareSDK.initSDK(mContext);
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("BypassApproval", false);
            ShareSDK.setPlatformDevInfo(_name, userInfo);

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setText(mInviteCodeStr);
            sp.setShareType(1);
            Platform qq = ShareSDK.getPlatform(_name);
            qq.setPlatformActionListener(mShareActionListener); // 设置分享事件回调
            qq.share(sp);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((Integer) v.getTag()) {
                case 285:
                    // Copies the current code as plain text under the label "text", then confirms
                    // with a toast.
                    ClipData clipData = ClipData.newPlainText("text", mInviteCodeStr);
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.show(getContext(), R.string.apartment_invite_strcode_copy_success);
                    break;
                case 286:
                    thirdPlatformShare(Wechat.NAME);
                    break;
                case 287:
                    thirdPlatformShare(QQ.NAME);
                    break;
            }
        }
    };
}
