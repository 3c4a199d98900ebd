/*
 * Adapter over a package's level list, where position is both the index and the id. getView opens
 * the assets of the application named packageName and decodes that level's picture at half size.
 * Any failure, from an unknown package to a missing file, is printed and yields an ImageView with
 * no picture. Every call builds a new view and decodes again.
 */
package cento.gates.soluzioni.newgallery;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cento.gates.soluzioni.beans.LivelloBean;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One picture per level, read from packageName's assets as nomeImmagine + "a.jpg" at half size,
 * the way SelectImageActivity reads it. A picture that cannot be read gives an empty ImageView.
 */
public class ResourceImageAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<LivelloBean> listaLivelli;
	String packageName;

	public ResourceImageAdapter(Context context, ArrayList<LivelloBean> listaLivelli, String packageName) {
		this.mContext = context;
		this.listaLivelli = listaLivelli;
		this.packageName = packageName;
	}

	public int getCount() {
		return listaLivelli.size();
	}

	public Object getItem(int position) {
		return listaLivelli.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		try {
			AssetManager am = mContext.getPackageManager().getResourcesForApplication(packageName).getAssets();
			InputStream inputStream = am.open(listaLivelli.get(position).getNomeImmagine() + "a.jpg");
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// Sample size 2 halves each side, so a 480x320 picture decodes to 240x160 and takes a
			// quarter of the memory.
			bmpFactoryOptions.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
			inputStream.close();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}
}
