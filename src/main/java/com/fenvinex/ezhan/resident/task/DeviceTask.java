/*
 * Loader that runs device and apartment commands, chosen by a numeric code in handleCommand. Each
 * network command builds an apartment request, attaches a callback that writes the response into a
 * package-private field and sets result, and then calls attachTask. Methods that go on to use the
 * response first check result.isValid(). Responses are mirrored into local tables through
 * ApartmentFamilyHelper and UserHelper. The public fields families, users, qrCode, device and
 * deviceId carry the outcome back to callers. QR bitmaps are cached as PNG files under the storage
 * directory, and a settings version key decides when to rebuild them.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.a.b.a.apartment.ApartmentDelete;
import com.cynonex.a.b.a.apartment.ApartmentFamilyList;
import com.cynonex.a.b.a.apartment.ApartmentInvite;
import com.cynonex.a.b.a.apartment.ApartmentList;
import com.cynonex.a.b.a.apartment.ApartmentShare;
import com.cynonex.api.json.response.account.AccountInfo;
import com.cynonex.api.json.response.account.AccountInfoResponse;
import com.cynonex.api.json.response.account.HouseInfo;
import com.cynonex.api.json.response.account.HouseInfoResponse;
import com.cynonex.api.json.response.account.InviteInfo;
import com.cynonex.api.json.response.account.RegisterResult;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.ApartmentFamilyHelper;
import com.fenvinex.ezhan.resident.db.user.UserHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.zxing.encoding.EncodeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceTask extends BaseLoader {
    public static final String TAG4 = DeviceTask.class.getCanonicalName();
    public static final int STATE_ENABLED = 1;
    public static final int STATE_UNKNOWN = -1; // 在线状态无效
    public static final int STATE_OFFLINE = -2;
    public static final int STATE_ERROR = -3;
    public static final int STATE_TIMEOUT = -4;
    public static final int STATE_DENIED = -5;
    public static final int STATE_NOT_SET = -6; // 取值前未设置解析
    /**
     * STATE_INVALID is an alias of STATE_UNKNOWN (-1), and STATE_ENABLED and STATE_ACTIVE share
     * the value 1.
     */
    public static final int STATE_INVALID = STATE_UNKNOWN;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Raw responses, written by the matching callback classes in this package during attachTask
     * and read afterwards by the command methods and getters.
     */
    AccountInfoResponse deviceList;
    HouseInfoResponse userList;
    InviteInfo deviceInfo;
    RegisterResult deviceState;

    public List<ItemRecord> families;
    public List<User> users;
    public Bitmap qrCode;
    public User device;
    public String deviceId;

    public DeviceTask(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Dispatches a command code to its method; a code not listed here leaves every field,
     * including result, unchanged.
     */
    @Override
    public void handleCommand(int command) {
        switch (command) {
            case 3882:
                loadFamilies();
                break;
            case 3881:
                bindByPhone();
                break;
            case 3879:
                bindDevice();
                break;
            case 3874:
                unbindDevice();
                break;
            case 3880:
                generateQrCode();
                break;
            case 3876:
                syncUsers();
                break;
            case 3877:
                loadLocalUsers();
                break;
            case 3883:
                loadApartments();
                break;
        }
    }

    /**
     * Sends a delete request for the device id taken from args, and UnbindCallback does the local
     * cleanup. A null args gives code 516 and a missing id gives 515.
     */
    private void unbindDevice() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        deviceId = (String) args.get("extra.device.id");
        if (deviceId == null) {
            result = new ResultException(515, "no device id");
            return;
        }

        ApartmentDelete request = new ApartmentDelete(deviceId);
        request.addDataCallback(new UnbindCallback(this, request));
        attachTask(request);
    }

    /**
     * Rebuilds the cached QR bitmap from the active user's avatar string, without a network call.
     */
    private void generateQrCode() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        deviceId = (String) args.get("extra.device.id");
        if (deviceId == null) {
            result = new ResultException(515, "no device id");
            return;
        }
        device = SettingsStore.getActiveUser(context);
        String path = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + deviceId + ".png";
        // Regeneration needs an active user with a non-empty avatar, and then happens if the
        // version key is not "2" or the PNG file is missing; otherwise qrCode keeps its previous
        // value.
        if (device != null && !TextUtils.isEmpty(device.getAvatar())
                && (!"2".equals(SettingsStore.getVersion(context, "key.version.qrcode"))
                || !new File(path).exists())) {
            qrCode = EncodeHandler.createCode(device.getAvatar(), null, 200, 200, null);
            FileStorageUtils.saveBitmapAsPng(qrCode, path);
            SettingsStore.putVersion(context, "key.version.qrcode", "2");
        }
    }

    /**
     * Fetches share info for the device and stores its QR string and invite code on the active
     * user as avatar and token. When an active user exists, it persists that user through
     * UserHelper and in settings and refreshes the cached QR image.
     */
    private void bindDevice() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        deviceId = (String) args.get("extra.device.id");
        if(TextUtils.isEmpty(deviceId)){
            result =  new ResultException(515, "no device id");
            return;
        }
        ApartmentShare request = new ApartmentShare(deviceId);
        request.addDataCallback(new DeviceInfoCallback(this, request));
        attachTask(request);
        // deviceInfo is dereferenced below only after this check passes.
        if (!result.isValid()) {
            return;
        }

        UserHelper helper = UserHelper.getInstance(context);

        if (TextUtils.isEmpty(deviceId)) {
            result = new ResultException(514, "deviceID is null");
            success = false;
            return;
        }

        device = SettingsStore.getActiveUser(context);
        if (device != null) {
            // The previous avatar is kept so the QR string comparison below can tell whether the
            // server value changed.
            String oldAvatar = device.getAvatar();
            device.setAvatar(deviceInfo.getQrCodeStr());
            device.setToken(deviceInfo.getInviteCode());

            helper.update(device);

            String path = FileStorageUtils.getFenvinexDirectory() + "qrcode/" + deviceId + ".png";
            // The first test compares against the avatar stored before the overwrite above;
            // regeneration also follows a missing file or the version key.
            if (!deviceInfo.getQrCodeStr().equals(oldAvatar)
                    || !new File(path).exists()
                    || !"2".equals(SettingsStore.getVersion(context, "key.version.qrcode"))) {
                qrCode = EncodeHandler.createCode(deviceInfo.getQrCodeStr(), null, 200, 200, null);

                FileStorageUtils.saveBitmapAsPng(qrCode, path);
                SettingsStore.putVersion(context, "key.version.qrcode", "2");
            }
            // update valid user
            SettingsStore.saveActiveUser(context, device);
        }
    }

    /**
     * Sends an invite for the device to a phone number; DeviceStatusCallback stores the outcome
     * for getDeviceStatus and getOnlineStatus.
     */
    private void bindByPhone() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        deviceId = (String) args.get("extra.device.id");
        if (deviceId == null) {
            result = new ResultException(515, "no device id");
            return;
        }
        if (!args.containsKey("extra.account.phonenum")){
            result = new ResultException(515, "no phone number");
            return;
        }

        String phoneNum = (String) args.get("extra.account.phonenum");

        ApartmentInvite request = new ApartmentInvite(deviceId, phoneNum);
        request.addDataCallback(new DeviceStatusCallback(this, request));
        attachTask(request);
    }

    /**
     * Reads families from the local table only and always sets result to code 1.
     */
    private void loadApartments() {
        families = ApartmentFamilyHelper.getInstance(context).loadAll();
        result = new ResultException(1);
    }

    /**
     * Requests the family list for the device and, on a valid result, replaces the local family
     * table with it.
     */
    private void loadFamilies() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        deviceId = (String) args.get("extra.device.id");
        if (deviceId == null) {
            result = new ResultException(515, "no device id");
            return;
        }

        ApartmentFamilyList request = new ApartmentFamilyList(deviceId);
        request.addDataCallback(new DeviceListCallback(this, request));
        attachTask(request);
        if (!result.isValid()) {
            return;
        }

        saveFamilies(deviceList.getDataList());
    }

    /**
     * Requests the apartment list and replaces the local user table only when a response arrived
     * with a valid result. It then always reloads users from the local table, so a failed request
     * still returns the previously stored users. A null args gives 516 before any request is sent.
     */
    private void syncUsers() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        ApartmentList request = new ApartmentList();
        request.addDataCallback(new UserListCallback(this, request));
        attachTask(request);
        if (result.isValid() && userList != null) {
            saveUsers(userList.getDataList());
        }

        users = UserHelper.getInstance(context).loadAll();
    }

    private void loadLocalUsers() {
        users = UserHelper.getInstance(context).loadAll();
        result = new ResultException(1);
    }

    /**
     * Clears the family table first, so the stored set equals dataList. Each AccountInfo maps
     * accId to id, nickname to url, portrait to type and key to label.
     */
    private void saveFamilies(List<AccountInfo> dataList) {
        ApartmentFamilyHelper helper = ApartmentFamilyHelper.getInstance(context);
        helper.deleteAll();

        families = new ArrayList<>();
        for (AccountInfo item : dataList) {
            ItemRecord record = new ItemRecord();
            record.setId(item.getAccId());
            record.setUrl(item.getNickname());
            record.setType(item.getPortrait());
            record.setLabel(item.getKey());
            families.add(record);
        }
        helper.insertOrReplaceAll(families);
        // families is reloaded from the table so it holds the stored rows rather than the objects
        // built above.
        families = helper.loadAll();
    }

    /**
     * Clears the user table and inserts one owner-flagged User per HouseInfo, mapping deviceId to
     * name, houseNumber to phone, communityName to idCard, communityThumbUrl to address and floor
     * to community.
     */
    private void saveUsers(List<HouseInfo> dataList) {
        User valid = SettingsStore.getActiveUser(context);
        List<User> targets = new ArrayList<>();

        UserHelper helper = UserHelper.getInstance(context);
        helper.deleteAll();

        for (HouseInfo item : dataList) {
            User user = new User();

            user.setUserId(item.getUserId());
            user.setName(item.getDeviceId());
            user.setPhone(item.getHouseNumber());
            user.setIdCard(item.getCommunityName());
            user.setAddress(item.getCommunityThumbUrl());
            user.setCommunity(item.getFloor());
            user.setOwner(true);
            // mark the entry of the currently active device
            if (valid != null && valid.getName().equals(item.getDeviceId())) {
                user.setVerified(true);
            } else {
                user.setVerified(false);
            }

            targets.add(user);
        }

        helper.insertOrReplaceAll(targets);
    }

    /**
     * Returns the invite response's result field, or STATE_NOT_SET (-6) before any invite response
     * was stored.
     */
    public int getDeviceStatus() {
        return deviceState == null ? STATE_NOT_SET : deviceState.getResult();
    }

    /**
     * Returns the registered field of the invite response, or STATE_UNKNOWN (-1) when none was
     * stored.
     */
    public int getOnlineStatus() {
        return deviceState == null ? STATE_UNKNOWN : deviceState.getRegistered();
    }

    /**
     * Returns the invite code from the share response, the same value bindDevice stores as the
     * user's token; returns null before a share response arrived.
     */
    public String getDeviceName(){
        return deviceInfo == null ? null : deviceInfo.getInviteCode();
    }
}
