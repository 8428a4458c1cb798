package stubs.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for MongoDB (the group chat service's store): mongo-java-server keeping everything in memory,
 * on 127.0.0.1 and the port given as the first argument (27018 by default).
 */
public class MongoMain {

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27018;
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", port);
    }
}
