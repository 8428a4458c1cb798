package stubs.registry;

import com.qq.tars.common.support.Endpoint;
import com.qq.tars.common.support.Holder;
import com.qq.tars.support.query.prx.EndpointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Tars registry (tarsregistry): serves tars.tarsregistry.QueryObj, the QueryF interface Tars
 * clients ask through their locator, answering every object name with the endpoints of the settings table
 * registry.properties (all active, none inactive). It listens on the table's own entry for QueryObj.
 */
public class RegistryMain implements QueryF {

    public static final String OBJ = "tars.tarsregistry.QueryObj";

    private final Properties table = TableServer.table();

    public static void main(String[] args) throws Exception {
        new TableServer().serve(OBJ, QueryF.class, new RegistryMain()).start("tars", "tarsregistry");
    }

    @Override
    public List<EndpointF> findObjectById(String id) {
        List<EndpointF> found = new ArrayList<>();
        for (Endpoint endpoint : TableServer.endpoints(table, id)) {
            EndpointF endpointF = new EndpointF();
            endpointF.setHost(endpoint.host());
            endpointF.setPort(endpoint.port());
            endpointF.setTimeout(endpoint.timeout());
            endpointF.setIstcp("tcp".equals(endpoint.type()) ? 1 : 0);
            found.add(endpointF);
        }
        return found;
    }

    /**
     * Every lookup variant lands here, so station, set and group arguments are ignored and the
     * whole table entry comes back, unlike tarsregistry, which filters by them; the inactive list
     * is always empty and the result always 0.
     */
    private int answer(String id, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        activeEp.value = findObjectById(id);
        inactiveEp.value = new ArrayList<>();
        return 0;
    }

    @Override
    public int findObjectById4Any(String id, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        return answer(id, activeEp, inactiveEp);
    }

    @Override
    public int findObjectById4All(String id, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        return answer(id, activeEp, inactiveEp);
    }

    @Override
    public int findObjectByIdInSameGroup(String id, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        return answer(id, activeEp, inactiveEp);
    }

    @Override
    public int findObjectByIdInSameStation(String id, String sStation, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        return answer(id, activeEp, inactiveEp);
    }

    @Override
    public int findObjectByIdInSameSet(String id, String setId, Holder<List<EndpointF>> activeEp, Holder<List<EndpointF>> inactiveEp) {
        return answer(id, activeEp, inactiveEp);
    }
}
