/*
 * Provides two test endpoints under test/id. The first times a thousand back-to-back calls to a
 * remote ID service and returns the elapsed milliseconds. The second loads a cached JSON group
 * member list from Redis and reports whether three fixed identifiers appear in it. Neither
 * endpoint keeps state between requests.
 */
package com.bm.gateway.testController;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm.common.BaseController;
import com.bm.common.servant.entity.Id;
import com.bm.common.servant.prx.IdServicePrx;
import com.bm.common.util.JSON;
import com.bm.common.util.RedisUtil;
import com.bm.common.util.TarsUtil;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces="application/json;charset=UTF-8", value = "test/id")
public class IdTestController extends BaseController {

    private final static Logger log = LoggerFactory.getLogger(IdTestController.class);

    /**
     * 获取ID
     *
     */
    @GetMapping("getId")
    public String getId(String key) {

        // The proxy is fetched once, before the start time is taken, so the timing covers only the
        // 1000 calls and their printing.
        IdServicePrx idServicePrx = getIdServicePrx();
        int test = 1000;
        long l = System.currentTimeMillis();
        // The post-decrement makes the loop run exactly 1000 times: the checks go 1000>0 through
        // 1>0, then 0>0 stops it.
        while (test-- > 0) {
            Id.GetIdRsp id = idServicePrx.getId(Id.GetIdReq.newBuilder()
                    .setKey(key)
                    .build());
            System.out.println(id.getId());
        }
        long l1 = System.currentTimeMillis();
        // The body carries the elapsed wall-clock milliseconds, for example 1530 if the loop took
        // 1.53 seconds, wrapped by the base controller's resultOK.
        return resultOK(l1 - l);
    }

    public IdServicePrx getIdServicePrx() {
        IdServicePrx idServicePrx = TarsUtil.getPrx(IdServicePrx.class, "BM.Id.IdService");
        return idServicePrx;
    }


    @GetMapping("test")

    public Object test() {
        String json = RedisUtil.get("GROUP_MEMBERS:5FF524FC07DE8C623B832491");
        JSONObject jsonObject = JSON.parseObject(json);
        JSONArray identifiers = jsonObject.getJSONArray("identifiers");
        // A set collapses duplicate identifiers, and each contains check below is a hash lookup.
        Set<String> stringSet = new HashSet<>();
        // Each array element is cast to JSONObject, so an element that is not a JSON object makes
        // the endpoint fail with ClassCastException.
        for (Object identifier : identifiers) {
            stringSet.add(((JSONObject)identifier).getString("identifier"));
        }
        boolean contains1 = stringSet.contains("0G3Y1ATVUC");
        boolean contains2 = stringSet.contains("YEUKZQN9G5");
        boolean contains3 = stringSet.contains("4LOGX78CRV");
        return "contains1:" + contains1 + ", contains2:" + contains2 + ", contains3:" + contains3;
    }
}
