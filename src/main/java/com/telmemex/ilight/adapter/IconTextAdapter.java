package com.telmemex.ilight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmemex.ilight.R;
import com.telmemex.ilight.model.IconItem;

import java.util.List;

/**
 * 
 * To adapt the icon and text to be displayed on android screen.
 * 
 */
public final class IconTextAdapter extends BaseAdapter {
	// Application context:
	private Context context;

	// Layout container for the adapter.
	private LayoutInflater inflater;

	// The list to store detail UI information.
	private List<IconItem> items;

	// An image view to display image
	private ImageView iconView;

	// A text view to display text
	private TextView textView;

	/**
	 * 
	 * Constructor to use the context and item list to initiate itself.
	 * 
	 * @param context
	 * @param items
	 */
	public IconTextAdapter(Context context, List<IconItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		// items must not be null. Its size is the row count, so changes need notifyDataSetChanged.
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so an id no longer names the same item after the list changes.
		return position;
	}

	/**
	 * 
	 * Returns a view for each object in the data set.
	 * 
	 * @param position
	 *            - The position of the item.
	 * @param convertView
	 *            - The old view to reuse, if the parent can be recycled.
	 * @param parent
	 *            - The parent that this view will eventually be attached.
	 * 
	 * @return A View that displays the content at the specified position in the
	 *         data set.
	 */
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// If the old view is not there, create a new one using the
		// LayoutInflater
		if (convertView == null)
			convertView = this.inflater.inflate(
					R.layout.simple_spinner_item, null);
		IconItem iconItem = items.get(position);

		// Views are looked up again on every call, including recycled rows. These two fields only
		// ever hold the last row bound.
		this.textView = ((TextView) convertView.findViewById(R.id.textView));
		this.iconView = ((ImageView) convertView.findViewById(R.id.imageView));

		this.textView.setText(iconItem.getTitle());
		this.iconView.setBackgroundResource(iconItem.getIconResource());
		return convertView;
	}
}
