/*
 * Holds one search keyword as a private String, reached only through its getter and setter.
 */
package com.belvalin.xyzp.bean;

/**
 * 存放在搜索历史的bean
 *
 */
public class SearchHistory {
    public String getKeywordString() {
        return keywordString;
    }

    public void setKeywordString(String keywordString) {
        this.keywordString = keywordString;
    }

    private String keywordString;
}
