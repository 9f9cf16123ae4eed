/*
 * Builds every second-level screen as one vertical LinearLayout whose first child is the inflated
 * title bar and whose other children come from the subclass layout. The overridden setContentView
 * keeps child 0 and replaces the rest, so it must run after this onCreate has created rootLayout.
 * The three getters hand the title buttons to subclasses for text and listeners.
 */
package com.jaldevex.bolimenhu.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaldevex.bolimenhu.R;

/**
 * 二级页面的基类：页面顶部是标题栏（左、中、右三个按钮，布局 base_second_title），
 * 子类用 setContentView(R.layout.xxx) 放入的内容排在标题栏下面。
 */
public class SecondBaseActivity extends Activity {
	private LinearLayout rootLayout;
	private Button btn_left, btn_middle, btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// The title is inflated first so it is child 0, the one child setContentView keeps; this
		// assumes the title layout adds exactly one view.
		getLayoutInflater().inflate(R.layout.base_second_title, rootLayout, true);
		btn_left = (Button) rootLayout.findViewById(R.id.btn_base_second_title_left);
		btn_middle = (Button) rootLayout.findViewById(R.id.btn_base_second_title_middle);
		btn_right = (Button) rootLayout.findViewById(R.id.btn_base_second_title_right);
		super.setContentView(rootLayout);
	}

	/**
	 * 把子类的布局放到标题栏下面（替换之前放入的内容）。
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Removes every child from index 1 on, so a second call swaps the content instead of
		// stacking it; with only the title present the count is 0 and nothing is removed.
		rootLayout.removeViews(1, rootLayout.getChildCount() - 1);
		getLayoutInflater().inflate(layoutResID, rootLayout, true);
	}

	/** 标题栏左边的按钮（返回） */
	public Button getLeftButton() {
		return btn_left;
	}

	/** 标题栏中间的按钮（标题文字） */
	public Button getMiddleButton() {
		return btn_middle;
	}

	/** 标题栏右边的按钮 */
	public Button getRightButton() {
		return btn_right;
	}
}
