package com.jaldevex.bolimenhu.main;

import static com.jaldevex.bolimenhu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.main.item.ContactUsActivity;
import com.jaldevex.bolimenhu.main.item.SearchResultActivity;
import com.jaldevex.bolimenhu.object.LoginState;
import com.jaldevex.bolimenhu.utilty.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The main screen: menu from getComIndex, cached data, theme, auto-login, menu buttons, version check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	StandInServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		LoginState.getLoginInstance().setLoginState(false);
	}

	/** The shown texts of the views with this id under v, in order. */
	static List<String> texts(View v, int id) {
		List<String> out = new ArrayList<String>();
		if (v.getId() == id && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}

	/** Opens the main screen and waits for the server's menu and the home list. */
	static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the menu from getComIndex", () -> texts(a.getWindow().getDecorView(), R.id.tv_slidmenu_item).contains("产品中心"));
		waitFor("the home list", () -> ((ListView) a.findViewById(R.id.lv_home)).getAdapter() != null);
		return a;
	}

	@Test
	public void menuComesFromTheServerIsKeptThemeIsSetOnceAndSavedLoginSignsIn() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_data", 0).edit()
				.putString("userName", "13800000000").putString("userPassWord", "123456").commit();
		MainActivity a = launch();
		assertEquals(Arrays.asList("首页", "产品中心", "新闻资讯", "关于我们", "更多"),
				texts(a.getWindow().getDecorView(), R.id.tv_slidmenu_item));
		assertEquals("产品中心", new JSONObject(a.getSharedPreferences("main_data", 0).getString("ProductData", "")).getString("title"));
		File theme = BitmapUtil.getBitmapFile(a, "style", "stylebg");
		assertTrue(theme.exists());
		View menu = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(menu.getBackground() instanceof BitmapDrawable);
		waitFor("signed in", () -> LoginState.getLoginInstance().isLoginState());
		assertEquals("10001", LoginState.getLoginInstance().getUserId());

		theme.delete(); // the same address again: not fetched again
		launch();
		assertFalse(theme.exists());
	}

	@Test
	public void menuButtonsOpenContactUsCountedAndSearch() {
		MainActivity a = launch();
		a.findViewById(R.id.btn_sidemenu_title_contact_us).performClick();
		assertEquals(ContactUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor("the contact count", () -> server.calls("flowcount").stream()
				.anyMatch(c -> "6".equals(c.optString("TitleId")) && "4".equals(c.optString("ParentId"))));
		a.findViewById(R.id.btn_sidemenu_title_search).performClick();
		assertEquals(SearchResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionIsOfferedAndADownloadThatIsNoSignedAppIsRefused() {
		server.latestVersion = "2.0.0";
		launch();
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(android.os.Environment.getExternalStoragePublicDirectory(
				android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk").exists());
	}
}
