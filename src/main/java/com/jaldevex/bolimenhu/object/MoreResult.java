/*
 * Holds the more-page JSON string, which is null until setMoreJson is called.
 */
package com.jaldevex.bolimenhu.object;

/**
 * 更多页Result
 *
 */
public class MoreResult {
    private String moreJson;
    public String getMoreJson() {
        return moreJson;
    }

    public void setMoreJson(String json) {
        this.moreJson = json;
    }

}
