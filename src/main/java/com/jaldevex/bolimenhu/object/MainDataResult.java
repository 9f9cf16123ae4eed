/*
 * Caches the JSON for the app's main pages in one eager singleton. With a network connection, each
 * getter returns whatever the matching setter last stored, which is null until it is set. Without
 * a connection, the getter reloads that page's JSON from the "main_data" preferences store under a
 * page-specific key and keeps it in the field. All seven getters follow this pattern and differ
 * only in field and key. The preferences helper is created lazily by whichever offline getter runs
 * first.
 */
package com.jaldevex.bolimenhu.object;

import android.content.Context;

import com.jaldevex.bolimenhu.utilty.RYUtility;
import com.jaldevex.bolimenhu.utilty.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能页面所有数据缓存类
 */

public class MainDataResult {
    private static final MainDataResult dataResult = new MainDataResult();
    private JSONObject homeData;
    private JSONObject newsData;
    private JSONObject productData;
    private JSONObject styleData;
    private JSONObject contactUsData;
    private JSONObject aboutData;
    private JSONObject moreData;

    private MainDataResult() {
    }

    public synchronized static MainDataResult getResult() {
        return dataResult;
    }

    /**
     * This helper is created with the Context of the first offline call and then reused, so
     * Contexts passed in later are not used to reach storage.
     */
    private SharedPreferencesUtil sharedPreferences;//缓存数据

    public JSONObject getAboutData(Context context) {
        // The online branch never reads storage, so data that was never set returns null even if a
        // stored copy exists.
        if (RYUtility.getNetState(context)) {
            return aboutData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                // If the stored string is not valid JSON, the exception is only printed and the
                // previous field value is returned unchanged, which may be null.
                aboutData = new JSONObject(sharedPreferences.getStringValue("AboutData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return aboutData;
        }
    }

    public JSONObject getContactUsData(Context context) {
        if (RYUtility.getNetState(context)) {
            return contactUsData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                contactUsData = new JSONObject(sharedPreferences.getStringValue("ContactUsData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return contactUsData;
        }
    }

    public JSONObject getHomeData(Context context) {
        if (RYUtility.getNetState(context)) {
            return homeData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                // While offline, the home JSON is rebuilt from storage on every call rather than
                // once, and the field is replaced each time.
                homeData = new JSONObject(sharedPreferences.getStringValue("HomeData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return homeData;
        }
    }

    public JSONObject getMoreData(Context context) {
        if (RYUtility.getNetState(context)) {
            return moreData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                moreData = new JSONObject(sharedPreferences.getStringValue("MoreData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return moreData;
        }
    }

    public JSONObject getNewsData(Context context) {
        if (RYUtility.getNetState(context)) {
            return newsData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                // An offline read overwrites this field from storage, which also replaces any data
                // a setter stored earlier.
                newsData = new JSONObject(sharedPreferences.getStringValue("NewsData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return newsData;
        }
    }

    public JSONObject getProductData(Context context) {
        if (RYUtility.getNetState(context)) {
            return productData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                // Keys are case-sensitive and must match what is in the store; here the key is
                // "ProductData".
                productData = new JSONObject(sharedPreferences.getStringValue("ProductData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return productData;
        }
    }

    public JSONObject getStyleData(Context context) {
        if (RYUtility.getNetState(context)) {
            return styleData;
        } else {
            try {
                if (sharedPreferences == null) {
                    sharedPreferences = new SharedPreferencesUtil(context, "main_data");
                }
                styleData = new JSONObject(sharedPreferences.getStringValue("StyleData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return styleData;
        }
    }

    /**
     * The setters write only the in-memory field; none of them saves to the "main_data" store that
     * the offline getters read.
     */
    public void setAboutData(JSONObject aboutData) {
        this.aboutData = aboutData;
    }

    public void setContactUsData(JSONObject contactUsData) {
        this.contactUsData = contactUsData;
    }

    public void setHomeData(JSONObject homeData) {
        this.homeData = homeData;
    }

    public void setMoreData(JSONObject moreData) {
        this.moreData = moreData;
    }

    public void setNewsData(JSONObject newsData) {
        this.newsData = newsData;
    }

    public void setProductData(JSONObject productData) {
        this.productData = productData;
    }

    /**
     * Passing null clears the cached style data, so a later online getStyleData call returns null.
     */
    public void setStyleData(JSONObject styleData) {
        this.styleData = styleData;
    }

}
