/*
 * The start, not a test: runs the app under Robolectric, its host, as Android would start it. It brings
 * up the stand-in server, launches the launcher activity from the MAIN/LAUNCHER intent, lets the splash
 * run (and the first-use guide, turned to its last page and closed with its button), and prints what the
 * main screen then shows: the menu's labels and the home list's titles. It asserts nothing.
 * Run: mvn -B -Pstart test   (only the "start" profile compiles this file; `mvn -B test` leaves it out).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.TestSupport;
import com.jaldevex.bolimenhu.main.FristLogoPageActivity;
import com.jaldevex.bolimenhu.main.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = TestSupport.startServer();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Activity screen = open(launch);
			while (!(screen instanceof MainActivity)) {
				if (screen instanceof FristLogoPageActivity) {
					ViewPager pager = (ViewPager) screen.findViewById(R.id.logo_adview);
					System.out.println("引导页: " + pager.getAdapter().getCount() + " 页");
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					screen.findViewById(R.id.btn_fristlogo_lastpage).performClick();
				}
				Activity from = screen;
				TestSupport.waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
				screen = open(shadowOf(from).getNextStartedActivity());
			}
			Activity main = screen;
			TestSupport.waitFor("the home list", () -> {
				ListView list = (ListView) main.findViewById(R.id.lv_home);
				return list != null && list.getAdapter() != null && list.getChildCount() > 0;
			});
			View root = main.getWindow().getDecorView();
			System.out.println("菜单: " + TestSupport.texts(root, R.id.tv_slidmenu_item));
			List<String> rows = new ArrayList<String>();
			ListView list = (ListView) main.findViewById(R.id.lv_home);
			for (int i = 0; i < list.getChildCount(); i++) {
				rows.addAll(TestSupport.texts(list.getChildAt(i), R.id.tv_home_listview_item_right));
				rows.addAll(TestSupport.texts(list.getChildAt(i), R.id.tv_home_listview_item_left));
			}
			System.out.println("首页列表: " + rows);
		} finally {
			server.stop();
		}
	}

	/** Opens the screen the intent names, as the system would, and lets its first messages run. */
	private static Activity open(Intent intent) throws Exception {
		System.out.println("打开: " + intent.getComponent().getShortClassName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

}
