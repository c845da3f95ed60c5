package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;

import com.cynonex.monitor.Monitor;
import com.cynonex.monitor.MonitorPage;
import com.cynonex.api.monitor.MonitorDevListRequest;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.data.MonitorDeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs monitor-device commands against the local MonitorDeviceHelper. Every path sets result: 516
 * means no args, 515 a missing key (with its name), 514 a failed update and 1 success.
 */
public class MonitorDeviceSyncTask extends BaseLoader {

    private final static String TAG = MonitorDeviceSyncTask.class.getCanonicalName();

    MonitorPage syncCallback = null;
    public List<MonitorDevice> monitorDevices;
    public MonitorDevice monitorDevice;
    public long newDeviceCount;

    public static String DEVICE_ID = "device_id";
    public static String IS_ONLINE = "is_online";
    public List<HashMap<String, Object>> monitorDeviceMaps;

    public MonitorDeviceSyncTask(Context context, Bundle args) {

        super(context, args);

    }

    /**
     * Unknown commands fall through without touching result.
     */
    @Override
    public void handleCommand(int command) {

        switch (command) {
            case SyncIntentKeys.COMMAND_321:
                loadMonitorDevicesPaged();
                break;
            case SyncIntentKeys.COMMAND_322:
                loadMonitorDevicesByIncommonuse();
                break;
            case SyncIntentKeys.COMMAND_323:
                updateMonitorEnabled(true);
                break;
            case SyncIntentKeys.COMMAND_324:
                updateMonitorEnabled(false);
                break;
            case SyncIntentKeys.COMMAND_325:
                loadMonitorDevicesBySipnum();
                break;
            case SyncIntentKeys.COMMAND_327:
                loadMonitorDevice();
                break;

        }
    }

    /**
     * Fetches the device page from the server, merges it into the local table, then reloads the
     * list. Cursor, begin id and the in-common-use flag must all be present, or the method stops
     * with 515.
     */
    private void loadMonitorDevicesPaged() {

        if (null == args) {
            result = new ResultException(516);
        } else {

            if (!args.containsKey(SyncIntentKeys.EXTRA_CURSOR)) {
                result = new ResultException(515, "no cursor");
            } else {
                final int cursor = args.getInt(SyncIntentKeys.EXTRA_CURSOR);

                if (!args.containsKey(SyncIntentKeys.EXTRA_BEGIN_ID)) {
                    result = new ResultException(515, "no begin id");
                } else {
                    final int beginId = args.getInt(SyncIntentKeys.EXTRA_BEGIN_ID);

                    if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_IS_INCOMMONUSE)) {
                        result = new ResultException(515, "no monitorID");
                    } else {
                        // When true, only enabled devices are listed afterwards; when false, all
                        // devices are listed.
                        final boolean isHasEnabled = args.getBoolean(SyncIntentKeys.EXTRA_MONITOR_IS_INCOMMONUSE);
                        final MonitorDevListRequest fetchRequest =
                                new MonitorDevListRequest();
                        // The callback writes syncCallback and result onto this task, which is why
                        // the result check below follows attachTask.
                        fetchRequest.addDataCallback(new MonitorDeviceSyncCallback(this, fetchRequest));
                        attachTask(fetchRequest);
                        if (result.isValid()) {
                            // Save before listing, so the list below already reflects the server
                            // page.
                            saveMonitorDevicePage(syncCallback);
                            MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
                            // A beginId of 0 lists from the start; any other value lists from that
                            // id up to Integer.MAX_VALUE.
                            if (beginId == 0) {
                                if (!isHasEnabled) {
                                    monitorDevices = helper.listBetween(0, Integer.MAX_VALUE, false);
                                } else {
                                    monitorDevices = helper.listBetweenEnabled(0, Integer.MAX_VALUE, false);
                                }
                            } else {
                                if (!isHasEnabled) {
                                    monitorDevices = helper.listBetween(beginId, Integer.MAX_VALUE, false);
                                } else {
                                    monitorDevices = helper.listBetweenEnabled(beginId, Integer.MAX_VALUE, false);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Static lookups need no task instance; they read the local table through the helper.
     */
    public static long getMonitorIdByKey(Context context, String key) {
        final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
        return helper.getIdByKey(key);
    }

    public static boolean isMonitorEnabledByKey(Context context, String key) {
        final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
        return helper.isEnabledByKey(key);
    }

    /**
     * 是否加载常用的
     */
    private void loadMonitorDevicesByIncommonuse() {

        if (null == args) {
            result = new ResultException(516);
        } else {

            if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_IS_INCOMMONUSE)) {
                result = new ResultException(515, "no incommonuse");
            } else {
                final boolean isHasEnabled = args.getBoolean(SyncIntentKeys.EXTRA_MONITOR_IS_INCOMMONUSE);
                final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
                if (!isHasEnabled) {
                    this.monitorDevices = helper.listBetween(0, Integer.MAX_VALUE, false);
                } else {
                    this.monitorDevices = helper.listBetweenEnabled(0, Integer.MAX_VALUE, false);
                }
                result = new ResultException(1);
            }
        }

    }

    /**
     * 单个设备信息
     */
    private void loadMonitorDevice() {

        if (null == args) {
            result = new ResultException(516);
        } else {

            if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_ID)) {
                result = new ResultException(515, "no monitorID");
            } else {
                final long monitorId = args.getLong(SyncIntentKeys.EXTRA_MONITOR_ID);

                final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
                this.monitorDevice = helper.findById(monitorId);

                result = new ResultException(1);
            }
        }

    }

    /**
     * Sets the enabled flag of one device and then reloads the list for the calling view. Both the
     * monitor id and the view are required.
     */
    private void updateMonitorEnabled(boolean isEnabled) {

        if (null == args) {
            result = new ResultException(516);
        } else {

            if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_ID)) {
                result = new ResultException(515, "no monitorID");
            } else {
                final long monitor_id = args.getLong(SyncIntentKeys.EXTRA_MONITOR_ID);

                if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_VIEW)) {
                    result = new ResultException(515, "no monitor view");
                } else {
                    final int view = args.getInt(SyncIntentKeys.EXTRA_MONITOR_VIEW);
                    final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
                    // A null return means no device was updated; that is reported as 514 and the
                    // list is not reloaded.
                    final MonitorDevice helperNew = helper.updateEnabledById(monitor_id, isEnabled);
                    if (helperNew != null) {
                        // View 81 shows only enabled devices; any other view shows all of them.
                        if (view == 81) {
                            this.monitorDevices = helper.listBetweenEnabled(0, Integer.MAX_VALUE, false);
                        } else {
                            this.monitorDevices = helper.listBetween(0, Integer.MAX_VALUE, false);
                        }
                        result = new ResultException(1);
                    } else {
                        result = new ResultException(514);
                    }

                }
            }
        }

    }

    /**
     * Updates the snapshot URL of the device whose key is the SIP number, then reloads the list
     * for the calling view as updateMonitorEnabled does.
     */
    private void loadMonitorDevicesBySipnum() {

        if (null == args) {
            result = new ResultException(516);
        } else {

            if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_SIPNUM)) {
                result = new ResultException(515, "no sipnum");
            } else {
                final String sipnum = args.getString(SyncIntentKeys.EXTRA_MONITOR_SIPNUM);

                if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_SNAPURL)) {
                    result = new ResultException(515, "no snapurl");
                } else {
                    final String snapurl = args.getString(SyncIntentKeys.EXTRA_MONITOR_SNAPURL);

                    if (!args.containsKey(SyncIntentKeys.EXTRA_MONITOR_VIEW)) {
                        result = new ResultException(515, "no monitor view");
                    } else {
                        final int view = args.getInt(SyncIntentKeys.EXTRA_MONITOR_VIEW);
                        final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);

                        // A null return means no device matched the key; that gives 514.
                        final MonitorDevice helperNew = helper.updateByKey(sipnum, snapurl);
                        if (helperNew != null) {
                            if (view == 81) {
                                this.monitorDevices = helper.listBetweenEnabled(0, Integer.MAX_VALUE, false);
                            } else {
                                this.monitorDevices = helper.listBetween(0, Integer.MAX_VALUE, false);
                            }
                            result = new ResultException(1);
                        } else {
                            result = new ResultException(514);
                        }
                    }
                }
            }
        }

    }

    /**
     * Merges a server page into the local table. newDeviceCount counts devices not seen before and
     * is reset only when a page is present.
     */
    private void saveMonitorDevicePage(MonitorPage syncCallback) {

        if (syncCallback != null) {
            final int countMonitor = syncCallback.getCount();
            this.newDeviceCount = 0;
            final MonitorDeviceHelper helper = MonitorDeviceHelper.getInstance(context);
            // A count of 0 still resets the table and deletes blank entries, so an empty page
            // leaves only rows that deleteBlankEntries keeps.
            if (countMonitor >= 0) {
                final List<Monitor> responses = syncCallback.getDataList();
                final List<MonitorDevice> monitorDeviceList = new ArrayList<MonitorDevice>();
                // Runs before the merge, so rows absent from this page are left in whatever state
                // resetAllValues puts them.
                helper.resetAllValues();
                for (Monitor item : responses) {

                    // Devices are matched by monitor id; a match keeps its local in-common-use
                    // flag.
                    MonitorDevice monitorDevice = helper.findById(item.getMonitorId());
                    if (monitorDevice == null) {
                        monitorDevice = new MonitorDevice();
                        monitorDevice.setMonitorId(item.getMonitorId());
                        monitorDevice.setMonitorName(item.getName());
                        monitorDevice.setMonitorLocal(item.getPlace());
                        monitorDevice.setMonitorSnapUrl(item.getSnapUrl());
                        monitorDevice.setMonitorIp(item.getIp());
                        monitorDevice.setMonitorSipNum(item.getSipNum());
                        // The port is always 8805, whatever the server sent.
                        monitorDevice.setMonitorPort(8805);
                        monitorDevice.setOnline(item.isOnline());
                        // New devices start outside the common-use set.
                        monitorDevice.setIncommonUse(false);
                        newDeviceCount++;
                    } else {
                        monitorDevice.setMonitorName(item.getName());
                        monitorDevice.setMonitorLocal(item.getPlace());
                        monitorDevice.setMonitorSnapUrl(item.getSnapUrl());
                        monitorDevice.setMonitorIp(item.getIp());
                        monitorDevice.setMonitorSipNum(item.getSipNum());
                        monitorDevice.setOnline(item.isOnline());
                        monitorDevice.setMonitorPort(8805);
                    }
                    monitorDeviceList.add(monitorDevice);
                }
                // Deleting blank entries comes after the bulk write, so freshly written rows are
                // already in place.
                helper.insertOrReplaceAll(monitorDeviceList);
                helper.deleteBlankEntries();
            }
        }

    }

}
