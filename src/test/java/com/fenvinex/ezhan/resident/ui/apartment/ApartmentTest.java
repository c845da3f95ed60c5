/*
 * Exercises the apartment screens against a logged-in test backend. It covers the QR and
 * invite-code screens, inviting a family member by phone, the family list, switching and removing
 * apartments, and joining by invite code or by scanned QR. Screens that are started by others are
 * built from the recorded start intent. Results are passed back by calling onActivityResult by
 * hand with the child screen's recorded result intent. Contacts is registered as the contacts
 * provider, so the contact picker has one person to list.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.WeijuCaptureActivity;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApartmentTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls, up to 20, until the latest toast's text equals the resource string; an earlier toast
     * that was since replaced does not count.
     */
    private boolean toast(int text) {
        return TestBackend.waitUntil(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()), 20);
    }

    /** My QR image and invite code; invite a family member picked from the contacts; the family list. */
    @Test
    public void qrCodeInviteByPhoneAndFamily() {
        ApartmentQrcodeActivity qr = Robolectric.buildActivity(ApartmentQrcodeActivity.class).setup().get();
        ImageView qrImage = qr.findViewById(R.id.activity_qrcode_img);
        assertTrue(TestBackend.waitUntil(() -> qrImage.getDrawable() instanceof BitmapDrawable, 20));
        assertEquals("Maple Garden", qr.mTitleInfo.getText().toString());

        ApartmentInviteActivity invite = Robolectric.buildActivity(ApartmentInviteActivity.class).setup().get();
        // The invite code is ready once the code view exists and its string is exactly eight
        // digits.
        assertTrue(TestBackend.waitUntil(() -> invite.mInviteStrcode != null
                && invite.mInviteStrcode.mInviteCodeStr.matches("\\d{8}"), 20));
        TextView code = invite.mInviteStrcode.findViewById(R.id.apartment_invite_strcode_code);
        assertEquals(invite.mInviteStrcode.mInviteCodeStr, code.getText().toString());

        invite.findViewById(R.id.apartment_invite_bottom_phone).performClick();
        // The provider is registered before the contacts button is pressed, so the picker's query
        // reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        invite.findViewById(R.id.apartment_invite_phone_contacts).performClick();
        ApartmentContactsActivity contacts = Robolectric.buildActivity(ApartmentContactsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView people = contacts.findViewById(R.id.listview);
        assertTrue(TestBackend.waitUntil(() -> people.getAdapter().getCount() == 2, 20)); // "B" header, Bob
        // Position 1 is Bob, after the letter header at 0.
        people.performItemClick(null, 1, 1);
        // The picker's result is handed to the invite screen with request code 4.
        invite.onActivityResult(4, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        EditText phone = invite.findViewById(R.id.apartment_invite_phone_edi);
        // The contact's "138 0000 0002" must arrive in the field without spaces, as 13800000002.
        assertEquals("13800000002", phone.getText().toString());
        invite.findViewById(R.id.apartment_invite_phone_ok).performClick();
        assertTrue(toast(R.string.apartment_invite_phone_ret_success));

        // Clicking the view tagged 626 must load two family members into mFamilies.
        invite.getWindow().getDecorView().findViewWithTag(626).performClick();
        assertTrue(TestBackend.waitUntil(() -> invite.mFamilies != null && invite.mFamilies.size() == 2, 20));

        ApartmentFamilyActivity family = Robolectric.buildActivity(ApartmentFamilyActivity.class).setup().get();
        ListView members = family.mPullToRefreshBase.getRefreshableView();
        assertTrue(TestBackend.waitUntil(() -> members.getAdapter().getCount() >= 2, 20));
    }

    /** Switch apartments, remove one, join it again by scanning its QR code (a wrong invite code first). */
    @Test
    public void switchRemoveAndJoinByCode() {
        ApartmentInviteActivity invite = Robolectric.buildActivity(ApartmentInviteActivity.class).setup().get();
        assertTrue(TestBackend.waitUntil(() -> invite.mInviteStrcode != null
                && !invite.mInviteStrcode.mInviteCodeStr.isEmpty(), 20));
        // Kept for the scanner below, it must end with str= followed by the current invite code.
        String d1001Qr = SettingsStore.getActiveUser(app).getAvatar(); // what the QR image encodes
        assertTrue(d1001Qr.endsWith("str=" + invite.mInviteStrcode.mInviteCodeStr));

        ApartmentListActivity list = Robolectric.buildActivity(ApartmentListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.apartment_list_listview);
        assertTrue(TestBackend.waitUntil(() -> list.mList.size() == 2, 20));
        // Index of D1002 in the loaded list; for example, with [D1001, D1002] it is 1.
        int other = "D1002".equals(list.mList.get(0).getName()) ? 0 : 1;
        // The wait below treats a different object at index 0 as the sign that the list has
        // reloaded.
        Object shown = list.mList.get(0);
        rows.performItemClick(rows.getChildAt(other), other, other);
        assertTrue(TestBackend.waitUntil(() -> "D1002".equals(SettingsStore.getActiveUser(app).getName()), 20));
        // the list is reloaded after the switch and keeps both apartments
        assertTrue(TestBackend.waitUntil(() -> list.mList.get(0) != shown, 20));
        assertEquals(2, list.mList.size());

        // Long-presses position 1 - other, the row that held D1001 before the switch; for example,
        // other 1 gives position 0. The listener must return true, and D1001 is rejoined further
        // down.
        assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1 - other, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick(); // confirm
        assertTrue(toast(R.string.apartment_list_delete_success));
        assertTrue(TestBackend.waitUntil(() -> list.mList.size() == 1, 20));

        ApartmentAddActivity add = Robolectric.buildActivity(ApartmentAddActivity.class).setup().get();
        // An all-zero invite code must be refused with the device-id error toast.
        enterCode(add, "00000000");
        assertTrue(toast(R.string.response_sys_error_apartment_device_id_error2));
        add.findViewById(R.id.apartment_add_qrcode_btn).performClick();
        // The scanner's start intent is given the saved QR text as its decoded text.
        Intent scan = shadowOf(app).getNextStartedActivity().putExtra(CaptureActivity.EXTRA_DECODED_TEXT, d1001Qr);
        WeijuCaptureActivity capture = Robolectric.buildActivity(WeijuCaptureActivity.class, scan).setup().get();
        // With request code 1 and the scanner's result, the add screen must finish with RESULT_OK
        // and D1001 must become the active apartment.
        add.onActivityResult(1, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertTrue(TestBackend.waitUntil(add::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("D1001", SettingsStore.getActiveUser(app).getName());
    }

    /** The phone's contacts: Bob. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // Every query gets this one row whatever the uri or selection. MatrixCursor throws
            // IllegalArgumentException unless a row has as many values as there are columns, so
            // the picker must ask for exactly five.
            c.addRow(new Object[] {"Bob", "138 0000 0002", 2, 0, "Bob"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Opens the invite-code dialog, types code and confirms. settle lets the dialog fragment's
     * transaction run, so findFragmentByTag can find it.
     */
    private void enterCode(ApartmentAddActivity add, String code) {
        add.findViewById(R.id.apartment_add_invite_btn).performClick();
        TestBackend.settle();
        TextInputDialog dialog = (TextInputDialog) add.getSupportFragmentManager().findFragmentByTag(TextInputDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.pwEditText)).setText(code);
        dialog.getDialog().findViewById(R.id.rightTextView).performClick();
    }
}
