package stubs.bm;

import com.bm.common.servant.entity.Id;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the BM servant stand-ins: BM.Id.IdService, one counter per key, 1 on the first call and one more on
 * each call after (the message and group sequences of the group chat service).
 */
public class IdCounter {

    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

    public Id.GetIdRsp getId(Id.GetIdReq req) {
        long id = counters.computeIfAbsent(req.getKey(), key -> new AtomicLong()).incrementAndGet();
        return PlainServant.answer(Id.GetIdRsp.class, req).toBuilder().setId(id).build();
    }
}
