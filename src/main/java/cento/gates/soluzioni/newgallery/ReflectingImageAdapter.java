/*
 * Delegates count, items and ids to the wrapped adapter and rebuilds each of its views. The
 * picture is drawn with a flipped copy of its lower half beneath it, faded by a gradient mask, and
 * the view's layout box is set to half the new bitmap. Nothing is cached, so each call composes
 * the picture again.
 */
package cento.gates.soluzioni.newgallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Wraps a ResourceImageAdapter for the Gallery: each picture is shown with its mirrored lower half
 * below it, fading out, at half size. A view without a picture is passed on as it is.
 */
public class ReflectingImageAdapter extends BaseAdapter {
	ResourceImageAdapter adapter;

	public ReflectingImageAdapter(ResourceImageAdapter adapter) {
		this.adapter = adapter;
	}

	public int getCount() {
		return adapter.getCount();
	}

	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null rather than convertView makes the wrapped adapter build a new view, whose
		// picture can then be replaced here.
		ImageView imageView = (ImageView) adapter.getView(position, null, parent);
		Drawable drawable = imageView.getDrawable();
		// A picture that failed to load leaves a null drawable, which is not a BitmapDrawable, so
		// the empty view goes back unchanged.
		if (!(drawable instanceof BitmapDrawable)) {
			return imageView;
		}
		Bitmap original = ((BitmapDrawable) drawable).getBitmap();
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// For a 240x160 picture the flipped slice is rows 80 to 159, so 240x80, and the result is
		// 240x240.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
		Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(withReflection);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height, null);
		Paint paint = new Paint();
		// With DST_IN the reflection keeps its pixels at the mask's alpha, from 0x70 at its top to
		// fully clear at the bottom; the original above lies outside the rectangle and is
		// untouched.
		paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, withReflection.getHeight(), paint);
		imageView.setImageBitmap(withReflection);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(width / 2, (height + height / 2) / 2));
		return imageView;
	}
}
