/*
 * Holds one home-page JSON string through a plain getter and setter.
 */
package com.jaldevex.bolimenhu.object;

/**
 * 首页Result
 *
 */
public class HomePageResult {
    private String homePageJson;
    public String getHomePageJson() {
        return homePageJson;
    }

    public void setHomePageJson(String json) {
        this.homePageJson = json;
    }
}
