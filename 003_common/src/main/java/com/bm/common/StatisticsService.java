/*
 * Reports statistics events to the remote statistics servant without blocking the caller. Each
 * public method submits a task to a shared pool of five threads. That task builds a StatisticsReq
 * and hands it to the private addEvent, which looks up the proxy through TarsUtil and sends the
 * request with async_statistics. The response, exception and expiry callbacks are empty, so
 * callers get no result and do not see whether the send failed.
 */
package com.bm.common;

import com.bm.common.servant.ServantNames;
import com.bm.common.servant.entity.Statistics;
import com.bm.common.servant.prx.StatisticsServicePrx;
import com.bm.common.servant.prx.StatisticsServicePrxCallback;
import com.bm.common.util.TarsUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsService {
    private static final Logger log = LoggerFactory.getLogger(StatisticsService.class);

    /**
     * At most five tasks run at once. The fixed pool queues further submissions until a thread is
     * free.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    public static void addEvent(String identifier, Statistics.EVENT event, int count) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Statistics.StatisticsReq req = Statistics.StatisticsReq.newBuilder()
                    .setIdentifier(identifier)
                    .setEvent(event)
                    .setCount(count)
                    .build();
                StatisticsService.addEvent(req);
            }
        };
        executorService.execute(runnable);
    }

    public static void addEvent(String identifier, Statistics.EVENT event) {
        // This convenience overload records one occurrence, count 1.
        addEvent(identifier, event, 1);
    }

    /**
     * An API event is keyed by path through customKey and has an empty identifier. The time
     * argument travels in the count field.
     */
    public static void addApiEvent(String path, int time) {
        Runnable runnable = () -> {
            Statistics.StatisticsReq req = Statistics.StatisticsReq.newBuilder()
                    .setIdentifier("")
                    .setCustomKey(path)
                    .setEvent(Statistics.EVENT.API)
                    .setCount(time)
                    .build();
            StatisticsService.addEvent(req);
        };
        executorService.execute(runnable);
    }

    private static void addEvent (Statistics.StatisticsReq req) {
        // The proxy is looked up again for every request and is not kept in a field.
        StatisticsServicePrx statisticsServicePrx = TarsUtil.getPrx(StatisticsServicePrx.class, ServantNames.STATISTICS_SERVICE);
        statisticsServicePrx.async_statistics(new StatisticsServicePrxCallback() {
            @Override
            public void callback_exception(Throwable throwable) {
            }

            @Override
            public void callback_expired() {
            }

            @Override
            public void callback_statistics(Statistics.StatisticsRsp statisticsRsp) {
            }
        }, req);
    }
}
