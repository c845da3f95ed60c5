/*
 * Rebuilds the resident database singletons against a new file path, in two separate groups.
 * setAccountDatabase recreates UserDatabase for the path and then UserHelper, while
 * setUserDatabase initialises DaoManager with the path and then rebuilds sixteen data helpers one
 * after another. The path itself reaches only UserDatabase and DaoManager; every helper is given
 * just the context.
 */
package com.fenvinex.ezhan.resident.db;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.db.data.AlbumRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ApartmentFamilyHelper;
import com.fenvinex.ezhan.resident.db.data.ArrivedRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BillFeeRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BillRecordHelper;
import com.fenvinex.ezhan.resident.db.data.BulletinHelper;
import com.fenvinex.ezhan.resident.db.data.CallRecordHelper;
import com.fenvinex.ezhan.resident.db.data.DaoManager;
import com.fenvinex.ezhan.resident.db.data.InvitationHelper;
import com.fenvinex.ezhan.resident.db.data.InvitationUsageHelper;
import com.fenvinex.ezhan.resident.db.data.MonitorDeviceHelper;
import com.fenvinex.ezhan.resident.db.data.PhotoFamilyRecordHelper;
import com.fenvinex.ezhan.resident.db.data.PhotoSquareRecordHelper;
import com.fenvinex.ezhan.resident.db.data.RepairRecordHelper;
import com.fenvinex.ezhan.resident.db.data.ShowWindowHelper;
import com.fenvinex.ezhan.resident.db.data.YellowpageHelper;
import com.fenvinex.ezhan.resident.db.user.UserHelper;
import com.fenvinex.ezhan.resident.db.user.UserDatabase;

/**
 * 重新创建数据库实例及其辅助类
 */
public class ResidentDatabaseSetup {
    /**
     * 更新用户数据库
     */
    public static void setAccountDatabase(Context context, String path) {
        UserDatabase.createInstance(context, path);
        // UserHelper is built only after UserDatabase has been recreated with the new path.
        UserHelper.createInstance(context);
    }

    /**
     * 更新数据数据库
     */
    public static void setUserDatabase(Context context, String path) {
        // DaoManager takes the path first; the helpers below are only rebuilt once this call has
        // returned.
        DaoManager.init(context, path);

        // Some helpers are rebuilt through newInstance and others through reset; the sequence
        // below is the order in which they are created.
        AlarmRecordHelper.newInstance(context);
        ArrivedRecordHelper.newInstance(context);
        BulletinHelper.reset(context);
        CallRecordHelper.reset(context);
        InvitationHelper.reset(context);
        InvitationUsageHelper.reset(context);
        AlbumRecordHelper.newInstance(context);
        MonitorDeviceHelper.reset(context);
        ShowWindowHelper.newInstance(context);
        RepairRecordHelper.newInstance(context);
        BillRecordHelper.newInstance(context);
        BillFeeRecordHelper.newInstance(context);
        ApartmentFamilyHelper.newInstance(context);
        YellowpageHelper.newInstance(context);
        PhotoFamilyRecordHelper.reset(context);
        PhotoSquareRecordHelper.newInstance(context);
    }
}
