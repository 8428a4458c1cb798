/*
 * Gives any implementing class default methods that return Tars proxies for the platform's
 * services, so handlers can call those services without holding proxy fields. Each method looks
 * its proxy up again from TarsUtil, pairing an interface class with a name from ServantNames. A
 * name changed by the env=local block is therefore the one that gets passed. Most methods use
 * TarsUtil.getPrx, while the QR code, notify and robot chat proxies go through
 * TarsUtil.getBasePrx.
 */
package com.bm.common.servant;

import com.bm.common.servant.base.prx.QrCodeServicePrx;
import com.bm.common.servant.prx.AppServicePrx;
import com.bm.common.servant.prx.CircleServicePrx;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.servant.prx.EmoticonServicePrx;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.servant.prx.GroupChatServicePrx;
import com.bm.common.servant.prx.LuckMoneyServicePrx;
import com.bm.common.servant.prx.MomentsServicePrx;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.OrganizationServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.PushMessageServicePrx;
import com.bm.common.servant.prx.RobotChatServicePrx;
import com.bm.common.servant.prx.SmsServicePrx;
import com.bm.common.servant.prx.TransferServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.util.TarsUtil;

public interface ServantPrx {

    default GroupChatServicePrx getGroupChatServicePrx() {
        // Nothing is cached here. Each call returns whatever TarsUtil.getPrx gives for the current
        // GROUP_CHAT_SERVICE value, which includes the direct endpoint when env is local.
        GroupChatServicePrx prx = TarsUtil.getPrx(GroupChatServicePrx.class, ServantNames.GROUP_CHAT_SERVICE);
        return prx;
    }

    default PrivateChatServicePrx getPrivateChatServicePrx() {
        PrivateChatServicePrx prx = TarsUtil.getPrx(PrivateChatServicePrx.class, ServantNames.PRIVATE_CHAT_SERVICE);
        return prx;
    }

    default AppServicePrx getAppServicePrx() {
        AppServicePrx prx = TarsUtil.getPrx(AppServicePrx.class, ServantNames.APP_SERVICE);
        return prx;
    }

    default FileSystemServicePrx getFileSystemServicePrx() {
        FileSystemServicePrx prx = TarsUtil.getPrx(FileSystemServicePrx.class, ServantNames.FILESYSTEM_SERVICE);
        return prx;
    }

    default CircleServicePrx getCircleServicePrx() {
        CircleServicePrx prx = TarsUtil.getPrx(CircleServicePrx.class, ServantNames.CIRCLE_SERVICE);
        return prx;
    }

    default ContactServicePrx getContactServicePrx() {
        ContactServicePrx prx = TarsUtil.getPrx(ContactServicePrx.class, ServantNames.CONTACT_SERVICE);
        return prx;
    }

    default EmoticonServicePrx getEmoticonServicePrx() {
        EmoticonServicePrx prx = TarsUtil.getPrx(EmoticonServicePrx.class, ServantNames.EMOTICON_SERVICE);
        return prx;
    }

    default LuckMoneyServicePrx getLuckMoneyServicePrx() {
        // LUCK_MONEY_SERVICE is outside the env=local list, so this lookup always receives the
        // bare name.
        LuckMoneyServicePrx prx = TarsUtil.getPrx(LuckMoneyServicePrx.class, ServantNames.LUCK_MONEY_SERVICE);
        return prx;
    }

    default MomentsServicePrx getMomentsServicePrx() {
        MomentsServicePrx prx = TarsUtil.getPrx(MomentsServicePrx.class, ServantNames.MOMENTS_SERVICE);
        return prx;
    }

    default OrganizationServicePrx getOrganizationServicePrx() {
        OrganizationServicePrx prx = TarsUtil.getPrx(OrganizationServicePrx.class, ServantNames.ORGANIZATION_SERVICE);
        return prx;
    }

    default TransferServicePrx getTransferServicePrx() {
        // This uses PRIVATE_CHAT_TRANSFER, the private chat server's transfer servant, and not the
        // wallet's WALLET_TRANSFER name.
        TransferServicePrx prx = TarsUtil.getPrx(TransferServicePrx.class, ServantNames.PRIVATE_CHAT_TRANSFER);
        return prx;
    }

    default UserServicePrx getUserServicePrx() {
        UserServicePrx prx = TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
        return prx;
    }

    default SmsServicePrx getSmsServicePrx() {
        SmsServicePrx prx = TarsUtil.getPrx(SmsServicePrx.class, ServantNames.SMS_SERVICE);
        return prx;
    }

    default PushMessageServicePrx getPushMessageServicePrx() {
        // PUSH_MESSAGE_SERVICE is not adjusted for env=local, so this proxy is requested with the
        // bare name in every environment.
        PushMessageServicePrx prx = TarsUtil.getPrx(PushMessageServicePrx.class, ServantNames.PUSH_MESSAGE_SERVICE);
        return prx;
    }

    // Base

    default QrCodeServicePrx getQrCodeServicePrx() {
        // The Base.QrCode name gets no local endpoint, so the same string is passed to getBasePrx
        // in every environment.
        QrCodeServicePrx prx = TarsUtil.getBasePrx(QrCodeServicePrx.class, ServantNames.BASE_QRCODE_SERVICE);
        return prx;
    }

    default NotifyServicePrx getNotifyServicePrx() {
        // PUSH_NOTIFY_SERVICE, like ROBOT_SERVICE below, is a BM name, yet it goes through
        // getBasePrx. Each method picks its lookup itself, not from the name's prefix, and under
        // env=local both names carry a direct endpoint.
        NotifyServicePrx prx = TarsUtil.getBasePrx(NotifyServicePrx.class, ServantNames.PUSH_NOTIFY_SERVICE);
        return prx;
    }

    default RobotChatServicePrx getRobotChatServicePrx() {
        RobotChatServicePrx prx = TarsUtil.getBasePrx(RobotChatServicePrx.class, ServantNames.ROBOT_SERVICE);
        return prx;
    }

}
