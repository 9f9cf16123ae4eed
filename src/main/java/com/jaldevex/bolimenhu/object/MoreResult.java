package com.jaldevex.bolimenhu.object;

/**
 * 更多页Result
 *
 */
public class MoreResult {
    private String moreJson;
    /**
     * Keeps the getHomePageJson name but reads and writes moreJson.
     */
    public String getHomePageJson() {
        return moreJson;
    }

    public void setHomePageJson(String json) {
        this.moreJson = json;
    }

}
