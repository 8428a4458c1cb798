/*
 * Collects the Tars servant object names that the proxy helpers pass to TarsUtil to reach each
 * service. Most of these names are non-final statics, so the static initializer can change some of
 * them. When the JVM system property env equals "local", that initializer appends a direct tcp
 * endpoint to a fixed subset of the names. Because Java runs the initializer before any static
 * field is read, callers always see the adjusted value. The FINAL_ names and every name outside
 * that subset, such as the chat, transfer, wallet, statistics and Base names, are left unchanged
 * in all environments.
 */
package com.bm.common.servant;

/**
 * Everything here is static. The class carries no instance state and is used only through its
 * fields.
 */
public class ServantNames {

    // *****************************************************************************************************************
    // 基础服务
    // *****************************************************************************************************************

    /**
     * 最终生产环境
     */
    public static final String FINAL_USER_SERVICE = "BM.User.UserService";
    /**
     * The FINAL_ names are compile-time constants, so they are copied into the calling classes and
     * the env branch below never touches them.
     */
    public static final String FINAL_ID_SERVICE = "BM.Id.IdService";
    public static final String FINAL_CHAT_SERVICE = "BM.ChatServer.ChatService";
    public static final String FINAL_SMS_SERVICE = "BM.User.SmsService";


    /**
     * This name already carries a fixed tcp endpoint in every environment. It is separate from
     * GATEWAY_CHAT_SERVER_SOCKET, which gets an endpoint only under env=local.
     */
    public static String GATEWAY_CHAT_SERVER_SOCKET1 = "BM.ChatServer.GatewayChatServerSocketService@tcp -h 192.168.8.81 -p 10026";

    /**
     * 文件系统
     */
    public static String FILESYSTEM_SERVICE = "BM.FileSystem.FileSystemService";
    /**
     * 用户服务
     */
    public static String USER_SERVICE = "BM.User.UserService";
    /**
     * 短信服务
     */
    public static String SMS_SERVICE = "BM.User.SmsService";
    /**
     * 网关聊天Socket服务
     */
    public static String GATEWAY_CHAT_SERVER_SOCKET = "BM.ChatServer.GatewayChatServerSocketService";
    /**
     * 用户在线服务
     */
    public static String USER_ONLINE_SERVICE = "BM.UserOnlineStatus.UserOnlineService";
    /**
     * id服务
     */
    public static String ID_SERVICE = "BM.Id.IdService";
    /**
     * 联系人服务
     */
    public static String CONTACT_SERVICE = "BM.Contact.ContactService";
    /**
     * 会话服务
     */
    public static String CONVERSATION_SERVICE = "BM.Conversation.ConversationService";
    /**
     * 私聊服务
     */
    public static String PRIVATE_CHAT_SERVICE = "BM.PrivateChatServer.PrivateChatService";
    /**
     * 私聊Socket服务
     */
    public static String PRIVATE_CHAT_SERVER_SOCKET = "BM.PrivateChatServer.PrivateChatServerSocketService";
    /**
     * 中转服务
     */
    public static String PRIVATE_CHAT_TRANSFER = "BM.PrivateChatServer.TransferService";
    /**
     * 群服务
     */
    public static String GROUP_CHAT_SERVICE = "BM.GroupChatServer.GroupChatService";
    /**
     * 群Socket聊天服务
     */
    public static String GROUP_CHAT_SERVER_SOCKET = "BM.GroupChatServer.GroupChatServerSocketService";
    /**
     * 通知推送服务
     */
    public static String PUSH_NOTIFY_SERVICE = "BM.PushServer.NotifyService";
    /**
     * 红包服务
     */
    public static String LUCK_MONEY_SERVICE = "BM.LuckMoneyServer.LuckMoneyService";
    /**
     * 聊天服务
     */
    public static String CHAT_SERVICE = "BM.ChatServer.ChatService";

    /**
     * BaseToken 服务
     */
    public static String BASE_TOKEN_SERVICE = "Base.Token.TokenService";

    /**
     * BasePush 服务
     */
    public static String BASE_PUSH_SERVICE = "Base.Push.PushService";

    /**
     * BaseAccount 服务
     */
    public static String BASE_ACCOUNT_SERVICE = "Base.Account.AccountService";

    /**
     * QrCode 服务
     */
    public static String BASE_QRCODE_SERVICE = "Base.QrCode.QrCodeService";

    // *****************************************************************************************************************
    // 钱包服务
    // *****************************************************************************************************************
    /**
     * 钱包服务
     */
    public static String WALLET = "Wallet.Wallet.WalletService";
    /**
     * 转账服务
     */
    public static String WALLET_TRANSFER = "Wallet.Wallet.TransferService";

    // *****************************************************************************************************************
    // 其他服务
    // *****************************************************************************************************************

    /**
     * push
     */
    public static String PUSH_MESSAGE_SERVICE = "BM.PushServer.PushMessageService";

    /**
     * push socket
     */
    public static String PUSH_MESSAGE_SOCKET_SERVICE = "BM.PushServer.PushMessageSocketService";

    /**
     * statistics
     */
    public static String STATISTICS_SERVICE = "BM.StatisticsServer.StatisticsService";

    /**
     *  表情服务
     */
    public static String EMOTICON_SERVICE = "BM.Emoticon.EmoticonService";

    /**
     * 组织架构
     */
    public static String ORGANIZATION_SERVICE = "BM.OrganizationServer.OrganizationService";

    public static String ROBOT_SERVICE = "BM.RobotServer.RobotChatService";

    public static String APP_SERVICE = "BM.AppServer.AppService";

    public static String CIRCLE_SERVICE = "BM.CircleServer.CircleService";

    public static String MOMENTS_SERVICE = "BM.MomentsServer.MomentsService";

    static {
        // System.getProperty returns null when env is not set. Calling equals on the literal
        // avoids a NullPointerException in that case and leaves every name as declared.
        String env = System.getProperty("env");
        if ("local".equals(env)) {
            // Each += turns a plain servant name into a direct endpoint string. For example,
            // FILESYSTEM_SERVICE becomes the same name followed by an "@tcp -h" host and port
            // 7004, and TarsUtil then receives that longer string.
            FILESYSTEM_SERVICE += "@tcp -h 127.0.0.1 -p 7004";
            USER_SERVICE += "@tcp -h 127.0.0.1 -p 7000";
            SMS_SERVICE += "@tcp -h 127.0.0.1 -p 7001";
            GATEWAY_CHAT_SERVER_SOCKET += "@tcp -h 127.0.0.1 -p 7777";
            USER_ONLINE_SERVICE += "@tcp -h 127.0.0.1 -p 6676";
            ID_SERVICE += "@tcp -h 127.0.0.1 -p 9999";
            CONTACT_SERVICE += "@tcp -h 127.0.0.1 -p 7002";
            PUSH_NOTIFY_SERVICE += "@tcp -h 127.0.0.1 -p 7778";
            EMOTICON_SERVICE += "@tcp -h 127.0.0.1 -p 7779";
            // Only the names appended to in this block are redirected. CONVERSATION_SERVICE,
            // LUCK_MONEY_SERVICE, PRIVATE_CHAT_TRANSFER and the socket names other than the
            // gateway one keep their bare form even under env=local.
            GROUP_CHAT_SERVICE += "@tcp -h 127.0.0.1 -p 10023";
            PRIVATE_CHAT_SERVICE += "@tcp -h 127.0.0.1 -p 10020";
            ORGANIZATION_SERVICE += "@tcp -h 127.0.0.1 -p 10021";
            ROBOT_SERVICE += "@tcp -h 127.0.0.1 -p 10024";
            APP_SERVICE += "@tcp -h 127.0.0.1 -p 10025";
            CIRCLE_SERVICE += "@tcp -h 127.0.0.1 -p 10026";
            MOMENTS_SERVICE += "@tcp -h 127.0.0.1 -p 10027";
        }
    }

}
