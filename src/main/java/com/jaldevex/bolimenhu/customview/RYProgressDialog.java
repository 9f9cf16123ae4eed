/*
 * A progress dialog whose size is given in density-independent units and shown centred on screen.
 * The constructor sets the layout, then scales width and height by the screen density and writes
 * them into the window's layout parameters. setAttributes later replaces that size with raw pixel
 * values, and setMessage writes into a TextView found in the set layout.
 */
package com.jaldevex.bolimenhu.customview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevex.bolimenhu.R;

public class RYProgressDialog extends Dialog {
	/**
	 * The defaults are in dp, so 160 x 120 becomes 320 x 240 pixels on a screen of density 2.0.
	 */
	private static int default_width = 160;// 默认的对话框的宽度
	private static int default_height = 120;// 默认的对话框的高度

	private Context dialogContext;

	public RYProgressDialog(Context context) {
		this(context, default_width, default_height,R.layout.base_progressdialog,R.style.Theme_dialog);
		this.dialogContext = context;
	}

	public RYProgressDialog(Context context, int width, int height,
			int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = getDensity(context);
		// The cast to int truncates: 160 * 1.5 = 240 exactly, but 120 * 1.33 = 159.6 becomes 159.
		params.width = (int) (width * density);// 设置dialog的宽度
		params.height = (int) (height * density);// 设置dialog的高度
		params.gravity = Gravity.CENTER;// 设置dialog的重心
		window.setAttributes(params);
	}

	/**
	 * 获得一个context的density 值
	 */
	private float getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.density;
	}

	/**
	 * Unlike the constructor, w and h are taken as pixels and are not scaled by density.
	 */
	public void setAttributes(int w, int h) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = w;
		params.height = h;
		getWindow().setAttributes(params);
	}

	/**
	 * 实现设置对话框的显示消息
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		// This relies on the layout given to the constructor containing this id, so it works with
		// the default layout.
		TextView vMsg = (TextView) findViewById(R.id.tv_base_progressbardialog);
		vMsg.setText(msg);
	}
}
