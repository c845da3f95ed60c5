/*
 * Enumerates the server calls known to this client, each constant binding a path relative to the
 * server, an HttpMethod and a flag read through isAuthRequired. Request classes return one
 * constant from their getMethodType override, so changing a path or method here changes it for
 * every request built on that constant. Most constants are flagged true; the false ones are
 * ACCOUNT_ISREG, ACCOUNT_MCODE, ADVERTISEMENT_STARTUP, APP_VERSION, APP_VERSION_NEWEST and NONE.
 * The constants carry no behaviour beyond their three values.
 */
package com.cynonex.api;

public enum ApiEndpoint {
  BULLETIN_LIST("bulletin/list", HttpMethod.GET, true),// 公告列表
  BULLETIN_DETAIL("bulletin/detail", HttpMethod.POST, true),// 新闻公告详情
  BULLETIN_SUPPORT("bulletin/support", HttpMethod.POST, true),// 文章点赞
  ARRIVED_LIST("arrived/list", HttpMethod.GET, true),// 快件查询列表
  ARRIVED_DETAIL("arrived/detail", HttpMethod.POST, true),// 快件详情
  ELEVATOR_LIST("elevator/list", HttpMethod.GET, true),// 梯控列表
  ELEVATOR_CALL("elevator/call", HttpMethod.POST, true),// 远程呼梯
  ELEVATOR_PASSWORD("elevator/pwd", HttpMethod.POST, true),// 设置梯控密码
  ALARM_MODE_SHOW("alarm_mode/list", HttpMethod.GET, true),// 防区列表
  ALARM_MODE_DEPLOY("alarm_mode/deploy", HttpMethod.POST, true),// 防区布防
  ALARM_RECORD_LIST("alarm_record/list", HttpMethod.GET, true),// 报警记录
  ALARM_RECORD_DETAIL("alarm_record/detail", HttpMethod.POST, true),// 报警记录详情
  INVITATION_LIST("invitation/list", HttpMethod.GET, true),// 访客信息
  INVITATION_USAGE("invitation/usage", HttpMethod.POST, true),// 设置访客使用信息
  INVITATION_CREATE("invitation/create", HttpMethod.POST, true),// 添加访客
  INVITATION_DELETE("invitation/delete", HttpMethod.POST, true),// 删除访客
  BUS_LINE("bus/line", HttpMethod.GET, true),// 班车路线
  BUS_SET_NOTICE("bus/set_notice", HttpMethod.POST, true),// 提交用户班车预约
  BUS_STATE("bus/state", HttpMethod.GET, true),// 班车位置
  /**
   * Used by OtherDvpRequest, which names ServiceState as the type of its reply.
   */
  OTHER_DVP("other/dvp", HttpMethod.GET, true),// 服务器状态检查
  OTHER_HEARTBEAT("other/heartbeat", HttpMethod.GET, true),// 发送心跳包
  /**
   * The path text does not follow the constant name; PropertyRequest uses this constant and names
   * PhoneInfo as its reply type.
   */
  OTHER_PROPERTY("other/kfsinfo", HttpMethod.GET, true),
  PUSH_UPDATE("push/update", HttpMethod.POST, true),// 更新推送信息
  ALBUM_ADD("album/add", HttpMethod.POST, true),// 添加影集
  ALBUM_LIST("album/list", HttpMethod.GET, true),// 影集列表
  FEEDBACK_ADD("feedback/add", HttpMethod.POST, true),// 添加反馈信息
  MONITOR_DEVLIST("monitor/list", HttpMethod.GET, true),//监控列表
  UTILITY_LIST("utilitybill/list", HttpMethod.GET, true),//账单列表

  /**
   * Unlike most list constants here, which use GET, this one is sent as POST.
   */
  YELLOWPAGE_LIST("yellowpage/list", HttpMethod.POST, true),//抓取黄页
  DISCOVERY_LIST("discovery/list", HttpMethod.GET, true),//发现
  LIFE_LIST("lifemodules/list", HttpMethod.GET, true),//抓取生活功能

  // 用户账号相关
  ACCOUNT_REG("account/reg", HttpMethod.POST, true),// 注册
  /**
   * Flagged false, as are ACCOUNT_MCODE and the advertisement and version constants, so
   * isAuthRequired reports no need for account credentials on these.
   */
  ACCOUNT_ISREG("account/isreg", HttpMethod.POST, false),// 检查手机号是否注册过
  ACCOUNT_RELATE("account/relate", HttpMethod.POST, true), // 关联手机与微信号
  ACCOUNT_LOGIN("account/login", HttpMethod.POST, true),// 账号登录
  ACCOUNT_XLOGIN("account/xlogin", HttpMethod.POST, true),// 通过微信、qq登录
  ACCOUNT_LOGOUT("account/logout", HttpMethod.POST, true),// 退出登录
  ACCOUNT_UPDATE("account/update", HttpMethod.POST, true),// 更新账号信息
  ACCOUNT_DETAIL("account/detail", HttpMethod.POST, true),// 用户详细信息
  ACCOUNT_RESIDENCE("account/residence", HttpMethod.POST, true),// 住户列表
  ACCOUNT_MCODE("account/mcode", HttpMethod.POST,false),// 发送验证码
  ACCOUNT_RESET_PASSWORD("account/retakepwd", HttpMethod.POST, true),//重置密码接口
  ACCOUNT_VERIFYPWD("account/verifypwd", HttpMethod.POST, true),//验证密码接口

  APARTMENT_LOGIN("apartment/login", HttpMethod.POST, true),// 进入小区
  APARTMENT_LOGOUT("apartment/logout", HttpMethod.POST, true),// 退出小区
  APARTMENT_LIST("apartment/list", HttpMethod.GET, true),// 用户拥有的小区列表
  APARTMENT_DETAIL("apartment/detail", HttpMethod.POST, true),// 小区详细信息
  APARTMENT_DELETE("apartment/del", HttpMethod.POST, true),// 删除小区列表中的小区
  APARTMENT_INVITE("apartment/invite", HttpMethod.POST, true),// 邀请亲友列表
  APARTMENT_SHARE("apartment/share", HttpMethod.POST, true),// 分享小区码
  APARTMENT_FAMILYLIST("apartment/familylist", HttpMethod.POST, true),// 获取家庭成员列表

  SHOWWINDOW_LIST("shopwindow/list", HttpMethod.GET, true),// 橱窗列表info

  APPMISC("appmisc/list", HttpMethod.GET, true),// 应用杂项

  REPAIR_SUBMIT("repair/submit", HttpMethod.POST, true),// 新建维修请求
  REPAIR_LIST("repair/list", HttpMethod.GET,true),//维修工单列表查询
  REPAIR_QUERY("repair/query", HttpMethod.POST,true),//维修工单进度查询
  REPAIR_UPDATE("repair/update",HttpMethod.POST,true),//评价维修工单
  REPAIR_URGE("repair/urge", HttpMethod.POST,true),//催单
  REPAIR_TYPELIST("repair/typelist",HttpMethod.GET, true),//维修问题类型列表

  UNLOCK_QRCODE("openlock/qrcode", HttpMethod.POST, true),///二维码开门
  UNLOCK_NET("openlock/net", HttpMethod.POST, true),///网络开门
  UNLOCK_REGFACE("openlock/regface", HttpMethod.POST, true), // 人脸注册

  PHOTO_ADD("photo/add", HttpMethod.POST, true),///照片添加
  PHOTO_FAMILY_LIST("photo/prilist", HttpMethod.GET, true),///家庭照片列表（私有相册） photo/prilist
  PHOTO_SQUARE_LIST("photo/publist", HttpMethod.GET, true),///分享广场（公共相册）photo/publist
  PHOTO_DETAIL("photo/detail", HttpMethod.POST, true),// 照片详情
  PHOTO_SUPPORT("photo/support", HttpMethod.POST, true),// 照片点赞


  CALL_LIST("callrecord/list",HttpMethod.GET,true),

  /**
   * AdvertisementRequest uses this constant, sending the screen width and height as parameters.
   */
  ADVERTISEMENT_STARTUP("ad/startad", HttpMethod.POST, false),// 加载startup提供的广告
  /**
   * The path is an empty string rather than null as on NONE, so getUrl returns empty text here,
   * not null.
   */
  APP_VERSION("", HttpMethod.GET, false), // 加载app版本信息
  APP_VERSION_NEWEST("version/android", HttpMethod.POST, false), // 查询最新的app版本信息


  /**
   * Placeholder constant with a null path and HttpMethod.NONE; toString renders its url as the
   * text null.
   */
  NONE(null, HttpMethod.NONE, false);

  /**
   * Assigned only by the constructor and never changed inside the enum, even though the fields are
   * not final.
   */
  private String url;
  private HttpMethod method;
  private boolean authRequired;

  /**
   * Runs once per constant when the enum class loads; the values are stored as given, with no null
   * check.
   */
  ApiEndpoint(String url, HttpMethod method, boolean authRequired) {
    this.url = url;
    this.method = method;
    this.authRequired = authRequired;
  }

  public String getUrl() {
    return this.url;
  }

  public HttpMethod getMethod() {
    return method;
  }

  public boolean isAuthRequired() {
    return this.authRequired;
  }

  @Override
  public String toString() {
    // Builds a description of the path and method only; the auth flag is left out, and a null url
    // prints as null.
    return "api url = " + this.url + ", req method = " + this.method;
  }
}
