/*
 * Adds a click to each page of the one-view-per-page adapter. The click either turns the shown
 * picture into PNG bytes for the zoom screen or, when no bitmap is shown yet, asks FinalBitmap to
 * load that page's address again. setFinalBitmap and setImageUrl must both have been called for
 * the retry to happen.
 */
package com.jaldevex.bolimenhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.bolimenhu.main.item.ImageViewZommActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 详情页图片栏的适配器：每一页是一个ImageView。点一张已显示出来的图片，
 * 把它的PNG字节放在"bitmap"里打开放大页；图片还没加载出来时，点一下重新加载它的地址。
 */
public class ProductDetailAdapter extends FristLogoAdapter {
	private Context context;
	private FinalBitmap finalBitmap;
	private ArrayList<String> imageUrls;

	public ProductDetailAdapter(ArrayList<View> views, Context context) {
		super(views);
		this.context = context;
	}

	public void setFinalBitmap(FinalBitmap finalBitmap) {
		this.finalBitmap = finalBitmap;
	}

	public void setImageUrl(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The parent adds the view to the container; the listener is set again each time a page is
		// instantiated, capturing that page's position.
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every page view is cast to ImageView, so the list given to the constructor must
				// hold only ImageViews.
				onPictureClick((ImageView) v, position);
			}
		});
		return view;
	}

	private void onPictureClick(ImageView imageView, int position) {
		Drawable drawable = imageView.getDrawable();
		// A drawable that isn't a BitmapDrawable, or one without a bitmap, counts as not yet
		// loaded and falls to the retry branch.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// PNG ignores the quality argument, so the bytes are a lossless copy, and the whole
			// array travels in the Intent extra.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			Intent intent = new Intent(context, ImageViewZommActivity.class);
			intent.putExtra("bitmap", out.toByteArray());
			context.startActivity(intent);
		} else if (finalBitmap != null && imageUrls != null && position < imageUrls.size()) {
			// Reached only when FinalBitmap and the addresses are set and position falls inside
			// the list; otherwise the click does nothing.
			finalBitmap.display(imageView, imageUrls.get(position));
		}
	}
}
