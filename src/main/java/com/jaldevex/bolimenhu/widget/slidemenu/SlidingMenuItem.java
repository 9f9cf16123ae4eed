package com.jaldevex.bolimenhu.widget.slidemenu;

/**
 * 侧滑菜单的一项：所在组、组内编号、显示的文字和图标。group 由 MenuAdapter.setItem 填入。
 */
public class SlidingMenuItem {
	/** 组内编号 */
	public int id;
	/** 所在组 */
	public int group;
	/** 显示的文字 */
	public String body;
	/** 图标资源 */
	public int imgResId;
}
