/*
 * Returns the server host data from ServerHostService as a JSON string at "serverHost". The
 * mapping names no HTTP method, so it accepts any method.
 */
package com.bm.gateway.httpServant;

import com.bm.common.servant.base.entity.BaseAccount;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.gateway.service.ServerHostService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Statistics
public class ServerHostController {

    @Resource
    private ServerHostService serverHostService;

    /**
     * 获取服务器host
     *
     * @param request 请求
     * @return r
     */
    @RequestMapping("serverHost")
    public String serverHost(HttpServletRequest request) {
        BaseAccount.ServerHost serverHost = serverHostService.get();
        // The protobuf message is serialised with ProtoUtil.toJson, so this endpoint returns plain
        // JSON text rather than the protobuf bytes the other endpoints use.
        return ProtoUtil.toJson(serverHost);
    }

}
