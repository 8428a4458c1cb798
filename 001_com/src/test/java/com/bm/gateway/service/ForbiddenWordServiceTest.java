/*
 * Tests ForbiddenWordService on its own against the local Redis, with its repository replaced by a
 * Mockito mock that returns two random words. The Redis set is deleted before each test, so the
 * service must read the mock first. It is deleted after each test as well.
 */
package com.bm.gateway.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.bm.common.util.RedisUtil;
import com.bm.gateway.entity.ForbiddenWord;
import com.bm.gateway.entity.ForbiddenWordRepository;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The forbidden-word rules: words come from the table once and then from the Redis set FORBIDDEN_WORD,
 * and match as case-sensitive substrings of non-blank content.
 */
class ForbiddenWordServiceTest {

    private final String word1 = "fw" + UUID.randomUUID().toString().substring(0, 8);
    private final String word2 = "fw" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * A new service per test, because JUnit creates a new instance of the class for each test
     * method.
     */
    private final ForbiddenWordService service = new ForbiddenWordService();

    @BeforeEach
    void setUp() {
        LettuceConnectionFactory factory = new LettuceConnectionFactory("127.0.0.1", 6379);
        factory.afterPropertiesSet();
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("stringRedisTemplate", new StringRedisTemplate(factory));
        RedisUtil.init(context);
        // With the set gone, the first check has to fall back to the repository.
        RedisUtil.delete("FORBIDDEN_WORD");
        // The mock is assigned straight to the service's field; no Spring context is involved.
        service.forbiddenWordRepository = mock(ForbiddenWordRepository.class);
        when(service.forbiddenWordRepository.findAll()).thenReturn(Arrays.asList(word(word1), word(word2)));
    }

    @AfterEach
    void tearDown() {
        // the running gateway loads the real table again on its next check
        RedisUtil.delete("FORBIDDEN_WORD");
    }

    private static ForbiddenWord word(String text) {
        ForbiddenWord forbiddenWord = new ForbiddenWord();
        forbiddenWord.setWord(text);
        return forbiddenWord;
    }

    @Test
    void wordsAreReadFromTheTableOnceAndEveryMatchIsReported() {
        // Both words come back, in the order word1 then word2, for content that holds them at
        // different places.
        assertEquals(Arrays.asList(word1, word2), service.wordsCheck("a" + word1 + "b" + word2 + "c"));
        assertTrue(service.hasForbiddenWord("x" + word2 + "y"));
        assertTrue(service.wordsCheck("clean text").isEmpty());
        // Three checks but one findAll: after the first load the words are read from Redis.
        verify(service.forbiddenWordRepository, times(1)).findAll();
    }

    @Test
    void onlyNonBlankContentWithTheExactWordMatches() {
        // Blank content is skipped, and the upper-cased word does not match, so matching is
        // case-sensitive.
        assertFalse(service.hasForbiddenWord("   ", "clean text", word1.toUpperCase()));
        // One matching item among several is enough.
        assertTrue(service.hasForbiddenWord("", "my " + word1));
        assertTrue(service.hasForbiddenWord(Arrays.asList(" ", word2 + "!")));
        // fw alone is only a prefix of the words, so it does not match.
        assertFalse(service.hasForbiddenWord(Arrays.asList(" ", "fw")));
        assertTrue(service.wordsCheck("  ").isEmpty());
    }
}
