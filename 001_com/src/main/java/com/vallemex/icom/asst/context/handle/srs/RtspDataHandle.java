/*
 * Checks the stream request carried by an SRS callback. It parses the URL query held in the
 * event's param and verifies the token against the user id and stream name. It then requires the
 * room to exist and still have space before passing the event on.
 */
package com.vallemex.icom.asst.context.handle.srs;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.vallemex.icom.asst.common.event.SrsCallBackEvent;
import com.vallemex.icom.asst.common.model.room.Room;
import com.vallemex.icom.asst.common.util.TokenUtils;
import com.vallemex.icom.asst.common.util.UrlUtils;
import com.vallemex.icom.asst.conf.properties.RtspAppProperties;
import com.vallemex.icom.asst.service.impl.RoomManageService;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * @classname RtspDataHandle
 * @description rtsp数据处理
 **/
@Slf4j
@Component
@RequiredArgsConstructor
public class RtspDataHandle extends RtspHandle {
    private final RtspAppProperties config;
    private final RoomManageService roomManageService;

    /**
     * 校验参数、token参数  <br/>
     * 房间必须存在 <br/>
     * 房间人数不能超过限制 <br/>
     */
    @Override    
    public Integer doChain(SrsCallBackEvent event) {
        if (ObjectUtil.isNull(event)) {
            log.error("SrsCallBackEvent为空");
            return FAIL;
        }
        String param = event.getParam();
        // StrUtil.isEmptyIfStr treats null and "" alike, so a callback with no query string fails
        // before any parsing.
        if (StrUtil.isEmptyIfStr(param)) {
            log.error("参数错误");
            return FAIL;
        }
        // The stream name serves as the room id for the token check, the room lookup and the quota
        // check.
        String rid = event.getStream();
        Map<String, String> urlParams = UrlUtils.getUrlParams(param);
        String token = urlParams.get(config.getTokenName());
        String uid = urlParams.get(UID);
        // uid and rid are written onto the event before the token check, so they stay set on the
        // event even when the chain then fails.
        event.setUid(uid);
        event.setRid(rid);
        boolean verify = TokenUtils.verify(token, uid, rid);
        if (!verify) {
            log.error("token验证失败");
            return FAIL;
        }
        Room room = roomManageService.getRoom(rid);
        if (ObjectUtil.isNull(room)) {
            log.error("房间不存在");
            return FAIL;
        }
        if (roomManageService.isOverQuota(rid)) {
            log.error("房间人数已满");
            return FAIL;
        }
        return handle.doChain(event);
    }
}
