/*
 * Supplies the settings colour grid with one full-width swatch, 120 pixels high, for each entry of
 * a fixed table of eight colour resources, reusing a view the grid hands back where it can.
 */
package com.mivonia.hindikeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivonia.hindikeyboard.R;

/**
 * Theme colour grid of the settings screen: position p shows colour c(p+1), the colour that
 * settings saves when p is picked.
 */
public class ThemeImageAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * An item's position indexes this table, so reordering it changes which colour each cell
	 * shows.
	 */
	private final int[] colors = { R.color.c1, R.color.c2, R.color.c3, R.color.c4,
			R.color.c5, R.color.c6, R.color.c7, R.color.c8 };

	public ThemeImageAdapter(Context c) {
		context = c;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		// Gives the resource id, not the resolved colour; getView does the resolving.
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid hands back only views this method made, so the cast holds, and recycled views
		// keep their layout params.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// The 120 is in pixels, not dp, so the swatch height varies with screen density.
			iv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 120));
		}
		iv.setBackgroundColor(context.getResources().getColor(colors[position]));
		return iv;
	}
}
