package stubs.bm;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.UserOnlineStatus;
import com.google.protobuf.Descriptors.FieldDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the BM servant stand-ins: BM.UserOnlineStatus.UserOnlineService. It keeps each user's online devices
 * with the alias of the gateway holding them: userOnline adds, userOffline drops, gatewayOnline (a gateway
 * starting) drops all of that gateway's devices; the device lists answer from them.
 */
public class OnlineDevices {

    /** identifier to device id to gateway alias */
    private final Map<String, Map<Long, String>> devices = new ConcurrentHashMap<>();

    public ICommon.Rsp userOnline(UserOnlineStatus.UserOnlineReq req) {
        devices.computeIfAbsent(req.getIdentifier(), identifier -> new ConcurrentHashMap<>()).put(req.getDeviceId(), req.getAlias());
        return PlainServant.answer(ICommon.Rsp.class, req);
    }

    public ICommon.Rsp userOffline(UserOnlineStatus.UserOfflineReq req) {
        devices.getOrDefault(req.getIdentifier(), new ConcurrentHashMap<>()).remove(req.getDeviceId());
        return PlainServant.answer(ICommon.Rsp.class, req);
    }

    public ICommon.Rsp gatewayOnline(UserOnlineStatus.GatewayOnlineReq req) {
        // the alias the gateway sends (ReportGatewayStatusTask), read by name: the message gets the field with the gateway's build
        FieldDescriptor alias = req.getDescriptorForType().findFieldByName("alias");
        if (alias != null) {
            devices.values().forEach(userDevices -> userDevices.values().removeIf(req.getField(alias)::equals));
        }
        return PlainServant.answer(ICommon.Rsp.class, req);
    }

    public UserOnlineStatus.GetUserOnlineDeviceRsp getUserOnlineDeviceList(UserOnlineStatus.GetUserOnlineDeviceReq req) {
        UserOnlineStatus.GetUserOnlineDeviceRsp.Builder rsp = PlainServant.answer(UserOnlineStatus.GetUserOnlineDeviceRsp.class, req).toBuilder();
        add(rsp, req.getIdentifier());
        return rsp.build();
    }

    public UserOnlineStatus.GetUserOnlineDeviceRsp getUsersOnlineDeviceList(UserOnlineStatus.GetUsersOnlineDeviceReq req) {
        UserOnlineStatus.GetUserOnlineDeviceRsp.Builder rsp = PlainServant.answer(UserOnlineStatus.GetUserOnlineDeviceRsp.class, req).toBuilder();
        req.getIdentifierList().forEach(identifier -> add(rsp, identifier));
        return rsp.build();
    }

    /** The alias of the gateway holding the user's device, or null when it is not online. */
    public String gateway(String identifier, long deviceId) {
        return devices.getOrDefault(identifier, new ConcurrentHashMap<>()).get(deviceId);
    }

    private void add(UserOnlineStatus.GetUserOnlineDeviceRsp.Builder rsp, String identifier) {
        devices.getOrDefault(identifier, new ConcurrentHashMap<>()).forEach((deviceId, alias) -> rsp.addUserOnlineDeviceInfo(
                UserOnlineStatus.UserOnlineDeviceInfo.newBuilder().setIdentifier(identifier).setDeviceId(deviceId)
                        .setGatewayInfo(UserOnlineStatus.GatewayInfo.newBuilder().setAlias(alias))));
    }
}
