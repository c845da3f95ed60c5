/*
 * Saves two houses for one account through UserHelper under Robolectric, then reads them back in
 * three ways: as a list, as the one active house, and by name. The database is pointed at one
 * account's file first, and the table is cleared so earlier runs leave no rows. Deleting the
 * active house then leaves getCurrentUser with nothing to return.
 */
package com.fenvinex.ezhan.resident.db.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.ResidentDatabaseSetup;
import com.fenvinex.ezhan.resident.db.base.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserHelperTest {

    /**
     * Only the device id, the number and the active flag vary between houses; the floor is always
     * "3", which is what the findByName check reads back.
     */
    private static User house(String deviceId, String number, boolean active) {
        return new User(deviceId, 7, "c1", "Garden", number, "", "3", active, true, "", "");
    }

    @Test
    public void savesTheHousesAndReadsBackTheActiveOne() {
        Context context = RuntimeEnvironment.getApplication();
        // This has to run before getInstance so the helper works on this account's database.
        ResidentDatabaseSetup.setAccountDatabase(context, "account_key-1_user");
        UserHelper helper = UserHelper.getInstance(context);

        helper.deleteAll();
        helper.insertOrReplaceAll(Arrays.asList(house("dev-1", "1-101", false), house("dev-2", "2-202", true)));

        assertEquals(2, helper.loadAll().size());
        // Only dev-2 was saved with the active flag set, so it is the current user.
        assertEquals("dev-2", helper.getCurrentUser().getDeviceId());
        assertEquals("3", helper.findByName("dev-1").getFloor());

        helper.delete("dev-2");
        assertNull(helper.getCurrentUser());
        assertEquals(1, helper.countActiveUsers());
    }
}
