/*
 * Generates and stores special-pattern numbers in a given range. generate splits [start, end) into
 * 500-number chunks and hands each chunk to a Task on a fresh 10-thread pool. Each Task loads the
 * numbers already stored in its chunk and tests the rest with match against the shared
 * RandomCodeUtil patterns. For every new match it saves two records, one group and one personal.
 */
package com.bm.gateway.testController;

import com.bm.common.BaseController;
import com.bm.common.util.RandomCodeUtil;
import com.bm.gateway.entity.BeautyNumber;
import com.bm.gateway.entity.BeautyNumberRepository;
import com.bm.gateway.entity.BeautyNumberType;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces = "application/json;charset=UTF-8", value = "test/beautyNumber")
@Api(tags = "靓号相关")
public class BeautyNumberController extends BaseController{
    @Resource
    BeautyNumberRepository beautyNumberRepository;

    /**
     * Tests the decimal form of the number; matches() needs a whole-string match, and the first
     * pattern that fits returns true.
     */
    private boolean match(int number) {
        String beautyNumber = String.valueOf(number);
        for (Pattern pattern : RandomCodeUtil.patterns) {
            if(pattern.matcher(beautyNumber).matches()) {
                return true;
            }
        }
        return false;
    }

    private class Task implements Runnable {
        private int start;
        private int end;

        public Task(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            List<BeautyNumber> exists = new ArrayList<>();
            long from = start;
            // Splits the lookup so that no query crosses a power of ten: numbers are compared as
            // strings, and strings of equal length order the same as their values. For start 95
            // and end 105 it queries "95" to "99", then "100" to "105".
            while (from < end) {
                long bound = 10;
                while (bound <= from) {
                    bound *= 10;
                }
                long to = Math.min(bound - 1, end);
                exists.addAll(beautyNumberRepository.findAllByNumberBetween(String.valueOf(from), String.valueOf(to)));
                from = to + 1;
            }
            int result = 0;
            List<String> existsBeautyNumber = exists.stream().map(BeautyNumber::getNumber).collect(Collectors.toList());
            Set<BeautyNumber> save = new LinkedHashSet<>();
            for (int i = start; i < end; i++) {
                // A number with any stored record, of either type, is skipped, so a rerun over the
                // same range adds nothing new.
                if(existsBeautyNumber.contains(String.valueOf(i))) {
                    continue;
                }
                if(match(i)) {
                    //组号
                    BeautyNumber beautyNumber1 = BeautyNumber.getDefaultInstance(String.valueOf(i), BeautyNumberType.GROUP);
                    save.add(beautyNumber1);
                    //个人靓号
                    BeautyNumber beautyNumber2 = BeautyNumber.getDefaultInstance(String.valueOf(i), BeautyNumberType.PERSONAL);
                    save.add(beautyNumber2);
                }
            }
            if(!save.isEmpty()) {
                beautyNumberRepository.saveAll(save);
                result += save.size();
            }
            printResult(result);
        }

        /**
         * Prints a line of the form "start至end共有N个靓号", where N is the number of records this task
         * saved, two per matched number.
         */
        private synchronized void printResult(int result) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(start).append("至").append(end).append("共有").append(result).append("个靓号");
            System.out.println(stringBuffer.toString());
        }
    }

    @ApiOperation("生成靓号")
    @PostMapping("generate")
    public String generate(@RequestParam(name = "start") int start, @RequestParam(name = "end") int end) {
        // Rejects negative starts and empty or reversed ranges before any thread pool is created.
        if(start < 0 || start >= end) {
            return resultFail();
        }


        ExecutorService executorService = Executors.newFixedThreadPool(10);
        int max = 0;
        int step = 500;

        // For start 0 and end 1200 this submits [0, 500), [500, 1000) and [1000, 1200).
        while (start < end) {
            max = (start + step) > end ? end : start + step;
            executorService.submit(new Task(start, max));
            start = max;
        }
        // shutdown lets queued tasks finish but does not wait for them, so "success" is returned
        // before generation completes.
        executorService.shutdown();

        return resultOK("success");
    }
}
