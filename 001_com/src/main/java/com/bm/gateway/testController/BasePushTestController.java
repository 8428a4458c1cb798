/*
 * Provides a single test endpoint that sends one offline push notification through the base push
 * service. push builds the Android payload with getAndroidContent, then wraps it as the only
 * content entry of a request for app id 1. It returns the service reply as JSON.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.servant.ServantNames;
import com.bm.common.servant.base.entity.BasePush;
import com.bm.common.servant.base.prx.PushServicePrx;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.TarsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "离线推送测试接口")
@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "test/basePush")
public class BasePushTestController extends BaseController{
    private static final Logger log = LoggerFactory.getLogger(BasePushTestController.class);

    /**
     * The proxy is resolved once, when the controller is constructed, and is reused by every
     * request.
     */
    private PushServicePrx pushServicePrx = TarsUtil.getBasePrx(PushServicePrx.class, ServantNames.BASE_PUSH_SERVICE);

    @PostMapping("push")
    @ApiOperation("华为推送测试")
    public String push(String content, String deviceToken){
        BasePush.PushNotificationContent.Builder builder = BasePush.PushNotificationContent.newBuilder();
        // The device type is fixed, so this endpoint exercises only that one push channel,
        // whatever token is passed in.
        builder.setDeviceType(BasePush.DeviceType.HUAWEI);

        builder.setAndroidContent(getAndroidContent(content, deviceToken));

        BasePush.PushNotificationReq.Builder reqBuilder = BasePush.PushNotificationReq.newBuilder();
        reqBuilder.setAppId(1);
        reqBuilder.addContent(builder.build());

        BasePush.PushNotificationRsp pushNotificationRsp = pushServicePrx.pushNotification(reqBuilder.build());

        return ProtoUtil.toJson(pushNotificationRsp);
    }

    private BasePush.AndroidContent getAndroidContent(String content, String deviceToken){
        BasePush.AndroidContent.Builder builder = BasePush.AndroidContent.newBuilder();
        builder.setContent(content);
        builder.setDeviceToken(deviceToken);
        // The badge count is always 1 and the sender label is fixed; only the content and the
        // device token come from the caller.
        builder.setBadge(1);
        builder.setSender("BM");
        return builder.build();
    }
}
