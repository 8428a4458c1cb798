package stubs.registry;

import com.qq.tars.common.Filter;
import com.qq.tars.common.FilterKind;
import com.qq.tars.common.support.Endpoint;
import com.qq.tars.rpc.protocol.tars.support.AnalystManager;
import com.qq.tars.server.config.ConfigurationManager;
import com.qq.tars.server.config.ServantAdapterConfig;
import com.qq.tars.server.core.AppContext;
import com.qq.tars.server.core.Server;
import com.qq.tars.server.core.ServantAdapter;
import com.qq.tars.server.core.ServantHomeSkeleton;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the Tars registry stand-in: a plain Tars server (no Spring) that serves each object it is given
 * at the endpoints the registry's settings table (registry.properties) lists for that object name.
 * The registry serves itself through it; other stand-ins serve their objects the same way.
 */
public class TableServer implements AppContext {

    private final Map<String, ServantHomeSkeleton> skeletons = new LinkedHashMap<>();

    /** The settings table, object name to endpoints joined with ':'; every registry.properties on the class path adds to it. */
    public static Properties table() {
        Properties table = new Properties();
        try {
            Enumeration<URL> urls = TableServer.class.getClassLoader().getResources("registry.properties");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    table.load(in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return table;
    }

    /** The endpoints the table gives an object name (none for an unknown name). */
    public static List<Endpoint> endpoints(Properties table, String name) {
        List<Endpoint> endpoints = new ArrayList<>();
        for (String endpoint : table.getProperty(name, "").split(":")) {
            if (!endpoint.trim().isEmpty()) {
                endpoints.add(Endpoint.parseString(endpoint.trim()));
            }
        }
        return endpoints;
    }

    /** Adds an object: its full name, the @Servant interface it is called through, and the implementation. */
    public TableServer serve(String name, Class<?> api, Object impl) {
        ServantHomeSkeleton skeleton = new ServantHomeSkeleton(name, impl, api, null, null, -1);
        skeleton.setAppContext(this);
        skeletons.put(name, skeleton);
        return this;
    }

    /** Writes a Tars config for app.server (paths under /tmp/tars) and starts the server; exits if a port is taken. */
    public void start(String app, String server) throws IOException {
        Path dir = Paths.get("/tmp/tars", app + "." + server);
        Files.createDirectories(dir);
        Path conf = dir.resolve(server + ".conf");
        String local = endpoints(table(), skeletons.keySet().iterator().next()).get(0).toString();
        Files.write(conf, String.format("<tars>\n<application>\n<server>\napp=%s\nserver=%s\nlocalip=127.0.0.1\nlocal=%s\n"
                + "basepath=%s\ndatapath=%s/data\nlogpath=%s/logs\nloglevel=INFO\n</server>\n</application>\n</tars>\n",
                app, server, local, dir, dir, dir).getBytes());
        System.setProperty("config", conf.toString());
        Server.getInstance().startUp(this);
    }

    @Override
    public void init() {
        Properties table = table();
        try {
            for (ServantHomeSkeleton skeleton : skeletons.values()) {
                AnalystManager.getInstance().registry(name(), skeleton.getApiClass(), skeleton.name());
                for (Endpoint endpoint : endpoints(table, skeleton.name())) {
                    ServantAdapterConfig config = new ServantAdapterConfig().setEndpoint(endpoint).setServant(skeleton.name())
                            .setProtocol("tars").setThreads(4).setQueueCap(1024).setQueueTimeout(10000).setMaxConns(1024);
                    // requests read their adapter's settings here, and the server's connection limit sums them
                    ConfigurationManager.getInstance().getServerConfig().getServantAdapterConfMap().put(skeleton.name(), config);
                    new ServantAdapter(config).bind(skeleton);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public void stop() {
    }

    @Override
    public ServantHomeSkeleton getCapHomeSkeleton(String name) {
        return skeletons.get(name);
    }

    @Override
    public List<Filter> getFilters(FilterKind kind) {
        return new ArrayList<>();
    }

    @Override
    public void addFilter(FilterKind kind, Filter filter) {
    }
}
