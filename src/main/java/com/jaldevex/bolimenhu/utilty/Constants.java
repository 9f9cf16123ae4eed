/*
 * Gathers fixed string values as public constants, so every class reads the same value; the class
 * holds no state.
 */
package com.jaldevex.bolimenhu.utilty;

/**
 * The app's fixed keys.
 */
public class Constants {

	/** 商户ID */
	public static final String INDUSTRY_ID = "1001";

	public static final String WECHAT_APPID = "wx0000000000000000";

	public static final String MAP_KEY = "YOUR_MAP_KEY";

	/** 视频文件列表的地址，视频ID接在后面 */
	public static final String VIDEO_FILES_API = "http://127.0.0.1:18765/v2/videos/files.json";

	/** 视频播放页的地址，视频ID接在后面 */
	public static final String VIDEO_PAGE_API = "http://127.0.0.1:18765/youku/youku.php?url=";
}
