/*
 * Base for one section of the sliding menu: a subclass builds the section's view in initPage, and
 * getPage builds it on the first request and returns the same view afterwards. The menu reference
 * is kept for subclasses.
 */
package com.jaldevex.bolimenhu.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaldevex.bolimenhu.widget.slidemenu.SlidingMenu;

/**
 * 侧滑菜单中一个栏目的页面：视图由 initPage 建一次后复用，作为菜单的主体显示；
 * changeMessage 接收发给栏目的消息。也可作为页面自己 Handler 的回调。
 */
public abstract class SlidingMenuPage implements Handler.Callback {

	protected SlidingMenu menu;
	private View page;

	public SlidingMenuPage(SlidingMenu menu) {
		this.menu = menu;
	}

	/** 建立页面视图 */
	protected abstract View initPage();

	public View getPage() {
		// initPage runs at most once per instance; if it returns null, the next getPage calls it
		// again.
		if (page == null) {
			page = initPage();
		}
		return page;
	}

	/** 接收发给本栏目的消息，子类按需处理 */
	public void changeMessage(Intent intent) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks the message unhandled, so a Handler using this callback falls back
		// to its own handleMessage.
		return false;
	}
}
