/*
 * Checks the JSON that Analyzer's static settings hold after custom analyzers are registered. It
 * covers a simple pattern analyzer, a pinyin analyzer with its filters, and the checks that reject
 * empty or blank definitions. Each test reads the settings back through analysis(), so it sees
 * everything registered so far in the JVM.
 */
package com.velsaro.canal.core.es.analysis;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Analyzer's settings are static and shared by the whole JVM, so each test uses names of its own.
 */
class AnalyzerTest {

    /**
     * Serializes the current settings and keeps only the analysis object, whose analyzer and
     * filter maps are keyed by name.
     */
    static JSONObject analysis() {
        return JSON.parseObject(Analyzer.getSettings().toJson()).getJSONObject("analysis");
    }

    @Test
    void addSimpleAnalyzerWritesAPatternAnalyzer() {
        // The callback fills the analyzer it is handed and returns the list to register; each name
        // becomes a key under analysis.analyzer.
        Analyzer.addSimpleAnalyzer(simpleAnalyzer -> {
            simpleAnalyzer.setAnalyzerName("test_comma");
            simpleAnalyzer.setPattern(",");
            return Collections.singletonList(simpleAnalyzer);
        });

        // A simple analyzer is written as type pattern plus its pattern and nothing else, so any
        // extra key fails this equality.
        assertEquals(JSON.parseObject("{\"type\":\"pattern\",\"pattern\":\",\"}"),
                analysis().getJSONObject("analyzer").getJSONObject("test_comma"));
    }

    @Test
    void addPinyinAnalyzeWritesTheAnalyzersAndFiltersKeyedByName() {
        // The four backslashes in the Java literal become two in the JSON text, which parse to the
        // regex \p{Punct}.
        JSONObject punctuation = JSON.parseObject("{\"type\":\"pattern_replace\",\"pattern\":\"\\\\p{Punct}\",\"replacement\":\"\"}");
        Analyzer.addPinyinAnalyze(pinYinAnalyzer -> {
            CustomerAnalyzer.PinYinAnalyze pinYinAnalyze = new CustomerAnalyzer.PinYinAnalyze();
            pinYinAnalyze.setAnalyzerName("test_pinyin");
            pinYinAnalyze.setFilterNames(Arrays.asList("test_py", "test_punct"));
            pinYinAnalyzer.setPinYinAnalyzes(Collections.singletonList(pinYinAnalyze));
            CustomerAnalyzer.PinYinFilter pinYinFilter = new CustomerAnalyzer.PinYinFilter();
            pinYinFilter.setFilterName("test_py");
            pinYinAnalyzer.setPinYinFilter(pinYinFilter);
            CustomerAnalyzer.CustomerFilter customerFilter = new CustomerAnalyzer.CustomerFilter();
            customerFilter.setFilterName("test_punct");
            customerFilter.setFilter(punctuation);
            pinYinAnalyzer.setCustomerFilter(Collections.singletonList(customerFilter));
            return pinYinAnalyzer;
        });

        JSONObject analysis = analysis();
        assertEquals(JSON.parseObject("{\"tokenizer\":\"ik_max_word\",\"filter\":[\"test_py\",\"test_punct\"]}"),
                analysis.getJSONObject("analyzer").getJSONObject("test_pinyin"));
        JSONObject pinyin = analysis.getJSONObject("filter").getJSONObject("test_py");
        assertEquals("pinyin", pinyin.getString("type"));
        // limit_first_letter_length is never set here, so the 16 comes from defaults outside this
        // test.
        assertEquals(16, pinyin.getIntValue("limit_first_letter_length"));
        // filterName serves only as the key and must not appear in the filter body.
        assertFalse(pinyin.containsKey("filterName"));
        // A customer filter's JSON is written unchanged under its own name.
        assertEquals(punctuation, analysis.getJSONObject("filter").getJSONObject("test_punct"));
    }

    @Test
    void addSimpleAnalyzerRejectsAnEmptyListAndABlankName() {
        // Both an empty list and a blank analyzer name must fail registration with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> Analyzer.addSimpleAnalyzer(simpleAnalyzer -> Collections.emptyList()));
        assertThrows(RuntimeException.class, () -> Analyzer.addSimpleAnalyzer(simpleAnalyzer -> {
            simpleAnalyzer.setAnalyzerName(" ");
            simpleAnalyzer.setPattern(",");
            return Collections.singletonList(simpleAnalyzer);
        }));
    }
}
