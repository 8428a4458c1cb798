/*
 * Defines the string codes that name the system robot, the group-join notice robot and the
 * lucky-money helper robot.
 */
package com.bm.common;

public class RobotConversation {

//    不同的业务机器人代码
//    Bm_System
    public static final String BM_SYSTEM = "bm-system";

//    入群通知
    public static final String JOIN_GROUP_NOTICE = "joinGroupNotice";

//    红包助手
    public static final String LUCKY_MONEY_HELPER = "luckyMoneyHelper";

}
