package com.vallemex.icom.asst.controller;

import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnClose;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnConnect;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPlay;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnPublish;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnStop;
import com.vallemex.icom.asst.common.model.srs.SrsCallBackOnUnPublish;
import com.vallemex.icom.asst.service.impl.SrsCallBackService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * srs流回调接口
 */
@Controller
public class SrsCallBackController {

    private final static Logger  log= LoggerFactory.getLogger(SrsCallBackController.class);

    private final  SrsCallBackService callBackService;

    public SrsCallBackController(final SrsCallBackService callBackService) {
        this.callBackService = callBackService;
    }

    // {"action": "on_connect", "client_id": 513, "ip": "192.168.1.10", "vhost": "video.test.com", "app": "live", "tcUrl": "rtmp://video.test.com/live","pageUrl": "http://www.test.com/index.html"}
    @ResponseBody
    @PostMapping("/connect")
    public int onConnect(@RequestBody SrsCallBackOnConnect data){
        System.out.println("连接了"+data);
        // @ResponseBody writes the returned int as the response body. ISrsCallBack.SUCCEED (0)
        // lets SRS accept the connection, and any other value rejects it.
        return callBackService.connect(data);
    }

    // {"action": "on_close", "client_id": 513, "ip": "192.168.1.10", "vhost": "video.test.com", "app": "live"}
    @ResponseBody
    @PostMapping("/close")
    public int onClose(@RequestBody SrsCallBackOnClose data){
        log.info("客户端断开连接"+data);
       // The same return-code rule applies to every callback below.
       return callBackService.close(data);
    }

    // {"action": "on_publish", "client_id": 513, "ip": "192.168.1.10", "vhost": "video.test.com", "app": "multiroom", "stream": "livestream"}
    @ResponseBody
    @PostMapping("/publish")
    public int onPublish(@RequestBody SrsCallBackOnPublish data) {
        System.out.println("推拉流"+data);
        // The request body must parse as SrsCallBackOnPublish, or Spring rejects the request
        // before the service is called.
        return callBackService.publish(data);
    }

    // {"action": "on_unpublish", "client_id": 513, "ip": "192.168.1.10", "vhost": "video.test.com", "app": "live", "stream": "livestream"}
    @ResponseBody
    @RequestMapping("/unpublished")
    public int onUnpublished(@RequestBody SrsCallBackOnUnPublish data) {
        log.info("客户端停止推流"+data);
        // @RequestMapping maps every HTTP method to this path, unlike the POST-only handlers. A
        // JSON body is still required.
        return callBackService.unpublished(data);
    }

    // {"action": "on_play", "client_id": 1985, "ip": "127.0.0.1", "vhost": "video.test.com", "app": "live", "tcUrl": "rtmp://video.test.com/live","pageUrl": "http://www.test.com/index.html", "stream": "livestream","param": "?Param1=XXX&Param2=YYYY"}
    @ResponseBody
    @RequestMapping("/play")
    public int onPlay(@RequestBody SrsCallBackOnPlay data) {
        System.out.println("拉流了"+data);
        // Like /unpublished, this accepts any HTTP method. The sample body carries a param query
        // string that this handler passes through unchanged.
        return callBackService.play(data);
    }

    // {"action": "on_stop", "client_id": 1985, "ip": "127.0.0.1", "vhost": "video.test.com", "app": "live", "tcUrl": "rtmp://video.test.com/live","pageUrl": "http://www.test.com/index.html", "stream": "livestream","param": "?Param1=XXX&Param2=YYYY"}
    @ResponseBody
    @PostMapping("/stop")
    public int onStop(@RequestBody SrsCallBackOnStop data) {
        log.info("客户端停止播放"+data);
        return callBackService.stop(data);
    }
}
