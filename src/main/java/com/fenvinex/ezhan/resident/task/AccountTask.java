/*
 * Runs one account operation per command code: handleCommand picks a method that reads its inputs
 * from the args Bundle into fields, sets result to a ResultException (516 when there is no Bundle,
 * 515 when a required value is missing) and otherwise builds a server request, attaches a callback
 * that is given this task, and passes it to attachTask. The input fields live on the instance, so
 * a later call, such as updateAccount from modifyPortrait, reuses values already read. syncUsers
 * and resetPassword keep going after attachTask, reading result and callback-filled state and
 * writing users or the account to the local database. modifyPortrait first uploads an image with
 * the Qiniu UploadManager, waits for it to end, then stores the domain-prefixed key through
 * updateAccount and in the saved active account.
 */
package com.fenvinex.ezhan.resident.task;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynonex.a.b.account.AccountDetailRequest;
import com.cynonex.a.b.account.IsRegisteredRequest;
import com.cynonex.a.b.account.LogoutRequest;
import com.cynonex.a.b.account.MCodeRequest;
import com.cynonex.a.b.account.RegisterRequest;
import com.cynonex.a.b.account.ResetPasswordRequest;
import com.cynonex.a.b.account.ResidenceRequest;
import com.cynonex.a.b.account.UpdateRequest;
import com.cynonex.a.b.account.VerifyPasswordRequest;
import com.cynonex.api.response.account.AccountInfo;
import com.cynonex.api.response.account.PasswordVerifyResult;
import com.cynonex.api.response.account.StorageServer;
import com.cynonex.api.json.response.account.HouseInfo;
import com.cynonex.api.json.response.account.HouseInfoResponse;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.account.AccountHelper;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.user.UserHelper;
import com.fenvinex.ezhan.resident.settings.ConfigStore;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.UploadUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 账户相关任务
 */
public class AccountTask extends BaseLoader {
    private static final String PORTRAIT_FILE_NAME = "portrait.jpg";
    // 日志Tag
    public static final String TAG2 = AccountTask.class.getCanonicalName();

    private static final String TEMP_DIR = FileStorageUtils.getFenvinexDirectory() + "temp/";
    private static final String PORTRAIT_PATH = TEMP_DIR + PORTRAIT_FILE_NAME;

    // 任务执行状态
    public final static int STATE_IDLE  = 0;
    /**
     * These are derived from STATE_IDLE: IDLE is 0, ERROR is -1, DONE is 1 and CANCELED is -2.
     */
    public final static int STATE_ERROR = STATE_IDLE - 1;
    public final static int STATE_DONE = STATE_IDLE + 1;
    public final static int STATE_CANCELED = STATE_ERROR - 1;

    // 头像宽高
    private int maxWidth = 1024, maxHeight = 1024;

    public List<Account> accounts;

// ======================== 传入Task的参数 ================================
    // 是否为演示账户
    boolean demo = false;

    // 1. account key
    String accountKey = null;
    // 2. username (用于查询注册)
    String username = null;
    // 3. nickname (用于更新昵称)
    String nickname = null;
    // 4. account phone number (用于登录/注册/重置密码, 查询账户信息)
    String phoneNum = null;
    // 5. account password (用于登录/注册/重置密码)
    String passwd = null;
    // 6. account verify code (用于注册/重置密码)
    private String mcode = null;
    // 7. old account password (用于重置密码)
    private String oldPasswd = null;
    // 8. portrait (用于更改头像)
    String portrait = null;
    // 9. sex (用于更新性别)
    int sex = -1;
    // 10. WeChat 微信ID
    private String wxGuid = null;
    // 11. WeChat Nickname 微信昵称
    private String wxNickname = null;
    // 12. WeChat Portrait 微信头像
    private String wxPortrait = null;
    // 13. QQ ID
    private String qqGuid = null;
    // 14. QQ Nickname QQ昵称
    private String qqNickname = null;
    // 15. QQ Portrait QQ头像
    private String qqPortrait = null;

    // 查询结果(房屋信息)
    HouseInfoResponse queryResult = null;
    // 密码校验结果
    PasswordVerifyResult pagingInfo = null;
// ======================== 传出Task的内容 ================================
    // 重置密码后的账户
    public Account account = null;
    public boolean loading = false;
    // 额外消息
    public String extraMessage = null;
    /**
     * Set by syncUsers from the server's reported count, and only when a non-null house list came
     * back; otherwise it stays 0.
     */
    public long userCount = 0;
//===================== 上传七牛的回调函数 ===================================
    // 上传失败的标志
    boolean uploadFailed = false;
    // 完成处理
    private UpCompletionHandler completionHandler;
    // 进度处理
    private UpProgressHandler progressHandler;
//============================================================================

// ======================== Task生命周期 ===================================
    /**
     * 异步任务构造函数
     * @param context 应用程序上下文
     * @param args 参数的Bundle对象
     */
    public AccountTask(Context context, Bundle args) {
        super(context, args);
        // Both handlers are built once per task and are given this task, so every upload started
        // by uploadPortrait reports back to this same instance.
        completionHandler = new AccountUploadCallback(this);
        progressHandler = new AccountProgressHandler(this);
    }

    /**
     * Task任务的主体执行函数
     * @param command Task支持的命令码
     */
    @Override
    public void handleCommand(int command) {
        // Each command code runs exactly one method; an unknown code does nothing, so result keeps
        // whatever value it had before.
        switch (command) {
            case 3859:
                queryAccount();
                break;
            case 3864:
                getAccountInfo();
                break;
            case 3858:
                login();
                break;
            case 3868:
                loginByPhone();
                break;
            case 3857:
                fetchAccountKey();
                break;
            case 3860:
                requestKey();
                break;
            case 3865: // 重置密码
                resetPassword();
                break;
            case 3862:
                updateAccount();
                break;
            case 3867:
                modifyPortrait();
                break;
            case 3863:
                syncUsers();
                break;
            default:
                break;
        }
    }

// ===================== 查询账户是否存在 ========================
    private void queryAccount() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        // A value is taken only when its key is present; otherwise the field keeps its earlier
        // value, which is null on a fresh task. Either username or phone number is enough, and
        // both are passed to the request.
        if (args.containsKey("extra.account.username")) {
            username = (String) args.get("extra.account.username");
        }
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (phoneNum == null && username == null) {
            result = new ResultException(515,
                    "no username and phonenumber");
            return;
        }

        IsRegisteredRequest request = new IsRegisteredRequest(username, phoneNum);
        request.addDataCallback(new AppConfigCallback(this, request));

        attachTask(request);
    }

// ===================== 注册账户/登录 =============================
    private void getAccountInfo() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (args.containsKey("extra.account.username")) {
            username = (String) args.get("extra.account.username");
        }
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (phoneNum == null && username == null) {
            result = new ResultException(515,
                    "no username and phonenumber");
            return;
        }

        // MCodeRequest takes only phoneNum; the username is read and counts toward the check above
        // but is not sent.
        MCodeRequest request = new MCodeRequest(phoneNum);
        request.addDataCallback(new HomeInfoCallback(this, request));

        attachTask(request);
    }
    /**
     * 注册账户
     * 提供的参数：account phone number, account password, account mcode at least
     */
    private void login() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        // Phone number, password and verify code are required in that order; the first one missing
        // sets 515 with its own message and stops, so the later checks are not reached.
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (phoneNum == null) {
            result = new ResultException(515,
                    "no account phone number");
            return;
        }

        if (args.containsKey("extra.account.passwd")) {
            passwd = (String) args.get("extra.account.passwd");
        }
        if (passwd == null) {
            result = new ResultException(515,
                    "no account passwd");
            return;
        }

        if (args.containsKey("extra.account.mcode")) {
            mcode = (String) args.get("extra.account.mcode");
        }
        if (mcode == null) {
            result = new ResultException(515,
                    "no account mcode");
            return;
        }

        if (args.containsKey("extra.account.username")) {
            username = (String) args.get("extra.account.username");
        }

        if (args.containsKey("extra.account.portrait")) {
            portrait = (String) args.get("extra.account.portrait");
        }

        if (args.containsKey("extra.account.nickname")) {
            nickname = (String) args.get("extra.account.nickname");
        }

        // sex keeps its default of -1 unless it is supplied, and it is sent below only when it is
        // 0, 1 or 2, so -1 or 3 leaves it out.
        if (args.containsKey("extra.account.sex")) {
            sex = (Integer) args.get("extra.account.sex");
        }

        // demo is read again on every call with a default of false, unlike the other fields, which
        // keep their old values when their key is absent.
        demo = args.getBoolean("extra.account.demo", false);

        // Username, password and code go to the constructor and the phone number to setAccount;
        // the portrait value is passed through setPhone and sex through setType.
        RegisterRequest request = new RegisterRequest(username, passwd, mcode);
        request.setAccount(phoneNum);
        if (nickname != null) {
            request.setNickname(nickname);
        }
        if (portrait != null) {
            request.setPhone(portrait);
        }
        if (sex >= 0 && sex <= 2) {
            request.setType(sex);
        }
        request.addDataCallback(new AccountLoginCallback(this, request));

        attachTask(request);
    }

    private void requestKey() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        // A Bundle is required, but nothing is read from it; the request carries no parameters.
        AccountDetailRequest request = new AccountDetailRequest();
        request.addDataCallback(new AccountUpdateCallback(this, request));

        attachTask(request);
    }

    private void fetchAccountKey() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (args.containsKey("extra.account.key")) {
            accountKey = (String) args.get("extra.account.key");
        }

        // TextUtils.isEmpty rejects both null and an empty string, so either one yields 515; the
        // key itself is not passed to LogoutRequest.
        if (TextUtils.isEmpty(accountKey)) {
            result = new ResultException(515,
                    "no account key");
            return;
        }

        LogoutRequest request = new LogoutRequest();
        request.addDataCallback(new LogoutCallback(this, request));

        attachTask(request);
    }


    /**
     * Every input here is optional. Each field is read when its key is present and sent only when
     * non-null, so an empty Bundle still sends an UpdateRequest with no fields set. It runs for
     * code 3862 and is also called from modifyPortrait after that method puts the new portrait URL
     * into args.
     */
    private void updateAccount() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (args.containsKey("extra.account.key")) {
            accountKey = (String) args.get("extra.account.key");
        }
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (args.containsKey("extra.account.passwd")) {
            passwd = (String) args.get("extra.account.passwd");
        }
        if (args.containsKey("extra.account.portrait")) {
            portrait = (String) args.get("extra.account.portrait");
        }
        if (args.containsKey("extra.account.nickname")) {
            nickname = (String) args.get("extra.account.nickname");
        }
        if (args.containsKey("extra.account.sex")) {
            sex = (Integer) args.get("extra.account.sex");
        }
        if (args.containsKey("extra.account.wx.guid")) {
            wxGuid = (String) args.get("extra.account.wx.guid");
        }
        if (args.containsKey("extra.account.wx.nickname")) {
            wxNickname = (String) args.get("extra.account.wx.nickname");
        }
        if (args.containsKey("extra.account.wx.portrait")) {
            wxPortrait = (String) args.get("extra.account.wx.portrait");
        }
        if (args.containsKey("extra.account.qq.guid")) {
            qqGuid = (String) args.get("extra.account.qq.guid");
        }
        if (args.containsKey("extra.account.qq.nickname")) {
            qqNickname = (String) args.get("extra.account.qq.nickname");
        }
        if (args.containsKey("extra.account.qq.portrait")) {
            qqPortrait = (String) args.get("extra.account.qq.portrait");
        }
        demo = args.getBoolean("extra.account.demo", false);

        // Setter names differ from the values they carry: the portrait goes to setSecret, the
        // WeChat ID to setEmail, the QQ nickname to setHeadImage, and so on. Keep each pairing as
        // it is when adding fields.
        UpdateRequest request = new UpdateRequest();
        if (phoneNum != null) {
            request.setAccount(phoneNum);
        }
        if (passwd != null) {
            request.setCredential(passwd);
        }
        if (nickname != null) {
            request.setName(nickname);
        }
        if (portrait != null) {
            request.setSecret(portrait);
        }
        if (sex >= 0 && sex <= 2) {
            request.setStatus(sex);
        }
        if (wxGuid != null) {
            request.setEmail(wxGuid);
        }
        if (wxNickname != null) {
            request.setIdCard(wxNickname);
        }
        if (wxPortrait != null) {
            request.setAddress(wxPortrait);
        }
        if (qqGuid != null) {
            request.setBirthday(qqGuid);
        }
        if (qqNickname != null) {
            request.setHeadImage(qqNickname);
        }
        if (qqPortrait != null) {
            request.setRemark(qqPortrait);
        }

        request.addDataCallback(new AccountRefreshCallback(this, request));

        attachTask(request);
    }


    /**
     * 同步用户列表
     */
    private void syncUsers() {
        // Fills the local user table from the server's house list, one user per house.
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        if (args.containsKey("extra.account.key")) {
            accountKey = (String) args.get("extra.account.key");
        }
        if (TextUtils.isEmpty(accountKey)) {
            result = new ResultException(515,
                    "no account id");
            return;
        }

        ResidenceRequest request = new ResidenceRequest();
        request.addDataCallback(new ProfileCallback(this, request));

        // The code below reads result and queryResult right after attachTask, so it relies on the
        // request and its ProfileCallback having finished by the time attachTask returns. An
        // invalid result stops before any database write.
        attachTask(request);
        if (!result.isValid()) {
            return;
        }

        // Nothing is written when there is no query result or when it reports a count of 0.
        if (queryResult != null && queryResult.getCount() > 0) {
            // Inside this block, this local list shadows the result field, so result here means
            // the HouseInfo list and not the ResultException.
            List<HouseInfo> result = queryResult.getDataList();
            if (result != null) {
                List<User> users = new ArrayList<>();
                UserHelper helper = UserHelper.getInstance(context);
                for (HouseInfo info : result) {
                    // Users are matched by name against the house's device ID. An existing user
                    // gets the server values copied over but keeps its name and its owner and
                    // verified flags; a new user is created as owner and not verified.
                    User user = helper.findByName(info.getDeviceId());
                    if (user != null) {
                        user.setUserId(info.getUserId());
                        user.setPhone(info.getHouseNumber());
                        user.setIdCard(info.getCommunityName());
                        user.setAddress(info.getCommunityThumbUrl());
                        user.setCommunity(info.getFloor());
                    } else {
                        user = new User();
                        user.setUserId(info.getUserId());
                        user.setName(info.getDeviceId());
                        user.setPhone(info.getHouseNumber());
                        user.setIdCard(info.getCommunityName());
                        user.setAddress(info.getCommunityThumbUrl());
                        user.setCommunity(info.getFloor());
                        user.setOwner(true);
                        user.setVerified(false);
                    }
                    users.add(user);
                }
                // userCount takes the server's count rather than users.size(). The whole list is
                // saved in a single insertOrReplaceAll call after the loop.
                userCount = queryResult.getCount();
                helper.insertOrReplaceAll(users);
            }
        }
    }


    /**
     * 重置账户密码
     */
    private void resetPassword() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        // No input is checked here: a missing key leaves its field at its earlier value, possibly
        // null, and that value goes into the request.
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (args.containsKey("extra.account.passwd")) {
            passwd = (String) args.get("extra.account.passwd");
        }
        if (args.containsKey("extra.account.mcode")) {
            mcode = (String) args.get("extra.account.mcode");
        }
        if (args.containsKey("extra.account.oldpwd")) {
            oldPasswd = (String) args.get("extra.account.oldpwd");
        }

        AccountInfo info = new AccountInfo();
        ResetPasswordRequest request = new ResetPasswordRequest(phoneNum, passwd);
        // The old password is sent through setCode and the verify code through setNewPassword.
        request.setCode(oldPasswd);
        request.setNewPassword(mcode);
        // info starts empty and is handed to AccountSaveCallback. The block below reads its fields
        // after attachTask, so it relies on the callback having filled it by then.
        request.addDataCallback(new AccountSaveCallback(this, request, info));

        attachTask(request);

        AccountHelper accountHelper = AccountHelper.getInstance(context);
        if (result.isValid() && info != null) {
            Account account = null;
            // The local account is looked up by the first non-empty one of account key, phone
            // number, WeChat ID and QQ ID, and a new Account is used when there is no match. This
            // method never reads wxGuid or qqGuid from args, so those two only hold values left by
            // an earlier updateAccount on this instance.
            if (!TextUtils.isEmpty(info.getAccKey())) {
                account = accountHelper.findByAccKey(info.getAccKey());
            } else if (!TextUtils.isEmpty(phoneNum)) {
                account = accountHelper.findByPhone(phoneNum);
            } else if (!TextUtils.isEmpty(wxGuid)) {
                account = accountHelper.findByWxGuid(wxGuid);
            } else if (!TextUtils.isEmpty(qqGuid)) {
                account = accountHelper.findByQqGuid(qqGuid);
            }
            if (account == null) {
                account = new Account();
            }
            // Only non-empty values from info overwrite the account, so stored values survive
            // blanks in the response, and sex is copied only when it is 0 to 2. Values go into the
            // setters as written, for example the account key into setToken and the phone number
            // into setAvatar.
            if (!TextUtils.isEmpty(info.getAccKey())) {
                account.setToken(info.getAccKey());
            }
            if (!TextUtils.isEmpty(info.getAccToken())) {
                account.setPhone(info.getAccToken());
            }
            if (!TextUtils.isEmpty(info.getAccPhonenum())) {
                account.setAvatar(info.getAccPhonenum());
            }
            if (!TextUtils.isEmpty(info.getAccUsername())) {
                account.setEmail(info.getAccUsername());
            }
            if (!TextUtils.isEmpty(info.getAccNickname())) {
                account.setNickname(info.getAccNickname());
            }
            if (!TextUtils.isEmpty(info.getAccPortrait())) {
                account.setAddress(info.getAccPortrait());
            }
            if (info.getAccSex() >= 0 && info.getAccSex() <= 2) {
                account.setGender(info.getAccSex());
            }
            if (!TextUtils.isEmpty(info.getWxGuid())) {
                account.setBirthday(info.getWxGuid());
            }
            if (!TextUtils.isEmpty(info.getQqGuid())) {
                account.setCountry(info.getQqGuid());
            }
            // A missing phone value is set to an empty string before saving.
            if (TextUtils.isEmpty(account.getPhone())) {
                account.setPhone("");
            }
            // Without a token the account is not saved, this.account stays as it was, and result
            // becomes 326 even though the request itself succeeded.
            if (TextUtils.isEmpty(account.getToken())) {
                result = new ResultException(326,
                        "reset pw failed, no acckey");
                return;
            }
            accountHelper.insertOrReplace(account);
            this.account = account;
        }
    }

    /**
     * 修改个人头像
     */
    private void modifyPortrait() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }
        // extra.path is the local image to upload.
        if (!args.containsKey("extra.path")) {
            result = new ResultException(515,
                    "no path");
            return;
        }
        String path = args.getString("extra.path");
        // 调用上传文件 得到存储key
        String key = uploadPortrait(path);
        // account is fetched before the upload result is checked, and it is changed only once both
        // the upload and the update have succeeded.
        Account account = SettingsStore.getActiveAccount(context);

        // 将上传地址通过调用updateAccount存储到记录
        StorageServer storageServerInfo = ConfigStore.getStorageServerInfo(context);
        String domain = null;
        if (storageServerInfo != null) {
            domain = storageServerInfo.getDomain();
        }
        // This domain check runs before the upload result is looked at, so a missing domain
        // replaces result with 515 even after a successful upload.
        if (TextUtils.isEmpty(domain)) {
            result = new ResultException(515,
                    "no QN Domain");
            FileLogger.logError(TAG2, "account modifyPortrait");
            return;
        }
        // Here result is still the upload outcome (1 or 514). The domain and key are joined with
        // no separator. The URL is put into args so that updateAccount picks it up as the
        // portrait, together with any other account keys still in args.
        if (result.isValid()) {
            args.putString("extra.account.portrait", domain + key);
            updateAccount();
            // After updateAccount, result reflects the update, so the cached active account
            // changes only when the server update succeeded.
            if (result.isValid()) {
                // 刷新内存缓存
                account.setAddress(domain + key);
                SettingsStore.saveActiveAccount(context, account);
            }
        }
    }

    private void loginByPhone() {
        if (args == null) {
            result = new ResultException(516);
            return;
        }

        // Neither value is checked, so a missing phone number or password reaches
        // VerifyPasswordRequest as null or as a value left from an earlier call.
        if (args.containsKey("extra.account.phonenum")) {
            phoneNum = (String) args.get("extra.account.phonenum");
        }
        if (args.containsKey("extra.account.passwd")) {
            passwd = (String) args.get("extra.account.passwd");
        }

        VerifyPasswordRequest request =
                new VerifyPasswordRequest(phoneNum, passwd);
        request.addDataCallback(new ExtraInfoCallback(this, request));

        attachTask(request);
    }

    /**
     * Both counters come from pagingInfo, the password-verification result: the total is its retry
     * time and the finished count is its verify return value. Both are 0 until pagingInfo is set.
     */
    public int getTotalCount() {
        if (pagingInfo != null) {
            return pagingInfo.getRetryTime();
        } else {
            return 0;
        }
    }

    public int getFinishedCount() {
        if (pagingInfo != null) {
            return pagingInfo.getVerifypwdRet();
        } else {
            return 0;
        }
    }

    /**
     * 外部调用文件上传的接口 参数为存放文件的link
     * @param strUrl 文件存放的local link
     * @return 文件在云端的key
     */
    private String uploadPortrait(String strUrl) {
        // 构建上传类
        UploadManager uploadManager = new UploadManager();
        // 确保临时目录存在
        File destDir = new File(TEMP_DIR);
        // mkdirs also creates any missing parent directories; its return value is ignored.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Both flags are reset so that a previous upload's outcome cannot carry into this one;
        // success being true marks an upload in flight.
        uploadFailed = false;
        success = true;
        // 获取云端存储点的文件名字
        String key = buildPortraitKey(strUrl);
        // The key comes from the device model and the time, not from the file, so strUrl only
        // names the file to send.
        String token = UploadUtils.getUploadToken();

        // With an empty token nothing is uploaded and the upload is marked as failed.
        if (!TextUtils.isEmpty(token)) {
            // put starts the upload. An exception here counts as a failure and clears success, so
            // the wait below is skipped.
            try {
                uploadManager.put(strUrl, key, token, completionHandler,
                        new UploadOptions(null, null, false, progressHandler, null));
            } catch (Exception e) {
                e.printStackTrace();
                uploadFailed = true;
                success = false;
            }
        } else {
            uploadFailed = true;
            success = false;
        }
        // 等待上传回调结束
        while (success) {
            if (!AppConfig.testEnv) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // 514 marks a failed upload and 1 a successful one. The key is returned either way, so
        // callers must check result before using it.
        if (uploadFailed) {
            result = new ResultException(514);
        } else {
            result = new ResultException(1);
        }
        return key;
    }

    /**
     * 获取文件上传至云端的默认名 以account/portrait为目录
     * 通过机型+time stamp +random num 来避免出现相同name的问题
     * @param url 文件的 local url 没有用到
     * @return 文件在云端的key
     */
    private String buildPortraitKey(String url){
        // Builds "account/portrait/" + model + "_" + millis + "_" + a random number from 0 to 999,
        // then turns every '.' into '0' before adding ".jpg", so only the extension dot remains.
        // For example, model "X1.5", millis 123456 and random 42 give
        // "account/portrait/X105_123456_42.jpg".
        Random random = new Random();
        String key = "account/portrait/" + Build.MODEL + "_"
                + System.currentTimeMillis() + "_"
                + random.nextInt(1000);
        key = key.replace(".","0");
        key += ".jpg";
        return key;
    }
}
