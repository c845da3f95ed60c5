/*
 * Runs a login on the loader for commands 3856 and 3866, then persists what the server sent back.
 * login() builds the request from the argument bundle and attaches it. It reads result and
 * loginResponse straight after attachTask, so LoginCallback must have filled them by then. On
 * success, each part of the reply goes to a save helper that writes the account and user stores,
 * JSON blobs in the main settings and the show-window table, and the session is then started with
 * the saved account and user. On failure under loader id 3866, the account and user databases are
 * selected again instead.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.api.ApiFacade;
import com.cynonex.a.b.account.XLoginRequest;
import com.cynonex.api.response.FuncPage;
import com.cynonex.api.response.account.AccountInfo;
import com.cynonex.api.response.account.AppConfig;
import com.cynonex.api.response.account.AppLinks;
import com.cynonex.api.response.account.ServerInfo;
import com.cynonex.api.response.account.WaveInfo;
import com.cynonex.api.json.response.account.HouseInfo;
import com.cynonex.api.showwindow.ShowWindowItem;
import com.cynonex.api.showwindow.ShowWindowListResponse;
import com.fenvinex.ezhan.resident.Session;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.CommunityInfo;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.data.ShowWindowHelper;
import com.fenvinex.ezhan.resident.db.user.UserHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginTask extends BaseLoader {

    /**
     * Filled by LoginCallback; read only when result is valid after the request.
     */
    AppConfig loginResponse;

    public LoginTask(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    public void handleCommand(int result) {
        // Both command codes run the same login; they differ only on failure, where the loader id,
        // not this value, is checked for 3866.
        switch (result) {
            case 3856:
            case 3866:
                login();
                break;
        }
    }

    private void login() {
        // Without arguments there is nothing to send, so code 516 is recorded and no request is
        // made.
        if (args == null) {
            result = new ResultException(516);
        } else {
            String key = args.getString("extra.account.key", null);
            String token = args.getString("extra.account.token", null);
            String phoneNum = args.getString("extra.account.phonenum", null);
            String passwd = args.getString("extra.account.passwd", null);
            String mcode = args.getString("extra.account.mcode", null);
            String deviceId = args.getString("extra.device.id", null);
            // Type and source come from the width and height keys and default to 0 when absent.
            int type = args.getInt("extra.width", 0);
            int source = args.getInt("extra.height", 0);
            XLoginRequest request;

            // The key-and-token constructor is used only when both are non-empty; otherwise the
            // request is built without them.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
                request = new XLoginRequest();
            } else {
                request = new XLoginRequest(key, token);
            }

            // The setters do not follow the bundle key names: passwd goes to the third-party
            // token, mcode to the phone token and the device id to the password.
            request.setAccount(phoneNum);
            request.setThirdPartyToken(passwd);
            request.setPhoneToken(mcode);
            request.setPassword(deviceId);
            request.setType(type);
            request.setSource(source);
            request.addDataCallback(new LoginCallback(this, request));
            attachTask(request);
            // result is read without a null check, so the request or its callback must have set it
            // by the time attachTask returns.
            if (!result.isValid()) {
                if (getId() == 3866) {
                    SettingsStore.selectAccountDatabase(context);
                    SettingsStore.selectUserDatabase(context);
                }
            } else {
                // Order matters: account and user are saved first because Session.start needs
                // both, and saveMisc checks the active account that saveAccount has just stored.
                Account account = saveAccount(loginResponse.getAccountInfo());
                User user = saveUser(loginResponse.getApartmentInfo());
                saveDiscoveryList(loginResponse.getDiscoveryFuncs());
                saveLifeList(loginResponse.getLifemodulesFuncs());
                saveMisc(loginResponse.getAppmiscList());
                saveShowWindows(loginResponse.getShopwindowList());
                saveWaves(loginResponse.getWaves());
                saveServerInfo(loginResponse.getServerInfo());

                // The password is remembered for this phone number only when one was supplied.
                if (!TextUtils.isEmpty(passwd)) {
                    SettingsStore.setActiveAccountPassword(context, phoneNum, passwd);
                }
                Session.start(account, user);
            }
        }
    }

    private Account saveAccount(AccountInfo accountresponse) {
        // Finds the stored account by the reply's phone number and creates one if none matches. It
        // then overwrites it from the reply, saves it and makes it the active account. With no
        // account info it writes nothing and returns null.
        Account account = null;
        if (accountresponse == null) {
            // nothing todo
        } else {
            //1.根据phone查出数据, 2.如果account不存在,新建
            //3.填充token等数据并保存.
            AccountHelper accountHelper = AccountHelper.getInstance(context);
            account = accountHelper.findByPhone(accountresponse.getAccPhonenum());

            // A new account gets the phone number in its avatar field; an existing one keeps
            // whatever avatar it had.
            if (account == null) {
                account = new Account();
                account.setAvatar(accountresponse.getAccPhonenum());
            }

            // A null or empty key is stored as an empty string rather than null; the token below
            // is handled the same way.
            if (TextUtils.isEmpty(accountresponse.getAccKey())) {
                account.setToken("");
            } else {
                account.setToken(accountresponse.getAccKey());
            }

            if (TextUtils.isEmpty(accountresponse.getAccToken())) {
                account.setPhone("");
            } else {
                account.setPhone(accountresponse.getAccToken());
            }

            account.setEmail(accountresponse.getAccUsername());
            account.setNickname(accountresponse.getAccNickname());
            account.setAddress(accountresponse.getAccPortrait());
            account.setGender(accountresponse.getAccSex());

            account.setBirthday(accountresponse.getWxGuid());
            account.setCountry(accountresponse.getQqGuid());

            accountHelper.insertOrReplace(account);

            SettingsStore.saveActiveAccount(context, account);
        }
        return account;
    }

    /**
     * save user info
     **/
    private User saveUser(HouseInfo passapartInfo) {
        // With no apartment info the active user is reset and null is returned, so Session.start
        // then receives a null user.
        User user = null;
        if (passapartInfo == null) {
            SettingsStore.resetActiveUser(context);
        } else {
            //填充数据后执行保存用户.
            user = SettingsStore.getActiveUser(context);
            // The active user is reused only when its name equals the reply's device id; otherwise
            // a fresh user with empty token and avatar takes its place.
            if (user == null || !user.getName().equals(passapartInfo.getDeviceId())) {
                user = new User();
                user.setName(passapartInfo.getDeviceId());
                user.setToken("");
                user.setAvatar("");
            }
            user.setUserId(passapartInfo.getUserId());
            user.setRoom(passapartInfo.getCommunity());
            user.setIdCard(passapartInfo.getCommunityName());
            user.setAddress(passapartInfo.getCommunityThumbUrl());
            user.setPhone(passapartInfo.getHouseNumber());
            user.setCommunity(passapartInfo.getFloor());
            user.setOwner(true);
            user.setVerified(true);

            UserHelper helper = UserHelper.getInstance(context);
            // Clearing the table first leaves exactly one user stored after the insert.
            helper.deleteAll();

            helper.insertOrReplace(user);
            SettingsStore.saveActiveUser(context, user);
            SettingsStore.selectUserDatabase(context);
        }
        return user;
    }

    private void saveMisc(AppLinks misc) {
        // Misc links are stored only if an active account exists, which saveAccount sets when the
        // reply carried account info.
        if (misc != null && SettingsStore.getActiveAccount(context) != null) {
            String data = ApiFacade.getInstance().toJson(misc);
            SettingsStore.putMainSetting(context, "key.app.misc", data);
        }
    }

    private void saveDiscoveryList(FuncPage page) {
        if (page != null) {
            String data = ApiFacade.getInstance().toJson(page);
            SettingsStore.putMainSetting(context, "key.discovery.list", data);
        }
    }

    private void saveLifeList(FuncPage page) {
        if (page != null) {
            String data = ApiFacade.getInstance().toJson(page);
            SettingsStore.putMainSetting(context, "key.life.list", data);
        }
    }

    private void saveServerInfo(ServerInfo server) {
        // Each server section is serialized and stored under its own key; a null section leaves
        // that key's earlier value untouched.
        if (server != null) {
            if (server.getSip() != null) {
                String data = ApiFacade.getInstance().toJson(server.getSip());
                SettingsStore.putMainSetting(context, "key.server.info.sip", data);
            }

            if (server.getStorage() != null) {
                String data = ApiFacade.getInstance().toJson(server.getStorage());
                SettingsStore.putMainSetting(context, "key.server.info.storage", data);
            }

            if (server.getCloud() != null) {
                String data = ApiFacade.getInstance().toJson(server.getCloud());
                SettingsStore.putMainSetting(context, "key.server.info.cloud", data);
            }

            if (server.getPush() != null) {
                String data = ApiFacade.getInstance().toJson(server.getPush());
                SettingsStore.putMainSetting(context, "key.server.info.push", data);
            }
        }
    }

    private void saveWaves(WaveInfo waves) {
        if (waves != null) {
            String data = ApiFacade.getInstance().toJson(waves);
            SettingsStore.putMainSetting(context, "key.waves", data);
        }
    }

    private void saveShowWindows(ShowWindowListResponse resp) {
        // The table is cleared in both branches, so a missing or empty list leaves no show windows
        // stored.
        ShowWindowHelper showWindowHelper = ShowWindowHelper.getInstance(context);
        if (resp != null && resp.getCount() > 0) {
            List<CommunityInfo> showWindows = new ArrayList<>();
            for (ShowWindowItem item : resp.getDataList()) {
                // Items without a name are skipped and never stored.
                if (TextUtils.isEmpty(item.getName())) {
                    continue;
                }
                CommunityInfo communityInfo = new CommunityInfo();
                communityInfo.setId(item.getId());
                communityInfo.setName(item.getName());
                communityInfo.setDescription(item.getDescription());
                communityInfo.setType(item.getType());
                showWindows.add(communityInfo);
            }

            // Sorted by ascending id before the table is rewritten.
            Collections.sort(showWindows, new ShowWindowComparator2(this));

            showWindowHelper.deleteAll();
            showWindowHelper.insertOrReplaceAll(showWindows);
        } else {
            showWindowHelper.deleteAll();
        }
    }
}
