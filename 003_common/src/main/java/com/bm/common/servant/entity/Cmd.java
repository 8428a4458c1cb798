package com.bm.common.servant.entity;

/**
 * Holder for the Cmd.Id enum and the descriptor of the Cmd.proto file it belongs to.
 */
public final class Cmd {
  /**
   * Holds only static members and is never instantiated.
   */
  private Cmd() {}
  /**
   * This file declares no extensions, so there is nothing to register.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast makes this call select the ExtensionRegistryLite overload. Without it, Java would
    // pick this more specific overload again and recurse until the stack overflows.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * <pre>
   * 基础指令
   * </pre>
   *
   * Protobuf enum {@code Cmd.Id}
   */
  public enum Id
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <pre>
     * 扩展容器
     * </pre>
     *
     * <code>ZERO = 0;</code>
     */
    ZERO(0),
    /**
     * <pre>
     * 强制退出
     * </pre>
     *
     * <code>QUIT = 1;</code>
     */
    QUIT(1),
    /**
     * <pre>
     * 心跳包
     * </pre>
     *
     * <code>HEART = 6;</code>
     */
    HEART(6),
    /**
     * <pre>
     * ping
     * </pre>
     *
     * <code>PING = 9;</code>
     */
    PING(9),
    /**
     * <pre>
     * 私聊消息
     * </pre>
     *
     * <code>PRIVATE_CHAT_MESSAGE = 1000;</code>
     */
    PRIVATE_CHAT_MESSAGE(1000),
    /**
     * <pre>
     * 群聊
     * </pre>
     *
     * <code>GROUP_CHAT_MESSAGE = 1100;</code>
     */
    GROUP_CHAT_MESSAGE(1100),
    /**
     * <pre>
     * 批量发消息
     * </pre>
     *
     * <code>BATCH_CHAT_MESSAGE = 1200;</code>
     */
    BATCH_CHAT_MESSAGE(1200),
    /**
     * <pre>
     * 机器人
     * </pre>
     *
     * <code>ROBOT_CHAT_MESSAGE = 1300;</code>
     */
    ROBOT_CHAT_MESSAGE(1300),
    /**
     * <pre>
     * 注册
     * </pre>
     *
     * <code>REGISTER = 1001;</code>
     */
    REGISTER(1001),
    /**
     * <pre>
     * 重新注册
     * </pre>
     *
     * <code>NEED_REGISTER_AGAIN = 1002;</code>
     */
    NEED_REGISTER_AGAIN(1002),
    /**
     * <pre>
     * 需要更新
     * </pre>
     *
     * <code>NEED_UPDATE = 1003;</code>
     */
    NEED_UPDATE(1003),
    /**
     * <pre>
     *  推送
     * </pre>
     *
     * <code>PUSH = 2000;</code>
     */
    PUSH(2000),
    /**
     * <pre>
     * 推送消息
     * </pre>
     *
     * <code>PUSH_CHAT_MESSAGE = 2001;</code>
     */
    PUSH_CHAT_MESSAGE(2001),
    /**
     * <pre>
     * 推送消息状态
     * </pre>
     *
     * <code>PUSH_MESSAGE_STATUS = 2002;</code>
     */
    PUSH_MESSAGE_STATUS(2002),
    /**
     * <pre>
     * 推送通知
     * </pre>
     *
     * <code>PUSH_NOTIFY = 2003;</code>
     */
    PUSH_NOTIFY(2003),
    /**
     * <pre>
     * 推送接收
     * </pre>
     *
     * <code>PUSH_RECEIVED = 2100;</code>
     */
    PUSH_RECEIVED(2100),
    /**
     * <pre>
     * 推送接收通知
     * </pre>
     *
     * <code>NOTIFY_PUSH_RECEIVED = 2200;</code>
     */
    NOTIFY_PUSH_RECEIVED(2200),
    /**
     * <pre>
     * 更新状态
     * </pre>
     *
     * <code>UPDATE_STATUS = 3000;</code>
     */
    UPDATE_STATUS(3000),
    /**
     * <pre>
     * 更新命令的时间戳
     * </pre>
     *
     * <code>UPDATE_CMDID_TIMESTAMP = 4000;</code>
     */
    UPDATE_CMDID_TIMESTAMP(4000),
    /**
     * <pre>
     * 消息撤回
     * </pre>
     *
     * <code>WITHDRAW_MESSAGE = 5000;</code>
     */
    WITHDRAW_MESSAGE(5000),
    /**
     * <pre>
     * 当前用户的设备列表
     * </pre>
     *
     * <code>DEVICES_INFO = 6000;</code>
     */
    DEVICES_INFO(6000),
    /**
     * <pre>
     * 音频请求
     * </pre>
     *
     * <code>CALL_REQUEST = 9000;</code>
     */
    CALL_REQUEST(9000),
    /**
     * <pre>
     * 音频回应
     * </pre>
     *
     * <code>ANSWER_REQUEST = 9100;</code>
     */
    ANSWER_REQUEST(9100),
    /**
     * <pre>
     * 音频状态
     * </pre>
     *
     * <code>CALL_CHANGE_STATUS = 9200;</code>
     */
    CALL_CHANGE_STATUS(9200),
    /**
     * <pre>
     * 推送音频
     * </pre>
     *
     * <code>PUSH_CALL = 9300;</code>
     */
    PUSH_CALL(9300),
    /**
     * <pre>
     * 推送音频接收
     * </pre>
     *
     * <code>PUSH_CALL_RECEIVED = 9400;</code>
     */
    PUSH_CALL_RECEIVED(9400),
    /**
     * <pre>
     * 用户信息变更
     * </pre>
     *
     * <code>USER_INFO_CHANGE = 10101;</code>
     */
    USER_INFO_CHANGE(10101),
    /**
     * <pre>
     * prekey不足
     * </pre>
     *
     * <code>USER_PREKEY_NOT_ENOUGH = 10102;</code>
     */
    USER_PREKEY_NOT_ENOUGH(10102),
    /**
     * <pre>
     * 联系人申请
     * </pre>
     *
     * <code>CONTACT_APPLY = 10201;</code>
     */
    CONTACT_APPLY(10201),
    /**
     * <pre>
     * 同意好友申请
     * </pre>
     *
     * <code>CONTACT_APPLY_AGREE = 10202;</code>
     */
    CONTACT_APPLY_AGREE(10202),
    /**
     * <pre>
     * 拒绝好友申请
     * </pre>
     *
     * <code>CONTACT_APPLY_REFUSE = 10203;</code>
     */
    CONTACT_APPLY_REFUSE(10203),
    /**
     * <pre>
     * 部分联系人变更
     * </pre>
     *
     * <code>CONTACT_CHANGE = 10204;</code>
     */
    CONTACT_CHANGE(10204),
    /**
     * <pre>
     * 所有联系人变更
     * </pre>
     *
     * <code>CONTACT_INFO_CHANGE = 10205;</code>
     */
    CONTACT_INFO_CHANGE(10205),
    /**
     * <pre>
     * 会话变更
     * </pre>
     *
     * <code>CONVERSATION_INFO_CHANGE = 10301;</code>
     */
    CONVERSATION_INFO_CHANGE(10301),
    /**
     * <pre>
     * 设置信息变更
     * </pre>
     *
     * <code>SETTING_CHANGE = 10401;</code>
     */
    SETTING_CHANGE(10401),
    /**
     * <pre>
     * 消息截屏
     * </pre>
     *
     * <code>SCREEN_SHOT_MESSAGE = 10501;</code>
     */
    SCREEN_SHOT_MESSAGE(10501),
    /**
     * <pre>
     * 向公司申请
     * </pre>
     *
     * <code>APPLY_TO_COMPANY = 10601;</code>
     */
    APPLY_TO_COMPANY(10601),
    /**
     * <pre>
     * 圈子@me
     * </pre>
     *
     * <code>CIRCLE_AT_ME = 10701;</code>
     */
    CIRCLE_AT_ME(10701),
    /**
     * <pre>
     * 赞我的博客
     * </pre>
     *
     * <code>CIRCLE_LIKE_BLOG = 10702;</code>
     */
    CIRCLE_LIKE_BLOG(10702),
    /**
     * <pre>
     * 赞我的评论
     * </pre>
     *
     * <code>CIRCLE_LIKE_COMMENT = 10703;</code>
     */
    CIRCLE_LIKE_COMMENT(10703),
    /**
     * <pre>
     * 评论我的博客
     * </pre>
     *
     * <code>CIRCLE_COMMENT_ON_BLOG = 10704;</code>
     */
    CIRCLE_COMMENT_ON_BLOG(10704),
    /**
     * <pre>
     * 回复我的评论
     * </pre>
     *
     * <code>CIRCLE_REPLAY_TO_COMMENT = 10705;</code>
     */
    CIRCLE_REPLAY_TO_COMMENT(10705),
    /**
     * <pre>
     * 关注我
     * </pre>
     *
     * <code>CIRCLE_FOLLOW_ME = 10706;</code>
     */
    CIRCLE_FOLLOW_ME(10706),
    /**
     * <pre>
     * 朋友圈有新的内容
     * </pre>
     *
     * <code>MOMENTS_NEW_MOMENT = 10800;</code>
     */
    MOMENTS_NEW_MOMENT(10800),
    /**
     * <pre>
     * 朋友圈@me
     * </pre>
     *
     * <code>MOMENTS_AT_ME = 10801;</code>
     */
    MOMENTS_AT_ME(10801),
    /**
     * <pre>
     * 赞我的朋友圈
     * </pre>
     *
     * <code>MOMENTS_LIKE_MOMENT = 10802;</code>
     */
    MOMENTS_LIKE_MOMENT(10802),
    /**
     * <pre>
     * 评论我的朋友圈
     * </pre>
     *
     * <code>MOMENTS_COMMENT_ON_MOMENT = 10803;</code>
     */
    MOMENTS_COMMENT_ON_MOMENT(10803),
    /**
     * <pre>
     * 回复我的评论
     * </pre>
     *
     * <code>MOMENTS_REPLAY_TO_COMMENT = 10804;</code>
     */
    MOMENTS_REPLAY_TO_COMMENT(10804),
    /**
     * <pre>
     * 不让他看
     * </pre>
     *
     * <code>MOMENTS_I_CANT_NOT_SEE = 10805;</code>
     */
    MOMENTS_I_CANT_NOT_SEE(10805),
    /**
     * <pre>
     * 失效设置
     * </pre>
     *
     * <code>MOMENTS_EXPIRE_SETTING = 10806;</code>
     */
    MOMENTS_EXPIRE_SETTING(10806),
    /**
     * <pre>
     * 朋友圈删除推送
     * </pre>
     *
     * <code>MOMENTS_DELETE = 10807;</code>
     */
    MOMENTS_DELETE(10807),
    /**
     * Represents a wire number that is not in this list. It has no valid number, so getNumber
     * throws for it, and forNumber never returns it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 扩展容器
     * </pre>
     *
     * <code>ZERO = 0;</code>
     */
    public static final int ZERO_VALUE = 0;
    /**
     * <pre>
     * 强制退出
     * </pre>
     *
     * <code>QUIT = 1;</code>
     */
    public static final int QUIT_VALUE = 1;
    /**
     * <pre>
     * 心跳包
     * </pre>
     *
     * <code>HEART = 6;</code>
     */
    public static final int HEART_VALUE = 6;
    /**
     * <pre>
     * ping
     * </pre>
     *
     * <code>PING = 9;</code>
     */
    public static final int PING_VALUE = 9;
    /**
     * <pre>
     * 私聊消息
     * </pre>
     *
     * <code>PRIVATE_CHAT_MESSAGE = 1000;</code>
     */
    public static final int PRIVATE_CHAT_MESSAGE_VALUE = 1000;
    /**
     * <pre>
     * 群聊
     * </pre>
     *
     * <code>GROUP_CHAT_MESSAGE = 1100;</code>
     */
    public static final int GROUP_CHAT_MESSAGE_VALUE = 1100;
    /**
     * <pre>
     * 批量发消息
     * </pre>
     *
     * <code>BATCH_CHAT_MESSAGE = 1200;</code>
     */
    public static final int BATCH_CHAT_MESSAGE_VALUE = 1200;
    /**
     * <pre>
     * 机器人
     * </pre>
     *
     * <code>ROBOT_CHAT_MESSAGE = 1300;</code>
     */
    public static final int ROBOT_CHAT_MESSAGE_VALUE = 1300;
    /**
     * <pre>
     * 注册
     * </pre>
     *
     * <code>REGISTER = 1001;</code>
     */
    public static final int REGISTER_VALUE = 1001;
    /**
     * <pre>
     * 重新注册
     * </pre>
     *
     * <code>NEED_REGISTER_AGAIN = 1002;</code>
     */
    public static final int NEED_REGISTER_AGAIN_VALUE = 1002;
    /**
     * <pre>
     * 需要更新
     * </pre>
     *
     * <code>NEED_UPDATE = 1003;</code>
     */
    public static final int NEED_UPDATE_VALUE = 1003;
    /**
     * <pre>
     *  推送
     * </pre>
     *
     * <code>PUSH = 2000;</code>
     */
    public static final int PUSH_VALUE = 2000;
    /**
     * <pre>
     * 推送消息
     * </pre>
     *
     * <code>PUSH_CHAT_MESSAGE = 2001;</code>
     */
    public static final int PUSH_CHAT_MESSAGE_VALUE = 2001;
    /**
     * <pre>
     * 推送消息状态
     * </pre>
     *
     * <code>PUSH_MESSAGE_STATUS = 2002;</code>
     */
    public static final int PUSH_MESSAGE_STATUS_VALUE = 2002;
    /**
     * <pre>
     * 推送通知
     * </pre>
     *
     * <code>PUSH_NOTIFY = 2003;</code>
     */
    public static final int PUSH_NOTIFY_VALUE = 2003;
    /**
     * <pre>
     * 推送接收
     * </pre>
     *
     * <code>PUSH_RECEIVED = 2100;</code>
     */
    public static final int PUSH_RECEIVED_VALUE = 2100;
    /**
     * <pre>
     * 推送接收通知
     * </pre>
     *
     * <code>NOTIFY_PUSH_RECEIVED = 2200;</code>
     */
    public static final int NOTIFY_PUSH_RECEIVED_VALUE = 2200;
    /**
     * <pre>
     * 更新状态
     * </pre>
     *
     * <code>UPDATE_STATUS = 3000;</code>
     */
    public static final int UPDATE_STATUS_VALUE = 3000;
    /**
     * <pre>
     * 更新命令的时间戳
     * </pre>
     *
     * <code>UPDATE_CMDID_TIMESTAMP = 4000;</code>
     */
    public static final int UPDATE_CMDID_TIMESTAMP_VALUE = 4000;
    /**
     * <pre>
     * 消息撤回
     * </pre>
     *
     * <code>WITHDRAW_MESSAGE = 5000;</code>
     */
    public static final int WITHDRAW_MESSAGE_VALUE = 5000;
    /**
     * <pre>
     * 当前用户的设备列表
     * </pre>
     *
     * <code>DEVICES_INFO = 6000;</code>
     */
    public static final int DEVICES_INFO_VALUE = 6000;
    /**
     * <pre>
     * 音频请求
     * </pre>
     *
     * <code>CALL_REQUEST = 9000;</code>
     */
    public static final int CALL_REQUEST_VALUE = 9000;
    /**
     * <pre>
     * 音频回应
     * </pre>
     *
     * <code>ANSWER_REQUEST = 9100;</code>
     */
    public static final int ANSWER_REQUEST_VALUE = 9100;
    /**
     * <pre>
     * 音频状态
     * </pre>
     *
     * <code>CALL_CHANGE_STATUS = 9200;</code>
     */
    public static final int CALL_CHANGE_STATUS_VALUE = 9200;
    /**
     * <pre>
     * 推送音频
     * </pre>
     *
     * <code>PUSH_CALL = 9300;</code>
     */
    public static final int PUSH_CALL_VALUE = 9300;
    /**
     * <pre>
     * 推送音频接收
     * </pre>
     *
     * <code>PUSH_CALL_RECEIVED = 9400;</code>
     */
    public static final int PUSH_CALL_RECEIVED_VALUE = 9400;
    /**
     * <pre>
     * 用户信息变更
     * </pre>
     *
     * <code>USER_INFO_CHANGE = 10101;</code>
     */
    public static final int USER_INFO_CHANGE_VALUE = 10101;
    /**
     * <pre>
     * prekey不足
     * </pre>
     *
     * <code>USER_PREKEY_NOT_ENOUGH = 10102;</code>
     */
    public static final int USER_PREKEY_NOT_ENOUGH_VALUE = 10102;
    /**
     * <pre>
     * 联系人申请
     * </pre>
     *
     * <code>CONTACT_APPLY = 10201;</code>
     */
    public static final int CONTACT_APPLY_VALUE = 10201;
    /**
     * <pre>
     * 同意好友申请
     * </pre>
     *
     * <code>CONTACT_APPLY_AGREE = 10202;</code>
     */
    public static final int CONTACT_APPLY_AGREE_VALUE = 10202;
    /**
     * <pre>
     * 拒绝好友申请
     * </pre>
     *
     * <code>CONTACT_APPLY_REFUSE = 10203;</code>
     */
    public static final int CONTACT_APPLY_REFUSE_VALUE = 10203;
    /**
     * <pre>
     * 部分联系人变更
     * </pre>
     *
     * <code>CONTACT_CHANGE = 10204;</code>
     */
    public static final int CONTACT_CHANGE_VALUE = 10204;
    /**
     * <pre>
     * 所有联系人变更
     * </pre>
     *
     * <code>CONTACT_INFO_CHANGE = 10205;</code>
     */
    public static final int CONTACT_INFO_CHANGE_VALUE = 10205;
    /**
     * <pre>
     * 会话变更
     * </pre>
     *
     * <code>CONVERSATION_INFO_CHANGE = 10301;</code>
     */
    public static final int CONVERSATION_INFO_CHANGE_VALUE = 10301;
    /**
     * <pre>
     * 设置信息变更
     * </pre>
     *
     * <code>SETTING_CHANGE = 10401;</code>
     */
    public static final int SETTING_CHANGE_VALUE = 10401;
    /**
     * <pre>
     * 消息截屏
     * </pre>
     *
     * <code>SCREEN_SHOT_MESSAGE = 10501;</code>
     */
    public static final int SCREEN_SHOT_MESSAGE_VALUE = 10501;
    /**
     * <pre>
     * 向公司申请
     * </pre>
     *
     * <code>APPLY_TO_COMPANY = 10601;</code>
     */
    public static final int APPLY_TO_COMPANY_VALUE = 10601;
    /**
     * <pre>
     * 圈子@me
     * </pre>
     *
     * <code>CIRCLE_AT_ME = 10701;</code>
     */
    public static final int CIRCLE_AT_ME_VALUE = 10701;
    /**
     * <pre>
     * 赞我的博客
     * </pre>
     *
     * <code>CIRCLE_LIKE_BLOG = 10702;</code>
     */
    public static final int CIRCLE_LIKE_BLOG_VALUE = 10702;
    /**
     * <pre>
     * 赞我的评论
     * </pre>
     *
     * <code>CIRCLE_LIKE_COMMENT = 10703;</code>
     */
    public static final int CIRCLE_LIKE_COMMENT_VALUE = 10703;
    /**
     * <pre>
     * 评论我的博客
     * </pre>
     *
     * <code>CIRCLE_COMMENT_ON_BLOG = 10704;</code>
     */
    public static final int CIRCLE_COMMENT_ON_BLOG_VALUE = 10704;
    /**
     * <pre>
     * 回复我的评论
     * </pre>
     *
     * <code>CIRCLE_REPLAY_TO_COMMENT = 10705;</code>
     */
    public static final int CIRCLE_REPLAY_TO_COMMENT_VALUE = 10705;
    /**
     * <pre>
     * 关注我
     * </pre>
     *
     * <code>CIRCLE_FOLLOW_ME = 10706;</code>
     */
    public static final int CIRCLE_FOLLOW_ME_VALUE = 10706;
    /**
     * <pre>
     * 朋友圈有新的内容
     * </pre>
     *
     * <code>MOMENTS_NEW_MOMENT = 10800;</code>
     */
    public static final int MOMENTS_NEW_MOMENT_VALUE = 10800;
    /**
     * <pre>
     * 朋友圈@me
     * </pre>
     *
     * <code>MOMENTS_AT_ME = 10801;</code>
     */
    public static final int MOMENTS_AT_ME_VALUE = 10801;
    /**
     * <pre>
     * 赞我的朋友圈
     * </pre>
     *
     * <code>MOMENTS_LIKE_MOMENT = 10802;</code>
     */
    public static final int MOMENTS_LIKE_MOMENT_VALUE = 10802;
    /**
     * <pre>
     * 评论我的朋友圈
     * </pre>
     *
     * <code>MOMENTS_COMMENT_ON_MOMENT = 10803;</code>
     */
    public static final int MOMENTS_COMMENT_ON_MOMENT_VALUE = 10803;
    /**
     * <pre>
     * 回复我的评论
     * </pre>
     *
     * <code>MOMENTS_REPLAY_TO_COMMENT = 10804;</code>
     */
    public static final int MOMENTS_REPLAY_TO_COMMENT_VALUE = 10804;
    /**
     * <pre>
     * 不让他看
     * </pre>
     *
     * <code>MOMENTS_I_CANT_NOT_SEE = 10805;</code>
     */
    public static final int MOMENTS_I_CANT_NOT_SEE_VALUE = 10805;
    /**
     * <pre>
     * 失效设置
     * </pre>
     *
     * <code>MOMENTS_EXPIRE_SETTING = 10806;</code>
     */
    public static final int MOMENTS_EXPIRE_SETTING_VALUE = 10806;
    /**
     * <pre>
     * 朋友圈删除推送
     * </pre>
     *
     * <code>MOMENTS_DELETE = 10807;</code>
     */
    public static final int MOMENTS_DELETE_VALUE = 10807;


    /**
     * Returns the number written on the wire for this constant, for example 1000 for
     * PRIVATE_CHAT_MESSAGE.
     */
    public final int getNumber() {
      // UNRECOGNIZED carries -1 only as a placeholder. Sending that value would put a number on
      // the wire that no peer defines, so this fails instead.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Id valueOf(int value) {
      // Same lookup as forNumber, including the null result for unknown numbers.
      return forNumber(value);
    }

    /**
     * Maps a wire number back to its constant. The numbers are not ascending in declaration order
     * (1300 is declared before 1001), so lookups go through this switch rather than through
     * ordinals.
     */
    public static Id forNumber(int value) {
      switch (value) {
        // ZERO is numbered 0 because proto3 treats the zero value as the default for an unset enum
        // field. A message that never sets this field therefore reads back as ZERO.
        case 0: return ZERO;
        case 1: return QUIT;
        case 6: return HEART;
        case 9: return PING;
        // The 1000s block mixes chat kinds (1000, 1100, 1200, 1300) with registration values (1001
        // to 1003). A new number here must not reuse any of them.
        case 1000: return PRIVATE_CHAT_MESSAGE;
        case 1100: return GROUP_CHAT_MESSAGE;
        case 1200: return BATCH_CHAT_MESSAGE;
        case 1300: return ROBOT_CHAT_MESSAGE;
        case 1001: return REGISTER;
        case 1002: return NEED_REGISTER_AGAIN;
        case 1003: return NEED_UPDATE;
        case 2000: return PUSH;
        case 2001: return PUSH_CHAT_MESSAGE;
        case 2002: return PUSH_MESSAGE_STATUS;
        case 2003: return PUSH_NOTIFY;
        case 2100: return PUSH_RECEIVED;
        case 2200: return NOTIFY_PUSH_RECEIVED;
        case 3000: return UPDATE_STATUS;
        case 4000: return UPDATE_CMDID_TIMESTAMP;
        case 5000: return WITHDRAW_MESSAGE;
        case 6000: return DEVICES_INFO;
        case 9000: return CALL_REQUEST;
        case 9100: return ANSWER_REQUEST;
        case 9200: return CALL_CHANGE_STATUS;
        case 9300: return PUSH_CALL;
        case 9400: return PUSH_CALL_RECEIVED;
        // From 10101 on, numbers appear to be grouped by hundreds, with the last digits counting
        // within a group. For example, 10201 to 10205 are all contact events and 10701 to 10706
        // are all circle events.
        case 10101: return USER_INFO_CHANGE;
        case 10102: return USER_PREKEY_NOT_ENOUGH;
        case 10201: return CONTACT_APPLY;
        case 10202: return CONTACT_APPLY_AGREE;
        case 10203: return CONTACT_APPLY_REFUSE;
        case 10204: return CONTACT_CHANGE;
        case 10205: return CONTACT_INFO_CHANGE;
        case 10301: return CONVERSATION_INFO_CHANGE;
        case 10401: return SETTING_CHANGE;
        case 10501: return SCREEN_SHOT_MESSAGE;
        case 10601: return APPLY_TO_COMPANY;
        case 10701: return CIRCLE_AT_ME;
        case 10702: return CIRCLE_LIKE_BLOG;
        case 10703: return CIRCLE_LIKE_COMMENT;
        case 10704: return CIRCLE_COMMENT_ON_BLOG;
        case 10705: return CIRCLE_REPLAY_TO_COMMENT;
        case 10706: return CIRCLE_FOLLOW_ME;
        case 10800: return MOMENTS_NEW_MOMENT;
        case 10801: return MOMENTS_AT_ME;
        case 10802: return MOMENTS_LIKE_MOMENT;
        case 10803: return MOMENTS_COMMENT_ON_MOMENT;
        case 10804: return MOMENTS_REPLAY_TO_COMMENT;
        case 10805: return MOMENTS_I_CANT_NOT_SEE;
        case 10806: return MOMENTS_EXPIRE_SETTING;
        case 10807: return MOMENTS_DELETE;
        // Unknown numbers give null, not UNRECOGNIZED, so every caller must check for null.
        // forNumber(1001) returns REGISTER, while forNumber(7) returns null because 7 falls
        // between HEART and PING.
        default: return null;
      }
    }

    /**
     * Exposes the same lookup that the runtime uses when parsing this enum.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<Id>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets the protobuf runtime look up constants by number. It shares forNumber's rule of
     * returning null for numbers not listed.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Id> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Id>() {
            public Id findValueByNumber(int number) {
              return Id.forNumber(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // The enum's ordinal is used as the index into the descriptor's value list. The constants
      // must therefore keep the same order as the values in the descriptor data, or each constant
      // would report another constant's name and number. UNRECOGNIZED sits last so it shifts no
      // other ordinal.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Id is the first, and only, enum type in this file descriptor, hence index 0.
      return com.bm.common.servant.entity.Cmd.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final Id[] VALUES = values();

    public static Id valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Identity comparison is used because the descriptor for this enum is a single shared
      // instance. A value descriptor from any other enum type is rejected.
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 marks a value not known to this descriptor, and it maps to the catch-all
      // constant instead of indexing the array.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // Indexes by declaration order, so this relies on the same ordering rule as
      // getValueDescriptor. A descriptor at index 2 yields HEART, the third constant, whose number
      // is 6.
      return VALUES[desc.getIndex()];
    }

    /**
     * Fixed at construction, and one number per constant, so forNumber and getNumber agree for
     * every listed value.
     */
    private final int value;

    private Id(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:Cmd.Id)
  }


  /**
   * Descriptor of the whole Cmd.proto file. It is available once the static initializer below has
   * run.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the Cmd.proto file descriptor. Its value names, numbers and order must
    // match the constants above. Changing one side alone breaks getValueDescriptor and
    // valueOf(EnumValueDescriptor), even though forNumber would still work.
    java.lang.String[] descriptorData = {
      "\n\tCmd.proto*\217\t\n" +
      "\002Id\022\010\n" +
      "\004ZERO\020\000\022\010\n" +
      "\004QUIT\020\001\022\t\n" +
      "\005HEART\020\006\022\010\n" +
      "\004PING\020\t\022\031\n" +
      "\024PRIVATE_CHAT_MESSAGE\020\350\007\022\027\n" +
      "\022GROUP_CHAT_MESSAGE\020\314\010\022\027\n" +
      "\022BATCH_CHAT_MESSAGE\020\260\t\022\027\n" +
      "\022ROBOT_CHAT_MESSAGE\020\224\n" +
      "\022\r\n" +
      "\010REGISTER\020\351\007\022\030\n" +
      "\023NEED_REGISTER_AGAIN\020\352\007\022\020\n" +
      "\013NEED_UPDATE\020\353\007\022\t\n" +
      "\004PUSH\020\320\017\022\026\n" +
      "\021PUSH_CHAT_MESSAGE\020\321\017\022\030\n" +
      "\023PUSH_MESSAGE_STATUS\020\322\017\022\020\n" +
      "\013PUSH_NOTIFY\020\323\017\022\022\n" +
      "\rPUSH_RECEIVED\020\264\020\022\031\n" +
      "\024NOTIFY_PUSH_RECEIVED\020\230\021\022\022\n" +
      "\rUPDATE_STATUS\020\270\027\022\033\n" +
      "\026UPDATE_CMDID_TIMESTAMP\020\240\037\022\025\n" +
      "\020WITHDRAW_MESSAGE\020\210'\022\021\n" +
      "\014DEVICES_INFO\020\360.\022\021\n" +
      "\014CALL_REQUEST\020\250F\022\023\n" +
      "\016ANSWER_REQUEST\020\214G\022\027\n" +
      "\022CALL_CHANGE_STATUS\020\360G\022\016\n" +
      "\tPUSH_CALL\020\324H\022\027\n" +
      "\022PUSH_CALL_RECEIVED\020\270I\022\025\n" +
      "\020USER_INFO_CHANGE\020\365N\022\033\n" +
      "\026USER_PREKEY_NOT_ENOUGH\020\366N\022\022\n" +
      "\rCONTACT_APPLY\020\331O\022\030\n" +
      "\023CONTACT_APPLY_AGREE\020\332O\022\031\n" +
      "\024CONTACT_APPLY_REFUSE\020\333O\022\023\n" +
      "\016CONTACT_CHANGE\020\334O\022\030\n" +
      "\023CONTACT_INFO_CHANGE\020\335O\022\035\n" +
      "\030CONVERSATION_INFO_CHANGE\020\275P\022\023\n" +
      "\016SETTING_CHANGE\020\241Q\022\030\n" +
      "\023SCREEN_SHOT_MESSAGE\020\205R\022\025\n" +
      "\020APPLY_TO_COMPANY\020\351R\022\021\n" +
      "\014CIRCLE_AT_ME\020\315S\022\025\n" +
      "\020CIRCLE_LIKE_BLOG\020\316S\022\030\n" +
      "\023CIRCLE_LIKE_COMMENT\020\317S\022\033\n" +
      "\026CIRCLE_COMMENT_ON_BLOG\020\320S\022\035\n" +
      "\030CIRCLE_REPLAY_TO_COMMENT\020\321S\022\025\n" +
      "\020CIRCLE_FOLLOW_ME\020\322S\022\027\n" +
      "\022MOMENTS_NEW_MOMENT\020\260T\022\022\n" +
      "\rMOMENTS_AT_ME\020\261T\022\030\n" +
      "\023MOMENTS_LIKE_MOMENT\020\262T\022\036\n" +
      "\031MOMENTS_COMMENT_ON_MOMENT\020\263T\022\036\n" +
      "\031MOMENTS_REPLAY_TO_COMMENT\020\264T\022\033\n" +
      "\026MOMENTS_I_CANT_NOT_SEE\020\265T\022\033\n" +
      "\026MOMENTS_EXPIRE_SETTING\020\266T\022\023\n" +
      "\016MOMENTS_DELETE\020\267TB\006\272\002\003Cmdb\006proto3"
    };
    // Built once, when the class is first initialized. The empty dependency array means this file
    // imports no other proto files.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
