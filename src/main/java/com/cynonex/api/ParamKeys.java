/*
 * Holds the string keys under which request parameters are sent, one public static field per key,
 * plus one int constant. Request classes pass these keys to putParam, as AdvertisementRequest does
 * with width and height. The String fields are not final, so assigning one anywhere changes the
 * key that every later request uses.
 */
package com.cynonex.api;

public class ParamKeys {
  /**
   * common parameters
   */
  public static final int INVALID_VALUE = -1;
  public static String cursor = "cursor";
  public static String startTime = "start_time";
  public static String endTime = "end_time";
  public static String total = "total";
  public static String count = "count";
  public static String accKey = "acc_key";
  public static String accessToken="access_token";
  public static String community="community";
  /**
   * Field names do not always match the key text, as timestamp sends ts; search by the key text
   * when tracing a parameter.
   */
  public static String timestamp="ts";
  public static String sign="sign";

  /**
   * Holds the same text as accKey, so either field produces an identical acc_key parameter.
   */
  public static String accKeyAlias = "acc_key";
  /**
   * Differs from accessToken above: this key is acc_token, that one access_token.
   */
  public static String accTokenValue = "acc_token";
  public static String accUsername = "acc_username";
  public static String accNickname = "acc_nickname";
  public static String accPhoneNum = "acc_phonenum";
  public static String accPortrait = "acc_portrait";
  public static String accPassword = "acc_pwd";
  public static String accOldPassword = "acc_old_pwd";
  public static String accSex = "acc_sex";
  public static String wxGuid = "wx_guid";
  public static String wxNickname = "wx_nickname";
  public static String wxPortrait = "wx_portrait";
  public static String wxSex = "wx_sex";
  public static String qqGuid = "qq_guid";
  public static String qqNickname = "qq_nickname";
  public static String qqPortrait = "qq_portrait";
  public static String qqSex = "qq_sex";
  public static String mcode = "mcode";
  public static String mcodeType = "mcode_type";
  public static String vendorCode = "vendor_code";
  public static String vendorSecret = "vendor_secret";
  public static String deviceId = "device_id";
  /**
   * AdvertisementRequest fills these from its constructor arguments, converted to decimal strings.
   */
  public static String width = "width";
  public static String height = "height";

  public static String modeKey = "mode_key";
  public static String modePassword = "mode_password";

  public static String alarmId = "alarm_id";
  public static String invitationId = "invitation_id";
  public static String permanent = "permanent";

  public static String bulletinId = "bulletin_id";
  public static String supportAction = "support_action";

  public static String arrivedId = "arrived_id";

  /**
   * The only key here with a capital letter; every other key is lower case.
   */
  public static String idName="Id";

  public static String groupId = "group_id";
  public static String groupTime = "group_time";

  public static String place = "place";
  public static String description = "description";

  public static String supports = "supports";
  public static String resCount = "res_count";
  /**
   * The key text is isprivate with no underscore, unlike most multi-word keys here.
   */
  public static String isPrivate = "isprivate";
  public static String account = "account";

  public static String resList = "res_list";
  public static String resType = "res_type";
  public static String resUrl = "res_url";

  public static String localId = "local_id";
  public static String cid = "cid";
  public static String os = "os";
  public static String token = "token";
  public static String sys = "sys";

  public static String repairId = "repair_id";
  public static String repairSerial = "repair_serial";
  public static String repairType = "repair_type";
  public static String repairTypeDetail = "repair_type_detail";
  public static String repairPhone= "repair_phone";
  public static String repairAddr = "repair_addr";
  public static String repairPics = "repair_pics";
  public static String repairStar = "repair_star";
  public static String repairComment = "repair_comment";

  public static String qrCode="qrcode";
  public static String sipNum="sipnum";
  public static String versionCode="versioncode";

}
