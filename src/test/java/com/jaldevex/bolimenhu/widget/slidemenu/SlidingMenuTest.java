/*
 * Robolectric tests that build a SlidingMenu over an adapter holding one group (group 1) of three
 * items, with ids 0 to 2 and bodies "item0" to "item2". The adapter records each trigger and each
 * message it receives in the calls list, as strings such as "trigger 1/2". Each test shows the
 * menu or reads its state, drives it by group and id or by tapping an item's view, then checks the
 * recorded strings and whether the menu is still shown.
 */
package com.jaldevex.bolimenhu.widget.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test.
	 */
	private final List<String> calls = new ArrayList<String>();
	private SlidingMenu menu;

	@Before
	public void setUp() {
		menu = new SlidingMenu(RuntimeEnvironment.getApplication());
		menu.setAdapter(new MenuAdapter(menu) {
			{
				setGroup(1, "");
				for (int i = 0; i < 3; i++) {
					SlidingMenuItem item = new SlidingMenuItem();
					item.id = i;
					item.body = "item" + i;
					setItem(1, item);
				}
			}

			@Override
			public View getGroupView(int group, ViewGroup parent) {
				return new View(parent.getContext());
			}

			@Override
			public View getItemView(SlidingMenuItem item, ViewGroup parent) {
				TextView view = new TextView(parent.getContext());
				// The tag is the item's body, such as "item1", which is how the tap test finds
				// this view with findViewWithTag.
				view.setTag(item.body);
				return view;
			}

			@Override
			public boolean onItemTrigger(SlidingMenuItem item) {
				calls.add("trigger " + item.group + "/" + item.id);
				return false;
			}

			@Override
			public void sendMessage(SlidingMenuItem item, Intent message) {
				calls.add("message " + item.group + "/" + item.id + " " + message.getStringExtra("k"));
			}
		});
	}

	@Test
	public void triggerAndMessageReachTheirItem() {
		menu.showMenu();
		menu.triggerItem(1, 2);
		assertFalse(menu.isMenuShown());
		menu.sendMessageItem(1, 1, new Intent().putExtra("k", "v"));
		assertEquals(Arrays.asList("trigger 1/2", "message 1/1 v"), calls);
	}

	@Test
	public void tappingAnItemTriggersItAndHidesTheMenu() {
		menu.showMenu();
		menu.findViewWithTag("item1").performClick();
		assertEquals(Arrays.asList("trigger 1/1"), calls);
		assertFalse(menu.isMenuShown());
	}

	@Test
	public void jumpFieldsStartWithNothingPending() {
		assertEquals(-1, menu.getMappingId());
		assertEquals(-2, menu.getMapping_detailID());
	}
}
