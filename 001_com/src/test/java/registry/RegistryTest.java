package registry;

import com.qq.tars.client.Communicator;
import com.qq.tars.client.CommunicatorConfig;
import com.qq.tars.client.CommunicatorFactory;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.support.query.prx.EndpointF;
import org.junit.jupiter.api.Test;
import stubs.registry.TableServer;
import support.Programs;

import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Bare Tars object names resolve through the registry stand-in (stubs.registry) from its settings table.
 */
class RegistryTest {

    /** A tiny servant, reached by its bare name Test.Echo.EchoObj (entry of src/test/resources/registry.properties). */
    @Servant
    public interface Echo {
        String echo(String text);
    }

    /** Serves Echo, in its own JVM, at the endpoint the table gives it. */
    public static void main(String[] args) throws Exception {
        new TableServer().serve("Test.Echo.EchoObj", Echo.class, (Echo) text -> "echo " + text).start("Test", "Echo");
    }

    @Test
    void bareNamesResolveThroughTheRegistry() {
        Programs.start("registry", "stubs.registry.RegistryMain", Collections.emptyList(), Collections.emptyList(), 17890);
        Programs.start("echo", RegistryTest.class.getName(), Collections.emptyList(), Collections.emptyList(), 7190);
        CommunicatorConfig config = new CommunicatorConfig();
        config.setLocator("tars.tarsregistry.QueryObj@tcp -h 127.0.0.1 -p 17890");
        Communicator communicator = CommunicatorFactory.getInstance().getCommunicator(config);

        List<EndpointF> endpoints = communicator.getEndpoint4All("Base.Account.AccountService");
        assertEquals(1, endpoints.size());
        assertEquals("127.0.0.1", endpoints.get(0).getHost());
        assertEquals(7003, endpoints.get(0).getPort());
        assertTrue(communicator.getEndpoint4All("No.Such.Obj").isEmpty());

        assertEquals("echo hi", communicator.stringToProxy(Echo.class, "Test.Echo.EchoObj").echo("hi"));
    }
}
