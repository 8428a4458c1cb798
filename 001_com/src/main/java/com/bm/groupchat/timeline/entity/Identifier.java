/*
 * Represents one user device as an identifier plus a numeric device id, with an optional gateway
 * alias. It offers factories from raw values, from a SynchronizeMessage or from a user-service
 * response. It also derives string keys from the identifier and device id, and extracts device ids
 * from a list.
 */
package com.bm.groupchat.timeline.entity;

import com.bm.common.servant.entity.IUser;
import com.bm.groupchat.chat.entity.GroupIdentifiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;

@Data
public class Identifier {

    private String identifier;

    private long deviceId;

    private String gatewayAlias;

    public static Identifier of(String identifier, long deviceId) {
        Identifier identifierObj = new Identifier();
        identifierObj.setDeviceId(deviceId);
        identifierObj.setIdentifier(identifier);
        return identifierObj;
    }

    public static Identifier of(String identifier, long deviceId, String gatewayAlias) {
        Identifier identifierObj = of(identifier, deviceId);
        identifierObj.setGatewayAlias(gatewayAlias);
        return identifierObj;
    }

    /**
     * Copies only the identifier and device id, leaving gatewayAlias null.
     */
    public static Identifier of(SynchronizeMessage synchronizeMessage) {
        Identifier identifierObj = new Identifier();
        identifierObj.setDeviceId(synchronizeMessage.getDeviceId());
        identifierObj.setIdentifier(synchronizeMessage.getIdentifier());
        return identifierObj;
    }

    /**
     * Produces one Identifier per device of each user. For example, a user with device ids 1 and 2
     * gives two entries that share that user's identifier. The list is attached before the null
     * check, so a response without a user list still returns an empty list rather than null.
     */
    public static GroupIdentifiers of(IUser.GetUserInfoAndDeviceByIdListRsp rsp) {
        GroupIdentifiers groupIdentifiers = new GroupIdentifiers();
        List<Identifier> identifiers = new ArrayList<>();
        groupIdentifiers.setIdentifiers(identifiers);
        if (Objects.isNull(rsp.getUserInfoAndDeviceList())) {
            return groupIdentifiers;
        }
        for (IUser.UserInfoAndDevice userInfoAndDevice : rsp.getUserInfoAndDeviceList()) {
            IUser.UserInfoRsp info = userInfoAndDevice.getUserInfo();
            List<Integer> ids = userInfoAndDevice.getDeviceIdList();
            for (Integer id : ids) {
                Identifier identifierObj = new Identifier();
                // The Integer device id is widened to long when stored.
                identifierObj.setDeviceId(id);
                identifierObj.setIdentifier(info.getIdentifier());
                identifiers.add(identifierObj);
            }
        }
        return groupIdentifiers;
    }

    /**
     * Joins identifier and device id with a colon, for example identifier u1 on device 3 gives
     * u1:3. The gatewayAlias plays no part.
     */
    public String key() {
        return identifier + ":" + deviceId;
    }

    /**
     * For the same values this gives USER:u1-DEVICEID:3.
     */
    public String getPushKey() {
        return "USER:" + identifier + "-DEVICEID:" + deviceId;
    }

    /**
     * Keeps input order and duplicates, giving one id per element.
     */
    public static List<Long> getDeviceIds(List<Identifier> identifiers) {
        List<Long> ids = new ArrayList<>();
        for (Identifier identifier : identifiers) {
            ids.add(identifier.getDeviceId());
        }
        return ids;
    }
}
