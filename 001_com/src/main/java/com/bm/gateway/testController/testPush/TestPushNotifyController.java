/*
 * Exposes GET endpoints under push that send a fixed test payload toward clients and that ping the
 * gateway chat socket servant. The payload goes out either through the notify service proxy or
 * straight to one user session. getPushMessage builds the payload, a success response carrying the
 * text ServerTest, and toPushServer and toUserTest send it as serialized bytes. pingTest2 calls
 * ping on the typed proxy directly. pingTest reaches the same method through reflection and turns
 * any failure into an error response.
 */
package com.bm.gateway.testController.testPush;

import com.bm.common.BaseController;
import com.bm.common.entity.ApiResult;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Cmd;
import com.bm.common.servant.entity.GatewayChatServerSocket;
import com.bm.common.servant.entity.ICommon;
import com.bm.common.servant.entity.INotify;
import com.bm.common.servant.prx.NotifyServicePrx;
import com.bm.common.util.TarsUtil;
import com.bm.gateway.chatServerSocket.prx.GatewayChatServerSocketServicePrx;
import com.bm.gateway.marsServant.PushToClientService;
import com.bm.gateway.marsServant.UserSessionManager;
import com.google.protobuf.Message;

import java.lang.reflect.Method;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces = "application/json;charset=UTF-8",value = "push")
public class TestPushNotifyController extends BaseController
{
    /**
     * Builds a new response on each call; both callers here use only its serialized bytes, so the
     * Message return type is enough.
     */
    public Message getPushMessage()
    {
        ICommon.Rsp rsp = ICommon.Rsp.newBuilder()
                .setCode(ICommon.Code.SUCCESS)
                .setMessage("ServerTest")
                .build();

        return rsp;
    }

    @GetMapping(value = "toPushServer")
    public String toPushServer(String identifier, long deviceId)
    {
        NotifyServicePrx notifyServicePrx = getNotifyServicePrx();
        Message rsp = getPushMessage();

        // The payload is carried as bytes in body, tagged with the CONTACT_APPLY command id and
        // addressed by identifier.
        INotify.NotifyReq req = INotify.NotifyReq.newBuilder()
                .setIdentifier(identifier)
                .setCmdId(Cmd.Id.CONTACT_APPLY)
                .setBody(rsp.toByteString())
                .build();

        ICommon.Rsp result = notifyServicePrx.push(req);
        // Echoes the remote result's enum number and message so the caller can see what the notify
        // service answered.
        return resultOK("返回结果：Code=" + result.getCode().getNumber() + ",Message=" + result.getMessage());
    }

    @GetMapping(value = "toUserTest")
    public String toUserTest(String identifier, long deviceId)
    {
        Message rsp = getPushMessage();
        // The key is looked up from identifier and deviceId together; pushToUser then sends the
        // raw payload bytes under command id 6666 to that key.
        String userKey = UserSessionManager.getInstance().getSessionKey(identifier, deviceId);
        PushToClientService.pushToUser(userKey, 6666, rsp.toByteArray());

        // Returns success with an empty message without checking the outcome of the push.
        return ApiResult.resultOK("");
    }

    private GatewayChatServerSocketServicePrx getGatewayChatServerSocketServicePrx()
    {
       return (GatewayChatServerSocketServicePrx) TarsUtil.getPrx(GatewayChatServerSocketServicePrx.class
               , ServantNames.GATEWAY_CHAT_SERVER_SOCKET);
    }

    @GetMapping(value = "pingTest2")
    public String pingTest2()
    {
        GatewayChatServerSocket.PingReq req = GatewayChatServerSocket.PingReq.newBuilder()
                .setAlias("Test")
                .build();

        GatewayChatServerSocketServicePrx servant = getGatewayChatServerSocketServicePrx();
        servant.ping(req);

        return resultOK("done!!!");
    }

    @GetMapping(value = "pingTest")
    public String pingTest()
    {
        Object servant = getGatewayChatServerSocketServicePrx();

        // A null proxy returns a failure response before any request is built.
        if(servant == null)
        {
            return ApiResult.resultFail("Servant is Null!!");
        }

        GatewayChatServerSocket.PingReq req = GatewayChatServerSocket.PingReq.newBuilder()
                .setAlias("Test")
                .build();

        try
        {
            // getDeclaredMethod searches only methods declared on the proxy's runtime class
            // itself, not inherited ones. It throws NoSuchMethodException rather than returning
            // null when ping is absent, so that case ends in the catch below.
            Method pingMethod = servant.getClass().getDeclaredMethod("ping", GatewayChatServerSocket.PingReq.class);

            if(pingMethod != null)
            {
                // Lets the call go through even when ping is not public on that class.
                pingMethod.setAccessible(true);
                pingMethod.invoke(servant, req);
            }
        }
        catch (Exception e)
        {
            // Every reflection failure ends here, including an exception thrown inside ping and
            // wrapped in InvocationTargetException; for that wrapped case getMessage is null,
            // giving ErrorMessage:null.
            return ApiResult.resultFail("ErrorMessage:" + e.getMessage());
        }

        return ApiResult.resultOK("done!");
    }
}
