package stubs.bm;

import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.IUser;
import com.bm.common.util.token.TokenInfo;
import com.bm.common.util.token.TokenUtil;
import com.bm.common.util.token.exception.TokenExpiredException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the BM servant stand-ins: BM.User.UserService. A user keeps one identity: the id and identifier pair
 * made the first time either is seen (a new id counts up, a new identifier is a random hex string) and kept;
 * init gives the user's device a device id (one per device uuid) and a token of the project's TokenUtil, which
 * the token operations read back. init takes the user from its login token: a TokenUtil token names its user,
 * any other text is the user's identifier. The lookups by id, identifier, their lists and the devices answer
 * from these.
 */
public class Users {

    private final Map<Long, String> identifiers = new ConcurrentHashMap<>();
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    /** identifier to device uuid to device id */
    private final Map<String, Map<String, Integer>> devices = new ConcurrentHashMap<>();
    private long lastId = 10000;
    private int lastDeviceId;

    private synchronized IUser.UserInfoRsp user(long id) {
        String identifier = identifiers.get(id);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString().replace("-", "");
            pair(id, identifier);
        }
        return info(id, identifier);
    }

    private synchronized IUser.UserInfoRsp user(String identifier) {
        Long id = ids.get(identifier);
        if (id == null) {
            id = lastId + 1;
            pair(id, identifier);
        }
        return info(id, identifier);
    }

    private void pair(long id, String identifier) {
        identifiers.put(id, identifier);
        ids.put(identifier, id);
        lastId = Math.max(lastId, id);
    }

    private static IUser.UserInfoRsp info(long id, String identifier) {
        return PlainServant.answer(IUser.UserInfoRsp.class, null).toBuilder().setId(id).setIdentifier(identifier).build();
    }

    private List<Integer> deviceIds(String identifier) {
        return new ArrayList<>(devices.getOrDefault(identifier, new ConcurrentHashMap<>()).values());
    }

    /** The code of a token that cannot be read. */
    private static ICommon.Code code(Exception e) {
        return e instanceof TokenExpiredException ? ICommon.Code.TOKEN_EXPIRE : ICommon.Code.TOKEN_INVALID;
    }

    public IUser.InitRsp init(IUser.InitReq req) throws Exception {
        String identifier;
        try {
            identifier = TokenUtil.decode(req.getToken(), false).getIdentifier();
        } catch (Exception e) {
            identifier = req.getToken();
        }
        IUser.UserInfoRsp user = user(identifier);
        int deviceId;
        synchronized (this) {
            deviceId = devices.computeIfAbsent(identifier, known -> new ConcurrentHashMap<>())
                    .computeIfAbsent(req.getDeviceUuid(), uuid -> ++lastDeviceId);
        }
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setIdentifier(identifier);
        tokenInfo.setDeviceId(deviceId);
        return PlainServant.answer(IUser.InitRsp.class, req).toBuilder().setUserInfo(user).setDeviceId(deviceId)
                .setToken(TokenUtil.encode(tokenInfo)).build();
    }

    public IUser.UserInfoRsp getUserInfoByToken(IUser.GetUserInfoByTokenReq req) {
        try {
            return user(TokenUtil.decodeToken(req.getToken()).getIdentifier());
        } catch (Exception e) {
            return IUser.UserInfoRsp.newBuilder().setCode(code(e)).build();
        }
    }

    public IUser.GetUserInfoAndDeviceIdByTokenRsp getUserInfoAndDeviceIdByToken(IUser.GetUserInfoAndDeviceIdByTokenReq req) {
        IUser.GetUserInfoAndDeviceIdByTokenRsp.Builder rsp = PlainServant.answer(IUser.GetUserInfoAndDeviceIdByTokenRsp.class, req).toBuilder();
        try {
            TokenInfo tokenInfo = TokenUtil.decodeToken(req.getToken());
            return rsp.setUserInfo(user(tokenInfo.getIdentifier())).setDeviceId(tokenInfo.getDeviceId()).build();
        } catch (Exception e) {
            return rsp.setCode(code(e)).build();
        }
    }

    public IUser.RefreshTokenRsp refreshUserToken(IUser.RefreshTokenReq req) {
        IUser.RefreshTokenRsp.Builder rsp = PlainServant.answer(IUser.RefreshTokenRsp.class, req).toBuilder();
        try {
            return rsp.setToken(TokenUtil.refresh(req.getToken())).build();
        } catch (Exception e) {
            return rsp.setCode(ICommon.Code.TOKEN_INVALID).build();
        }
    }

    public IUser.UserInfoRsp getUserInfoById(IUser.GetUserInfoByIdReq req) {
        return user(req.getId());
    }

    public IUser.UserInfoRsp getUserInfoByIdentifier(IUser.GetUserInfoByIdentifierReq req) {
        return user(req.getIdentifier());
    }

    public IUser.UserInfoListRsp getUserInfoByIdList(IUser.GetUserInfoByIdListReq req) {
        IUser.UserInfoListRsp.Builder rsp = PlainServant.answer(IUser.UserInfoListRsp.class, req).toBuilder();
        req.getIdList().forEach(id -> rsp.addUserInfo(user(id)));
        return rsp.build();
    }

    public IUser.UserInfoListRsp getUserInfoByIdentifierList(IUser.GetUserInfoByIdentifierListReq req) {
        IUser.UserInfoListRsp.Builder rsp = PlainServant.answer(IUser.UserInfoListRsp.class, req).toBuilder();
        req.getIdentifierList().forEach(identifier -> rsp.addUserInfo(user(identifier)));
        return rsp.build();
    }

    public IUser.GetUserInfoAndDeviceByIdListRsp getUserInfoAndDeviceByIdList(IUser.GetUserInfoAndDeviceByIdListReq req) {
        IUser.GetUserInfoAndDeviceByIdListRsp.Builder rsp = PlainServant.answer(IUser.GetUserInfoAndDeviceByIdListRsp.class, req).toBuilder();
        for (long id : req.getIdList()) {
            IUser.UserInfoRsp user = user(id);
            rsp.addUserInfoAndDevice(IUser.UserInfoAndDevice.newBuilder().setUserInfo(user).addAllDeviceId(deviceIds(user.getIdentifier())));
        }
        return rsp.build();
    }

    public IUser.GetUserDeviceListRsp getUserDeviceList(IUser.GetUserDeviceListReq req) {
        return PlainServant.answer(IUser.GetUserDeviceListRsp.class, req).toBuilder().addAllDeviceId(deviceIds(req.getIdentifier())).build();
    }
}
