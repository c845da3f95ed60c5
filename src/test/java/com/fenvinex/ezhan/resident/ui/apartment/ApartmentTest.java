package com.fenvinex.ezhan.resident.ui.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.WeijuApplication;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApartmentTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.login(app);
        WeijuApplication.setAppVisible(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean toast(int text) {
        return TestBackend.waitUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()), 20);
    }

    /** A17-A19: my QR image and invite code; invite a family member by phone; the family list. */
    @Test
    public void qrCodeInviteByPhoneAndFamily() {
        ApartmentQrcodeActivity qr = Robolectric.buildActivity(ApartmentQrcodeActivity.class).setup().get();
        ImageView qrImage = qr.findViewById(R.id.activity_qrcode_img);
        assertTrue(TestBackend.waitUntil(() -> qrImage.getDrawable() instanceof BitmapDrawable, 20));
        assertEquals("Maple Garden", qr.mTitleInfo.getText().toString());

        ApartmentInviteActivity invite = Robolectric.buildActivity(ApartmentInviteActivity.class).setup().get();
        assertTrue(TestBackend.waitUntil(() -> invite.mInviteStrcode != null
                && invite.mInviteStrcode.mInviteCodeStr.matches("\\d{8}"), 20));
        TextView code = invite.mInviteStrcode.findViewById(R.id.apartment_invite_strcode_code);
        assertEquals(invite.mInviteStrcode.mInviteCodeStr, code.getText().toString());

        invite.findViewById(R.id.apartment_invite_bottom_phone).performClick();
        EditText phone = invite.findViewById(R.id.apartment_invite_phone_edi);
        phone.setText("138 0000 0002");
        invite.findViewById(R.id.apartment_invite_phone_ok).performClick();
        assertTrue(toast(R.string.apartment_invite_phone_ret_success));

        invite.findViewById(R.id.apartment_invite_bottom_qrcode).getRootView().findViewWithTag(626).performClick();
        assertTrue(TestBackend.waitUntil(() -> invite.mFamilies != null && invite.mFamilies.size() == 2, 20));

        ApartmentFamilyActivity family = Robolectric.buildActivity(ApartmentFamilyActivity.class).setup().get();
        ListView members = family.mPullToRefreshBase.getRefreshableView();
        assertTrue(TestBackend.waitUntil(() -> members.getAdapter().getCount() >= 2, 20));
    }

    /** A14-A16: switch apartments, remove one, join it again by its invite code (a wrong code first). */
    @Test
    public void switchRemoveAndJoinByCode() {
        ApartmentInviteActivity invite = Robolectric.buildActivity(ApartmentInviteActivity.class).setup().get();
        assertTrue(TestBackend.waitUntil(() -> invite.mInviteStrcode != null
                && !invite.mInviteStrcode.mInviteCodeStr.isEmpty(), 20));
        String d1001Code = invite.mInviteStrcode.mInviteCodeStr;

        ApartmentListActivity list = Robolectric.buildActivity(ApartmentListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.apartment_list_listview);
        assertTrue(TestBackend.waitUntil(() -> list.mList.size() == 2, 20));
        int other = "D1002".equals(list.mList.get(0).getName()) ? 0 : 1;
        rows.performItemClick(rows.getChildAt(other), other, other);
        assertTrue(TestBackend.waitUntil(() -> "D1002".equals(SettingsStore.getActiveUser(app).getName()), 20));

        assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1 - other, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick(); // confirm
        assertTrue(toast(R.string.apartment_list_delete_success));
        assertTrue(TestBackend.waitUntil(() -> list.mList.size() == 1, 20));

        ApartmentAddActivity add = Robolectric.buildActivity(ApartmentAddActivity.class).setup().get();
        enterCode(add, "00000000");
        assertTrue(toast(R.string.response_sys_error_apartment_device_id_error2));
        enterCode(add, d1001Code);
        assertTrue(TestBackend.waitUntil(add::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("D1001", SettingsStore.getActiveUser(app).getName());
    }

    private void enterCode(ApartmentAddActivity add, String code) {
        add.findViewById(R.id.apartment_add_invite_btn).performClick();
        TestBackend.settle();
        TextInputDialog dialog = (TextInputDialog) add.getSupportFragmentManager().findFragmentByTag(TextInputDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.pwEditText)).setText(code);
        dialog.getDialog().findViewById(R.id.rightTextView).performClick();
    }
}
