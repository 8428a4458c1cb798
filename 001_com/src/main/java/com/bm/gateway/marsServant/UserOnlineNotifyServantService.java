/*
 * Tracks, per user, the last acknowledged timestamp for each command id, and tells the user
 * service when a user comes online. Acknowledgements are stored as JSON protobuf entries in a
 * Redis set keyed userCmdIdTimestamp:<identifier>. userUpdateCmdIdTimestamp swaps in the new entry
 * for a command id, and getUserOnlineReq reads the whole set back into an online request. The
 * online notification is sent asynchronously with a callback object.
 */
package com.bm.gateway.marsServant;

import com.bm.common.BaseService;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.IUser;
import com.bm.common.servant.entity.IUserOnline;
import com.bm.common.servant.prx.ChatServicePrx;
import com.bm.common.servant.prx.ContactServicePrx;
import com.bm.common.servant.prx.ConversationServicePrx;
import com.bm.common.servant.prx.UserServicePrx;
import com.bm.common.servant.prx.callbackImpl.UserServicePrxCallbackImpl;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.marsServant.mars.MarsRequest;
import com.bm.gateway.protoEntity.UpdateCmdIdTimestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserOnlineNotifyServantService extends BaseService {
	private static final Logger log = LoggerFactory.getLogger(UserOnlineNotifyServantService.class);
	private static ConcurrentHashMap<String, Object> servants = new ConcurrentHashMap<>();
	private static final String USER_ONLINE_METHOD = "userOnline";
	private static final String SAVE_TAG = "userCmdIdTimestamp";

	private void init() {

		servants.put(ServantNames.CHAT_SERVICE, TarsUtil.getPrx(ChatServicePrx.class, ServantNames.CHAT_SERVICE));
		servants.put(ServantNames.USER_SERVICE, TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE));
		servants.put(ServantNames.CONTACT_SERVICE,
				TarsUtil.getPrx(ContactServicePrx.class, ServantNames.USER_SERVICE));
		servants.put(ServantNames.CONVERSATION_SERVICE,
				TarsUtil.getPrx(ConversationServicePrx.class, ServantNames.USER_SERVICE));
	}

	/**
	 * 上线时获取用户上次更新的cmdid及时间戳
	 * 
	 * @param identifier
	 * @param deviceId
	 * @return
	 */
	public IUserOnline.UserOnlineReq getUserOnlineReq(String identifier, long deviceId) {
		// A null set, meaning nothing has been stored, gives a request with an empty list.
		Set<String> list = RedisUtil.getSet(getSaveTag(identifier));
		List<IUserOnline.CmdIdTimestamp> cmdIdTimestamps = new ArrayList<>();
		if (Objects.nonNull(list)) {
			for (String item : list) {
				IUserOnline.CmdIdTimestamp cmdIdTimestamp = ProtoUtil.getMessage(item,
						IUserOnline.CmdIdTimestamp.newBuilder());
				cmdIdTimestamps.add(cmdIdTimestamp);
			}
		}

		// The entries are added in the set's iteration order.
		return IUserOnline.UserOnlineReq.newBuilder().setIdentifier(identifier).setDeviceId(deviceId)
				.addAllList(cmdIdTimestamps).build();
	}

	/**
	 * 用户更新自己的标志
	 * 
	 * @param request
	 */
	public void userUpdateCmdIdTimestamp(MarsRequest request) {
		log.info("Push给用户，用户的ACK ，后端返回给前端的:{}", request.getCmdId());
		UpdateCmdIdTimestamp.UpdateReq updateCmdIdTimestampReq = ProtoUtil.getMessage(request.getBody(),
				UpdateCmdIdTimestamp.UpdateReq.newBuilder());

		// A null parse result leaves the stored set untouched.
		if (Objects.isNull(updateCmdIdTimestampReq)) {
			return;
		}
		String identifier = updateCmdIdTimestampReq.getIdentifier();
		String key = getSaveTag(identifier);
		// 先清除
		List<IUserOnline.CmdIdTimestamp> timestamps = getUserCmdIdTimestamp(identifier);
		// Every stored entry with the acknowledged cmdId is removed by its JSON form, whatever its
		// timestamp. Example: an ack of cmdId 5 at 180 removes a stored cmdId 5 at 100 before
		// adding the new entry.
		for (IUserOnline.CmdIdTimestamp cmdIdTimestamp : timestamps) {
			if (cmdIdTimestamp.getCmdId() == updateCmdIdTimestampReq.getCmdId()) {
				RedisUtil.removeFromSet(key, ProtoUtil.toJson(cmdIdTimestamp));
			}
		}
		IUserOnline.CmdIdTimestamp cmdIdTimestamp = IUserOnline.CmdIdTimestamp.newBuilder()
				.setTimestamp(updateCmdIdTimestampReq.getTimestamp()).setCmdId(updateCmdIdTimestampReq.getCmdId())
				.build();
		String json = ProtoUtil.toJson(cmdIdTimestamp);

		// The entry is stored as JSON so getUserOnlineReq and getUserCmdIdTimestamp can parse it
		// back with ProtoUtil.getMessage.
		RedisUtil.addToSet(key, json);
	}

	/**
	 * 用户上线通知
	 * 
	 * @param identifier
	 * @param deviceId
	 * @param ip         用户IP
	 */
	public void userOnlineNotify(String identifier, long deviceId, String ip) {
		// 通知用户服务上线
		IUser.UserOnlineReq req = IUser.UserOnlineReq.newBuilder().setIdentifier(identifier).setDeviceId(deviceId)
				.setIp(ip).build();
		UserServicePrx userServicePrx = TarsUtil.getPrx(UserServicePrx.class, ServantNames.USER_SERVICE);
		// The call returns before the user service replies, and the outcome goes to the callback.
		userServicePrx.async_userOnline(new UserServicePrxCallbackImpl(), req);
	}

	/**
	 * Parses the same way as getUserOnlineReq; a missing set gives an empty list, never null.
	 */
	private List<IUserOnline.CmdIdTimestamp> getUserCmdIdTimestamp(String identifier) {
		Set<String> list = RedisUtil.getSet(getSaveTag(identifier));
		List<IUserOnline.CmdIdTimestamp> timestamps = new ArrayList<>();
		if (Objects.nonNull(list)) {
			for (String item : list) {
				IUserOnline.CmdIdTimestamp cmdIdTimestamp = ProtoUtil.getMessage(item,
						IUserOnline.CmdIdTimestamp.newBuilder());
				timestamps.add(cmdIdTimestamp);
			}
		}
		return timestamps;
	}

	private String getSaveTag(String identifier) {

		// Example: identifier u1 gives the key userCmdIdTimestamp:u1.
		return SAVE_TAG + ":" + identifier;
	}

}
