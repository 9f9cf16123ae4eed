/*
 * Holds the slide menu's groups and items in insertion order, and asks the owning SlidingMenu to
 * rebuild after every change. setGroup and setItem fill two maps keyed by group number. The
 * package-private groups, items and findItem are what SlidingMenu reads when it builds and
 * triggers items. Subclasses supply the views and handle triggers and messages.
 */
package com.jaldevex.bolimenhu.widget.slidemenu;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 侧滑菜单的数据：按加入顺序排列的组（各有标题）和组内的菜单项。子类给出组和项的视图，
 * 并处理项的触发和发给项的消息。
 */
public abstract class MenuAdapter {

	private final SlidingMenu menu;
	private final LinkedHashMap<Integer, String> titles = new LinkedHashMap<Integer, String>();
	/**
	 * The key set of this map decides which groups are built and in what order. A group exists
	 * once setGroup or setItem has touched it, and titles then holds the same key.
	 */
	private final LinkedHashMap<Integer, List<SlidingMenuItem>> items = new LinkedHashMap<Integer, List<SlidingMenuItem>>();

	public MenuAdapter(SlidingMenu menu) {
		this.menu = menu;
	}

	/** 设置（或加入）一个组及其标题 */
	public void setGroup(int group, String title) {
		// Calling again for an existing group only replaces its title and keeps its items and
		// position.
		titles.put(group, title);
		if (!items.containsKey(group)) {
			items.put(group, new ArrayList<SlidingMenuItem>());
		}
		// Every call rebuilds the whole menu, so adding n items one by one causes n rebuilds.
		menu.onAdapterChanged(this);
	}

	/** 把菜单项加到组的末尾，并记下它所在的组 */
	public void setItem(int group, SlidingMenuItem item) {
		// An item for an unknown group creates that group with an empty title. That setGroup call
		// triggers its own extra rebuild.
		if (!items.containsKey(group)) {
			setGroup(group, "");
		}
		// Overwrites whatever group the item had. Adding the same object twice lists it twice.
		item.group = group;
		items.get(group).add(item);
		menu.onAdapterChanged(this);
	}

	public String getTitle(int group) {
		return titles.get(group);
	}

	Iterable<Integer> groups() {
		return items.keySet();
	}

	List<SlidingMenuItem> items(int group) {
		List<SlidingMenuItem> list = items.get(group);
		// An unknown group yields a fresh empty list, not null. Adding to that list does not
		// change the adapter.
		return list != null ? list : new ArrayList<SlidingMenuItem>();
	}

	/**
	 * Linear scan of one group. When ids repeat, the first match wins. Returns null when nothing
	 * matches.
	 */
	SlidingMenuItem findItem(int group, int id) {
		for (SlidingMenuItem item : items(group)) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** 组标题的视图 */
	public abstract View getGroupView(int group, ViewGroup parent);

	/** 菜单项的视图 */
	public abstract View getItemView(SlidingMenuItem item, ViewGroup parent);

	/** 菜单项被触发；返回 true 时菜单保持打开，否则菜单收起 */
	public abstract boolean onItemTrigger(SlidingMenuItem item);

	/** 把消息（如另一界面返回的结果）交给菜单项 */
	public abstract void sendMessage(SlidingMenuItem item, Intent message);
}
