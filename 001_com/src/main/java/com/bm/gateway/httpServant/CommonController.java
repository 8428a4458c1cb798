/*
 * Offers a standalone sensitive-word check. wordsCheck reads a protobuf WordsCheckReq and asks
 * ForbiddenWordService for the matching words. It replies with SUCCESS when none match, or with
 * HAS_FORBIDDEN_WORD and the list of matches otherwise.
 */
package com.bm.gateway.httpServant;

import com.bm.common.BaseController;
import com.bm.common.servant.entity.client.Common;
import com.bm.common.statistics.Statistics;
import com.bm.common.util.ProtoUtil;
import com.bm.common.util.Result;
import com.bm.gateway.service.ForbiddenWordService;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.spring.annotation.TarsHttpService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 通用接口
 */
@Api(tags = "通用服务接口")
@Servant
@RestController
@TarsHttpService("Common")
@RequestMapping("common")
@Statistics
public class CommonController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(CommonController.class);
    @Resource
    private ForbiddenWordService forbiddenWordService;
    /**
     * Spring injects a request-scoped proxy that resolves to the current call's request.
     */
    @Resource
    private HttpServletRequest request;

    @ApiOperation(value = "敏感词检测")
    @PostMapping("wordsCheck")
    public byte[] wordsCheck() {
        Common.WordsCheckReq req = (Common.WordsCheckReq) ProtoUtil.getMessage(request, Common.WordsCheckReq.newBuilder());
        List<String> result = forbiddenWordService.wordsCheck(req.getContent());
        // An empty result sends only the success code with no body. Otherwise the matched words
        // are returned in the response (two hits give a list of two), unlike the circle handlers,
        // which reply with the code alone.
        if (listEmpty(result)) {
            return Result.of(Common.Code.SUCCESS);
        } else {
            Common.WordsCheckRsp.Builder builder = Common.WordsCheckRsp.newBuilder();
            builder.addAllForbiddenWord(result);
            return Result.of(Common.Code.HAS_FORBIDDEN_WORD, builder.build());
        }
    }
}
