/*
 * Checks text against forbidden words held in the Redis set FORBIDDEN_WORD, filling that set from
 * the repository when the key is absent. Matching is plain substring containment. The two
 * hasForbiddenWord variants stop at the first hit, while wordsCheck collects every word found.
 */
package com.bm.gateway.service;

import com.bm.common.util.RedisUtil;
import com.bm.common.util.StringUtil;
import com.bm.gateway.entity.ForbiddenWord;
import com.bm.gateway.entity.ForbiddenWordRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ForbiddenWordService {
    private static final Logger log = LoggerFactory.getLogger(ForbiddenWordService.class);

    @Resource
    ForbiddenWordRepository forbiddenWordRepository;

    private static final String FORBIDDEN_WORD="FORBIDDEN_WORD";

    private List<String> getForbiddenWord(){

        // Once the key exists, the repository is not read again, so database changes appear only
        // after the Redis set is cleared.
        if(RedisUtil.exists(FORBIDDEN_WORD)){
            return new ArrayList<>(RedisUtil.getSet(FORBIDDEN_WORD));
        }

        // Words are added to Redis one by one. If the repository is empty, no key is created and
        // every call queries the database again.
        List<ForbiddenWord> forbiddenWordList = forbiddenWordRepository.findAll();
        List<String> forbiddenWords = new LinkedList<>();
        forbiddenWordList.forEach(forbiddenWord -> {
            RedisUtil.addToSet(FORBIDDEN_WORD,forbiddenWord.getWord());
            forbiddenWords.add(forbiddenWord.getWord());
        });
        return  forbiddenWords;
    }

    public boolean hasForbiddenWord(Iterable<String> contentList) {
        List<String> forbiddenWords = getForbiddenWord();
        for (String content : contentList) {
            // Entries that are blank after trimming are skipped.
            if(StringUtil.get(content).trim().isEmpty()){
                continue;
            }
            for (String forbiddenWord : forbiddenWords) {
                // Substring match, so the word "ab" also matches "cabin".
                if(content.contains(forbiddenWord)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check as the Iterable overload over varargs, but it also logs the first word found.
     */
    public boolean hasForbiddenWord(String... content) {
        List<String> forbiddenWords = getForbiddenWord();

        for (String str : content) {


            if(!StringUtil.get(str).trim().isEmpty()){
                for (String forbiddenWord : forbiddenWords) {
                    if(str.contains(forbiddenWord)){
                        log.info("包含敏感词:{}",forbiddenWord);
                        return  true;
                    }
                }
            }
        }

        return false;
    }


    public List<String> wordsCheck(String content) {
        List<String> result = new LinkedList<>();
        List<String> forbiddenWords = getForbiddenWord();
        // Blank content returns an empty list. Otherwise every forbidden word contained in the
        // content is returned, in the order of the word list.
        if(StringUtil.get(content).trim().isEmpty()){
            return result;
        }
        for (String forbiddenWord : forbiddenWords) {
            if(content.contains(forbiddenWord)){
                log.info("包含敏感词:{}",forbiddenWord);
                result.add(forbiddenWord);
            }
        }
        return result;
    }

}
