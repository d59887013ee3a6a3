/*
 * Builds Elasticsearch index analysis settings in one static JSON object shared by all callers,
 * with the shape {"analysis":{"analyzer":{...},"filter":{...}}}. Both add methods call the
 * supplied function with a fresh descriptor, validate what it returns, and write entries keyed by
 * analyzer or filter name, so a repeated name overwrites the earlier entry. getSettings converts
 * the accumulated state into a Spring Data Document, so add calls must come first. main shows a
 * comma pattern analyzer plus two pinyin analyzers with their filters.
 */
package com.velsaro.canal.core.es.analysis;

import cn.velsaro.tool.core.util.StrUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.springframework.data.elasticsearch.core.document.Document;

/**
 * Analyzer 分析器
 **/
public final class Analyzer {


    // simple baseAnalyses
    private static JSONObject data = JSON.parseObject("{\"analysis\":{\"analyzer\":{}}}", JSONObject.class);

    /**
     * Registers my_comma_analyzer and then two pinyin analyzers that share the my_pinyin and
     * specialCharactersFilter filters, and prints the result.
     */
    public static void main(String[] args) {

        Analyzer.addSimpleAnalyzer(simpleAnalyzer -> {
            List<CustomerAnalyzer.SimpleAnalyzer> simpleAnalyzers = new ArrayList<>();
            // The function fills and returns the fresh descriptor it was given rather than
            // creating its own.
            simpleAnalyzer.setAnalyzerName("my_comma_analyzer");
            simpleAnalyzer.setPattern(",");
            simpleAnalyzers.add(simpleAnalyzer);
            return simpleAnalyzers;
        });


        Analyzer.addPinyinAnalyze(pinYinAnalyzer -> {
            List<CustomerAnalyzer.PinYinAnalyze> pinYinAnalyzes = new ArrayList<>();
            CustomerAnalyzer.PinYinAnalyze pinYinAnalyze1 = new CustomerAnalyzer.PinYinAnalyze();
            pinYinAnalyze1.setAnalyzerName("ik_smart_pinyin");
            pinYinAnalyze1.setTokenizer("ik_smart");
            pinYinAnalyze1.setFilterNames(Arrays.asList("my_pinyin", "specialCharactersFilter"));
            pinYinAnalyzes.add(pinYinAnalyze1);
            CustomerAnalyzer.PinYinAnalyze pinYinAnalyze2 = new CustomerAnalyzer.PinYinAnalyze();
            pinYinAnalyze2.setAnalyzerName("ik_max_word_pinyin");
            pinYinAnalyze2.setTokenizer("ik_max_word");
            pinYinAnalyze2.setFilterNames(Arrays.asList("my_pinyin", "specialCharactersFilter"));
            pinYinAnalyzes.add(pinYinAnalyze2);
            pinYinAnalyzer.setPinYinAnalyzes(pinYinAnalyzes);

            CustomerAnalyzer.CustomerFilter customerFilter = new CustomerAnalyzer.CustomerFilter();
            customerFilter.setFilterName("specialCharactersFilter");
            JSONObject jsonObject = new JSONObject();
            // Java regex punctuation class; with an empty replacement, pattern_replace strips
            // punctuation from tokens.
            jsonObject.put("pattern", "\\p{Punct}");
            jsonObject.put("type", "pattern_replace");
            jsonObject.put("replacement", "");
            customerFilter.setFilter(jsonObject);
            pinYinAnalyzer.setCustomerFilter(Arrays.asList(customerFilter));

            CustomerAnalyzer.PinYinFilter pinYinFilter = new CustomerAnalyzer.PinYinFilter();
            pinYinFilter.setFilterName("my_pinyin");
            pinYinAnalyzer.setPinYinFilter(pinYinFilter);
            return pinYinAnalyzer;
        });

        // Prints settings with three analyzers (my_comma_analyzer, ik_smart_pinyin,
        // ik_max_word_pinyin) and two filters.
        System.out.println(Analyzer.getSettings());

    }

    /**
     * The Document is parsed from serialized text, so later add calls do not change one already
     * returned.
     */
    public static Document getSettings() {
        return Document.parse(data.toJSONString());
    }


    /**
     * Throws if the function returns null or an empty list. Each analyzer becomes
     * {"type":"pattern","pattern":p} under its name; for example, my_comma_analyzer with pattern
     * "," maps to {"type":"pattern","pattern":","}. Validation runs per element, so entries before
     * an invalid one have already been written when the exception is thrown.
     */
    public static void addSimpleAnalyzer(Function<CustomerAnalyzer.SimpleAnalyzer, List<CustomerAnalyzer.SimpleAnalyzer>> function) {
        List<CustomerAnalyzer.SimpleAnalyzer> simpleAnalyzers = function.apply(new CustomerAnalyzer.SimpleAnalyzer());
        if (null == simpleAnalyzers || simpleAnalyzers.size() == 0)
            throw new RuntimeException("分词器对象不能为空");
        simpleAnalyzers.forEach(simpleAnalyzer -> {
            if (StrUtil.isBlank(simpleAnalyzer.getAnalyzerName()) || StrUtil.isBlank(simpleAnalyzer.getPattern()))
                throw new RuntimeException("analyzerName and pattern is not null");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "pattern");
            jsonObject.put("pattern", simpleAnalyzer.getPattern());
            data.getJSONObject("analysis").getJSONObject("analyzer").put(simpleAnalyzer.getAnalyzerName(), jsonObject);
        });
    }

    /**
     * Each analyzer becomes {"tokenizer":t,"filter":[names]} under its name; for example,
     * ik_smart_pinyin maps to tokenizer ik_smart with filters my_pinyin and
     * specialCharactersFilter.
     */
    public static void addPinyinAnalyze(Function<CustomerAnalyzer.PinYinAnalyzer, CustomerAnalyzer.PinYinAnalyzer> function) {
        CustomerAnalyzer.PinYinAnalyzer pinYinAnalyzer = function.apply(new CustomerAnalyzer.PinYinAnalyzer());
        if (null == pinYinAnalyzer)
            throw new RuntimeException("分词器对象不能为空");
        pinYinAnalyzer.getPinYinAnalyzes().forEach(pinYinAnalyze -> {
            if (StrUtil.isBlank(pinYinAnalyze.getAnalyzerName()) || null == pinYinAnalyze.getFilterNames() || pinYinAnalyze.getFilterNames().size() == 0)
                throw new RuntimeException("analyzerName and filterNames is not null");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tokenizer", pinYinAnalyze.getTokenizer());
            jsonObject.put("filter", pinYinAnalyze.getFilterNames());
            data.getJSONObject("analysis").getJSONObject("analyzer").put(pinYinAnalyze.getAnalyzerName(), jsonObject);
        });
        // The pinyin filter's properties are serialized to JSON and its filterName is removed;
        // what remains becomes that filter's definition, stored under the name.
        JSONObject pinyinFilter = JSON.parseObject(JSON.toJSONString(pinYinAnalyzer.getPinYinFilter()));
        pinyinFilter.remove("filterName");

        JSONObject filter = new JSONObject();
        filter.put(pinYinAnalyzer.getPinYinFilter().getFilterName(), pinyinFilter);
        // Custom filter JSON is stored unchanged under each filter name.
        pinYinAnalyzer.getCustomerFilter().forEach(customerFilter -> filter.put(customerFilter.getFilterName(), customerFilter.getFilter()));
        // Replaces the whole filter object, so a second call discards the filters registered by
        // the first.
        data.getJSONObject("analysis").put("filter", filter);
    }

    private Analyzer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
