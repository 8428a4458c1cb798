package stubs.bm;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.prx.AppServicePrx;
import com.bm.common.servant.prx.ChatServicePrx;
import com.bm.common.servant.prx.CircleServicePrx;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.servant.prx.ConversationServicePrx;
import com.bm.common.servant.prx.EmoticonServicePrx;
import com.bm.common.servant.prx.FileSystemServicePrx;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.servant.prx.LuckMoneyServicePrx;
import com.bm.common.servant.prx.MomentsServicePrx;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.servant.prx.OrganizationServicePrx;
import com.bm.common.servant.prx.PrivateChatServicePrx;
import com.bm.common.servant.prx.PushMessageServicePrx;
import com.bm.common.servant.prx.RobotChatServicePrx;
import com.bm.common.servant.prx.SmsServicePrx;
import com.bm.common.servant.prx.StatisticsServicePrx;
import com.bm.common.servant.prx.TransferServicePrx;
import com.bm.common.servant.prx.UserOnlineStatusServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.servant.prx.WalletServicePrx;
import stubs.registry.TableServer;

/**
 * Stand-ins for the BM servers that are not in this repo (user, SMS, id, online status, push, contacts,
 * conversations, private chat, files, moments, circle, organization, wallet, ...): one plain Tars server serving
 * each of their servants on the endpoint the registry table (registry.properties) gives it. Every operation gives
 * the plain answer of PlainServant; the id, user, online-status and push servants do the small real work their
 * callers here depend on (IdCounter, Users, OnlineDevices, PushRelay). Start without -Denv=local (bare names).
 */
public class ServantsMain {

    public static void main(String[] args) throws Exception {
        OnlineDevices online = new OnlineDevices();
        PushRelay relay = new PushRelay(online);
        new TableServer()
                .serve(ServantNames.FILESYSTEM_SERVICE, FileSystemServicePrx.class, PlainServant.of(FileSystemServicePrx.class, null))
                .serve(ServantNames.USER_SERVICE, UserServicePrx.class, PlainServant.of(UserServicePrx.class, new Users()))
                .serve(ServantNames.SMS_SERVICE, SmsServicePrx.class, PlainServant.of(SmsServicePrx.class, null))
                .serve(ServantNames.USER_ONLINE_SERVICE, UserOnlineStatusServicePrx.class, PlainServant.of(UserOnlineStatusServicePrx.class, online))
                .serve(ServantNames.ID_SERVICE, IdServicePrx.class, PlainServant.of(IdServicePrx.class, new IdCounter()))
                .serve(ServantNames.CONTACT_SERVICE, ContactServicePrx.class, PlainServant.of(ContactServicePrx.class, null))
                .serve(ServantNames.CONVERSATION_SERVICE, ConversationServicePrx.class, PlainServant.of(ConversationServicePrx.class, null))
                .serve(ServantNames.PRIVATE_CHAT_SERVICE, PrivateChatServicePrx.class, PlainServant.of(PrivateChatServicePrx.class, null))
                .serve(ServantNames.PRIVATE_CHAT_SERVER_SOCKET, SocketServants.PrivateChat.class, PlainServant.of(SocketServants.PrivateChat.class, null))
                .serve(ServantNames.PRIVATE_CHAT_TRANSFER, TransferServicePrx.class, PlainServant.of(TransferServicePrx.class, null))
                .serve(ServantNames.GATEWAY_CHAT_SERVER_SOCKET, SocketServants.GatewayChat.class, PlainServant.of(SocketServants.GatewayChat.class, null))
                .serve(ServantNames.GROUP_CHAT_SERVER_SOCKET, SocketServants.GroupChat.class, PlainServant.of(SocketServants.GroupChat.class, null))
                .serve(ServantNames.PUSH_NOTIFY_SERVICE, NotifyServicePrx.class, PlainServant.of(NotifyServicePrx.class, null))
                .serve(ServantNames.LUCK_MONEY_SERVICE, LuckMoneyServicePrx.class, PlainServant.of(LuckMoneyServicePrx.class, null))
                .serve(ServantNames.CHAT_SERVICE, ChatServicePrx.class, PlainServant.of(ChatServicePrx.class, null))
                .serve(ServantNames.WALLET, WalletServicePrx.class, PlainServant.of(WalletServicePrx.class, null))
                .serve(ServantNames.WALLET_TRANSFER, TransferServicePrx.class, PlainServant.of(TransferServicePrx.class, null))
                .serve(ServantNames.PUSH_MESSAGE_SERVICE, PushMessageServicePrx.class, PlainServant.of(PushMessageServicePrx.class, relay))
                .serve(ServantNames.PUSH_MESSAGE_SOCKET_SERVICE, SocketServants.PushMessage.class, PlainServant.of(SocketServants.PushMessage.class, null))
                .serve(ServantNames.STATISTICS_SERVICE, StatisticsServicePrx.class, PlainServant.of(StatisticsServicePrx.class, null))
                .serve(ServantNames.EMOTICON_SERVICE, EmoticonServicePrx.class, PlainServant.of(EmoticonServicePrx.class, null))
                .serve(ServantNames.ORGANIZATION_SERVICE, OrganizationServicePrx.class, PlainServant.of(OrganizationServicePrx.class, null))
                .serve(ServantNames.ROBOT_SERVICE, RobotChatServicePrx.class, PlainServant.of(RobotChatServicePrx.class, null))
                .serve(ServantNames.APP_SERVICE, AppServicePrx.class, PlainServant.of(AppServicePrx.class, null))
                .serve(ServantNames.CIRCLE_SERVICE, CircleServicePrx.class, PlainServant.of(CircleServicePrx.class, null))
                .serve(ServantNames.MOMENTS_SERVICE, MomentsServicePrx.class, PlainServant.of(MomentsServicePrx.class, null))
                .start("BM", "StandIns");
    }
}
