/*
 * Tars network processor that casts each incoming request to MarsRequest, hands it to the
 * Spring-managed ChatMessageServantImpl and returns that servant's response; overload does
 * nothing.
 */
package com.bm.gateway.marsServant.mars;

import com.bm.gateway.SpringContent;
import com.bm.gateway.marsServant.ChatMessageServantImpl;
import com.qq.tars.net.core.Processor;
import com.qq.tars.net.core.Request;
import com.qq.tars.net.core.Response;
import com.qq.tars.net.core.Session;
import com.qq.tars.server.core.ServantAdapter;

public class MarsProcessor extends Processor {

    private ServantAdapter adapter;

    public MarsProcessor(ServantAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Looked up from the Spring context when the processor is constructed, so the context must
     * already hold this bean by then.
     */
    ChatMessageServantImpl chatMessageServant = SpringContent.getBean(ChatMessageServantImpl.class);

    @Override
    public Response process(Request req, Session ses) {
        MarsRequest request = (MarsRequest) req;
        return chatMessageServant.handle(request);
    }

    @Override
    public void overload(Request request, Session session) {

    }

}
