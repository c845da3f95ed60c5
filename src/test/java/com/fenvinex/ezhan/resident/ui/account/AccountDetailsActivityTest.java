/*
 * Drives the account details screen of an already logged-in user through Robolectric against a
 * local backend, clicking rows, dialogs and popups as a user would. After a click,
 * TestBackend.settle or waitUntil lets background work and the UI catch up before assertions read
 * views, started intents, toasts or SettingsStore. Helpers find settings rows by their type rather
 * than position, fill the nickname dialog or pick a portrait choice. Started activities are taken
 * from TestBackend.nextStarted and, where the flow goes on, built from that intent.
 */
package com.fenvinex.ezhan.resident.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.api.SessionManager;
import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.TestBackend;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.activity.EntranceActivity;
import com.fenvinex.ezhan.resident.ui.dialog.ConfirmDialog;
import com.fenvinex.ezhan.resident.ui.dialog.TextInputDialog;
import com.fenvinex.ezhan.resident.ui.image.ImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * The account screen of a logged-in user: nickname, portrait, password, linked
 * accounts, logging out, an expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsActivityTest {
    /**
     * setUp starts the backend before building the activity, so the screen is created only once
     * the logged-in backend is running.
     */
    private BackendServer server;
    private AccountDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.startLoggedIn();
        details = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        // Runs after setup so work the screen began while starting is done before a test touches
        // it.
        TestBackend.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the settings row of the given kind (AccountSettingsItem.TYPE). */
    private void clickRow(int type) {
        // Scans the adapter's items in order and clicks the first whose getTAG equals the type,
        // passing a null view and the position as both position and id.
        ListView list = details.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (((AccountSettingsItem) list.getItemAtPosition(i)).getTAG() == type) {
                list.performItemClick(null, i, i);
                TestBackend.settle();
                return;
            }
        }
        // Reaching this means no row had that type, which fails the test instead of clicking some
        // other row.
        throw new AssertionError("no row " + type);
    }

    private void rename(String nickname) {
        // Opens the dialog through the nickname row, then finds it by TextInputDialog.TAG in the
        // fragment manager; if no fragment carries that tag, getDialog is called on null and
        // throws.
        clickRow(AccountSettingsItem.TYPE.NICKNAME);
        Dialog dialog = ((DialogFragment) details.getSupportFragmentManager()
                .findFragmentByTag(TextInputDialog.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.pwEditText)).setText(nickname);
        // The right-hand button confirms; the request it starts is not awaited here, so callers
        // wait for its effect themselves.
        dialog.findViewById(R.id.rightTextView).performClick();
    }

    /** Opens the portrait's popup and picks a choice: 0 change, 1 view. */
    private void portraitChoice(int position) {
        // The choice list is reached through the application shadow's latest popup window and its
        // content view rather than through the activity's own views.
        details.findViewById(R.id.portraitImageView).performClick();
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        choices.performItemClick(null, position, position);
    }

    @Test
    public void changesNickname() {
        assertEquals("Maple Garden", ((TextView) details.findViewById(R.id.communityTextView)).getText().toString());
        assertEquals("Building 1, Unit 2, Room 301", ((TextView) details.findViewById(R.id.houseTextView)).getText().toString());
        rename("Bob");
        TextView title = details.findViewById(R.id.titleTextView);
        // waitUntil polls the title with a limit of 20; the stored nickname is checked only after
        // the title shows the new name.
        assertTrue(TestBackend.waitUntil(() -> "Bob".equals(title.getText().toString()), 20));
        assertEquals("Bob", SettingsStore.getActiveAccount(details).getNickname());
    }

    /** The portrait's "view" choice opens the stored portrait, not another field of the account. */
    @Test
    public void viewsPortrait() {
        portraitChoice(1);
        Intent image = TestBackend.nextStarted();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Only the end of the URL extra is checked, so the assertion holds whatever host and port
        // the backend uses.
        assertTrue(image.getStringExtra("com.fenvinex.ezhan.resident.url").endsWith("/files/avatar.png"));
    }

    /** A picture picked for the portrait is uploaded and becomes the account's portrait. */
    @Test
    public void changesPortrait() throws Exception {
        // The picture is added first so that it exists as a file when its path comes back as the
        // album result.
        java.io.File picture = TestBackend.addPicture(details, "me.jpg");
        portraitChoice(0);
        // The album is a started-for-result activity; receiveResult answers it with RESULT_OK and
        // the picture's path in the url extra, as a picker would.
        ShadowActivity.IntentForResult album = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(album.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("com.fenvinex.ezhan.resident.url", picture.getPath()));
        // The latest dialog's right button confirms the picked picture; the upload is then checked
        // through the stored account's getAddress, which must come to contain the portrait path.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        assertTrue(TestBackend.waitUntil(() -> SettingsStore.getActiveAccount(details).getAddress().contains("account/portrait/"), 20));
    }

    @Test
    public void changesPassword() {
        // The password row starts ResetPasswordActivity, built here from that started intent; its
        // first field gets the current password and the second the new one.
        clickRow(AccountSettingsItem.TYPE.PASSWORD);
        android.app.Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, TestBackend.nextStarted()).setup().get();
        ((EditText) reset.findViewById(R.id.passwordEditText1)).setText(TestBackend.PASSWORD);
        ((EditText) reset.findViewById(R.id.passwordEditText2)).setText("newpass2");
        reset.findViewById(R.id.submitButton).performClick();
        // The screen finishing shows the request came back; the toast text then tells success from
        // failure.
        assertTrue(TestBackend.waitUntil(reset::isFinishing, 20));
        assertEquals(reset.getString(R.string.common_password_reset_success), ShadowToast.getTextOfLatestToast());
    }

    /** Linking QQ asks the sign-in service, which refuses here: the screen says so. */
    @Test
    public void linkingQqRefused() {
        android.app.Activity linked = Robolectric.buildActivity(LinkedAccountActivity.class).setup().get();
        ListView rows = linked.findViewById(R.id.listview);
        // The first row is clicked; the refusal comes back as a toast, so the test waits for any
        // toast before comparing its text with the link error string.
        rows.performItemClick(null, 0, 0);
        assertTrue(TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null, 20));
        assertEquals(linked.getString(R.string.common_qq_link_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsOut() {
        clickRow(AccountSettingsItem.TYPE.LOGOUT);
        // Logging out asks for confirmation; only after its right button is clicked must the
        // entrance screen start and the active account be cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        Intent next = TestBackend.nextStarted();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        assertNull(SettingsStore.getActiveAccount(details));
    }

    /** A request the backend refuses as an expired session asks to log in again, then opens the login. */
    @Test
    public void expiredSessionAsksToLogInAgain() {
        // Keeps the account key but replaces the session token with one the backend refuses, so
        // the next request, a rename, comes back as expired.
        SessionManager.getInstance().updateSession(SessionManager.getInstance().getAccKey(), "expired");
        rename("Bob");
        // Polls until the latest dialog is a showing ConfirmDialog, since it appears only after
        // the refused request returns.
        assertTrue(TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20));
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        Intent next = TestBackend.nextStarted();
        // The login intent must carry the test phone under the phonenumber extra, and the active
        // account is already cleared at this point.
        assertEquals(EntranceActivity.ACTION_START_LOGIN_ACTIVITY, next.getAction());
        assertEquals(TestBackend.PHONE, next.getStringExtra("com.fenvinex.ezhan.resident.phonenumber"));
        assertNull(SettingsStore.getActiveAccount(details));
    }
}
