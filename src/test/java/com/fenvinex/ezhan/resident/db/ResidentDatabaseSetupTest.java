/*
 * Checks that setUserDatabase switches InvitationHelper's data between files named per house. A
 * row written under house_a is absent under house_b and is there again after switching back.
 * getInstance is called after each switch, and the asserts expect the helper to read the file
 * selected last.
 */
package com.fenvinex.ezhan.resident.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.data.InvitationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResidentDatabaseSetupTest {

    @Test
    public void eachHouseKeepsItsOwnDataFile() {
        Context context = RuntimeEnvironment.getApplication();
        ResidentDatabaseSetup.setUserDatabase(context, "house_a");
        InvitationHelper.getInstance(context).insert(new Invitation(1, 1, 0, "A", true, 1));

        ResidentDatabaseSetup.setUserDatabase(context, "house_b");
        assertEquals(0, InvitationHelper.getInstance(context).count());

        ResidentDatabaseSetup.setUserDatabase(context, "house_a");
        assertEquals(1, InvitationHelper.getInstance(context).count());
    }
}
