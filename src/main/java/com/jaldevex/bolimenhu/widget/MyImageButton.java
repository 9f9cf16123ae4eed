/*
 * ImageButton that uses the selected state as a signed-in flag and draws a badge over its own
 * image while selected.
 */
package com.jaldevex.bolimenhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.jaldevex.bolimenhu.R;

/**
 * 微博登录按钮：setIsLogin(true) 把按钮标成已登录（选中状态），右上角画出“已登录”的标记。
 */
public class MyImageButton extends ImageButton {

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 标记是否已登录 */
	public void setIsLogin(boolean isLogin) {
		setSelected(isLogin);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			Drawable mark = getResources().getDrawable(R.drawable.weibo_logined);
			// The badge is a square a third of the shorter side, in the top-right corner: at 90 by
			// 60 the size is 20 and the bounds run from 70,0 to 90,20.
			int size = Math.min(getWidth(), getHeight()) / 3;
			mark.setBounds(getWidth() - size, 0, getWidth(), size);
			mark.draw(canvas);
		}
	}
}
