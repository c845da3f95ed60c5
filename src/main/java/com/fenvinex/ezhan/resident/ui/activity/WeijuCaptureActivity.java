/*
 * Scanner screen on a zxing CaptureActivity base that supplies this app's layout, album picker and
 * URL extra key, and reports analytics while visible. After a scan the base calls putBundle, which
 * sorts the raw string into a type and a payload in the result bundle.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.localalbum.AlbumSingleSelectedActivity;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.UrlUtils;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class WeijuCaptureActivity extends CaptureActivity {
    /**
     * Bundle keys written by putBundle; the type values below are the strings stored under
     * EXTRA_TYPE.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_STR = "str";

    public static final String TYPE_DEVICEID = "1";
    public static final String TYPE_UNLOCK = "2";
    /**
     * putBundle itself writes only TYPE_URL and TYPE_UNKNOW; any other type value comes straight
     * from the scanned text's query.
     */
    public static final String TYPE_URL = "3";
    public static final String TYPE_UNKNOW = "0";

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().startCommonScanningScreen(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.getInstance().endCommonScanningScreen(this);
        super.onPause();
    }

    @Override
    public Intent getAlbumsIntent() {
        Intent intent = new Intent(this, AlbumSingleSelectedActivity.class);
        intent.putExtra("com.fenvinex.ezhan.resident.has.camera", false);
        return intent;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_custom_capture;
    }

    @Override
    public String getExtraUrlKey() {
        return "com.fenvinex.ezhan.resident.url";
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The transition is overridden only when AppConfig.getEnabled() is true; otherwise the
        // platform default animation plays.
        if(AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(AppConfig.getEnabled()) {
            overridePendingTransition(R.anim.a3, R.anim.a4);
        }
    }

    @Override
    protected void putBundle(String str, Bundle bundle) {
        // Keeps what the base class stores, then adds type and str. Example: if the parsed query
        // maps type to 2 and str to abc, the bundle gets type "2" and str "abc"; with type but no
        // str, str is stored as null.
        super.putBundle(str, bundle);
        try {
            Map<String, String> params = UrlUtils.parseQueryParams(str);
            String type = params.get(EXTRA_TYPE);
            if (type !=null && !type.isEmpty()) {
                bundle.putString(EXTRA_TYPE, type);
                bundle.putString(EXTRA_STR, params.get(EXTRA_STR));
            } else if(getUrl(str)){
                bundle.putString(EXTRA_TYPE, TYPE_URL);
                bundle.putString(EXTRA_STR, str);
            } else {
                bundle.putString(EXTRA_TYPE, TYPE_UNKNOW);
                bundle.putString(EXTRA_STR, str);
            }
        } catch (UnsupportedEncodingException e) {
            // On this exception neither type nor str is written, so the bundle holds only the base
            // class entries.
            e.printStackTrace();
        }
    }
}
