package stubs.registry;

import com.qq.tars.common.support.Holder;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.tars.annotation.TarsHolder;
import com.qq.tars.support.query.prx.EndpointF;

import java.util.List;

/** Part of the Tars registry stand-in: the server side of QueryF (QueryF.tars of tars-core), one method per name. */
@Servant
public interface QueryF {
    List<EndpointF> findObjectById(String id);

    int findObjectById4Any(String id, @TarsHolder Holder<List<EndpointF>> activeEp, @TarsHolder Holder<List<EndpointF>> inactiveEp);

    int findObjectById4All(String id, @TarsHolder Holder<List<EndpointF>> activeEp, @TarsHolder Holder<List<EndpointF>> inactiveEp);

    int findObjectByIdInSameGroup(String id, @TarsHolder Holder<List<EndpointF>> activeEp, @TarsHolder Holder<List<EndpointF>> inactiveEp);

    int findObjectByIdInSameStation(String id, String sStation, @TarsHolder Holder<List<EndpointF>> activeEp, @TarsHolder Holder<List<EndpointF>> inactiveEp);

    int findObjectByIdInSameSet(String id, String setId, @TarsHolder Holder<List<EndpointF>> activeEp, @TarsHolder Holder<List<EndpointF>> inactiveEp);
}
