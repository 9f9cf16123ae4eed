/*
 * Verifies that an image page from ProductDetailAdapter opens ImageViewZommActivity carrying its
 * picture, and that the zoom screen shows a bitmap of the same size. The start intent captured
 * from the first activity is used to build the zoom activity, so the check covers both sides of
 * the hand-off.
 */
package com.jaldevex.bolimenhu.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldevex.bolimenhu.R;
import com.jaldevex.bolimenhu.main.item.ImageViewZommActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailAdapterTest {

	@Test
	public void tapOnAPictureOpensTheZoomScreenWithItsBytes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView picture = new ImageView(activity);
		// Width and height differ, so a swap of the two would fail the size checks.
		picture.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		ArrayList<View> views = new ArrayList<View>();
		// An extra view at position 0 makes instantiating position 1 check that the adapter uses
		// the position it is given.
		views.add(new ImageView(activity));
		views.add(picture);
		ProductDetailAdapter adapter = new ProductDetailAdapter(views, activity);
		// The click comes only after instantiateItem, the step expected to wire the picture to the
		// zoom screen. The container is a throwaway FrameLayout.
		adapter.instantiateItem(new FrameLayout(activity), 1);

		picture.performClick();

		// getNextStartedActivity returns the intent and removes it from the queue.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageViewZommActivity.class.getName(), intent.getComponent().getClassName());
		ImageViewZommActivity zoom = Robolectric.buildActivity(ImageViewZommActivity.class, intent).setup().get();
		ImageView zoomView = (ImageView) zoom.findViewById(R.id.zoomView);
		// The cast presumes the zoom screen shows a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) zoomView.getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
	}
}
