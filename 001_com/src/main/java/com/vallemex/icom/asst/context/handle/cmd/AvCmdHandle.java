/*
 * Routes audio and video commands from a NewsLetter to AvMsgHandleContext as an AvMsgHandleEvent.
 * The command is compared case-insensitively with the V and A codes. Only a match that also has a
 * non-null body produces an event; any other command leaves this handler without effect.
 */
package com.vallemex.icom.asst.context.handle.cmd;

import com.vallemex.icom.asst.common.enums.CmdEnum;
import com.vallemex.icom.asst.common.model.message.NewsLetter;
import com.vallemex.icom.asst.context.handle.msgtype.AvMsgHandleContext;
import com.vallemex.icom.asst.context.handle.msgtype.AvMsgHandleEvent;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * 音视频消息处理
 */
@Component
@RequiredArgsConstructor
public class AvCmdHandle extends CmdHandle<NewsLetter> {

    private final AvMsgHandleContext msgHandleContext;
    @Override
    public void doChain(NewsLetter newsLetter) {
        boolean b1 = CmdEnum.V.getCode().equalsIgnoreCase(newsLetter.getMessage().getCmd());
        boolean b2 = CmdEnum.A.getCode().equalsIgnoreCase(newsLetter.getMessage().getCmd());

        // Resolved before the check, so CmdEnum.of runs for every command, not only audio and
        // video.
        CmdEnum cmdEnum = CmdEnum.of(newsLetter.getMessage().getCmd());

        // 音视频消息处理
        if (b1 || b2) {
            // A null body empties the Optional, so no event is built or sent.
            Optional.of(newsLetter)
                    .map(msg -> msg.getMessage().getBody())
                    .ifPresent(body ->{
                        AvMsgHandleEvent event = AvMsgHandleEvent
                                .builder()
                                .cmdEnum(cmdEnum)
                                .newsLetter(newsLetter)
                                .build();
                        // The event carries the whole NewsLetter along with the resolved command.
                        msgHandleContext.todo(event);
                    });
        }
    }


}
