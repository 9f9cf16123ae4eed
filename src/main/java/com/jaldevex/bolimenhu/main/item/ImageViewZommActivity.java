package com.jaldevex.bolimenhu.main.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.widget.imagezoomview.GestureImageView;

/**
 * Shows a zoomable image decoded from the bytes in the "bitmap" extra.
 */
public class ImageViewZommActivity extends Activity{
	private GestureImageView imageZoomView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewzoom_layout);
		imageZoomView = (GestureImageView) findViewById(R.id.zoomView);
		Intent intent = getIntent();
		byte[] buf = intent.getByteArrayExtra("bitmap");
		// decodeByteArray returns null when the bytes are not a decodable image.
		imageZoomView.setImageBitmap(BitmapFactory.decodeByteArray(buf, 0, buf.length));
	}
}
