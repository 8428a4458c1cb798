package support;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the programs (and the stand-ins of stubs/) the way the README does, each in its own JVM
 * on the test classpath, once per test run; they stop when the test JVM exits.
 */
public final class Programs {

    private static final Map<String, Process> RUNNING = new ConcurrentHashMap<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> RUNNING.values().forEach(Process::destroy)));
    }

    private Programs() {
    }

    /**
     * Starts mainClass with the JVM options and arguments given, unless a program of that name
     * already runs, and waits until every port answers.
     */
    public static synchronized void start(String name, String mainClass, List<String> jvmOptions, List<String> args, int... ports) {
        if (RUNNING.containsKey(name)) {
            return;
        }
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Xmx384m", "-cp", System.getProperty("java.class.path")));
        command.addAll(jvmOptions);
        command.add(mainClass);
        command.addAll(args);
        File log = new File("target/programs/" + name + ".log");
        log.getParentFile().mkdirs();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            RUNNING.put(name, process);
            long deadline = System.currentTimeMillis() + 180_000;
            for (int port : ports) {
                while (!open(port)) {
                    if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException(name + " did not start, see " + log.getAbsolutePath());
                    }
                    Thread.sleep(250);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(name + " did not start", e);
        }
    }

    /**
     * Starts one of this module's Spring Boot programs: its settings file src/main/resources/NAME.properties
     * and its Tars config conf/NAME.conf, with -Denv=local.
     */
    public static void startProgram(String name, String mainClass, int... ports) {
        start(name, mainClass,
                Arrays.asList("-Dconfig=conf/" + name + ".conf", "-Denv=local"),
                Arrays.asList("--spring.config.name=" + name), ports);
    }

    private static boolean open(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
