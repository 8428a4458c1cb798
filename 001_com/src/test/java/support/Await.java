package support;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Polls for what a program does a moment after it answers (queued work, log lines).
 */
public final class Await {

    private Await() {
    }

    /** Calls call every 200 ms until until accepts its answer or 15 s have passed, and gives the last answer. */
    public static <T> T await(Callable<T> call, Predicate<T> until) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        T value = call.call();
        while (!until.test(value) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            value = call.call();
        }
        return value;
    }
}
