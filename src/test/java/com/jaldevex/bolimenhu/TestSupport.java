/*
 * Helpers shared by the tests. startServer brings up StandInServer at the base address in the
 * app's resources, so app code reaches it unchanged. texts collects visible texts by id. waitFor
 * pumps the paused main looper while background work finishes.
 */
package com.jaldevex.bolimenhu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** What the tests share: the stand-in server at the app's own address, and waiting for the app's work. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server, fresh, at the address the app's settings name. */
	public static StandInServer startServer() {
		// Each call starts a new server, so callers stop the previous one first.
		return StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.COMMON_API));
	}

	/** The shown texts of the views with this id under v, in order. */
	public static List<String> texts(View v, int id) {
		List<String> out = new ArrayList<String>();
		// isShown is false if the view or any ancestor is hidden. The cast assumes every view
		// carrying this id is a TextView.
		if (v.getId() == id && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		// Depth-first, so a parent's text comes before its children's, and siblings follow child
		// order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}

	/** Runs the main looper until the condition holds, 10 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check, so the condition sees work posted since the last pass. The
			// timeout is tested only after a failed check, so a last check still runs at the
			// deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				Assert.fail("timed out waiting for " + what);
			}
			try {
				// Sleeping gives worker threads time to post results. The main looper only
				// advances when idled here.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption becomes a test failure.
				throw new AssertionError(e);
			}
		}
	}
}
