/*
 * Adapts a list of maps to color rows. Each row's background is the map's "color" entry, a decimal
 * ARGB integer string, and the row position can be shown as text. Rows are inflated only when no
 * convertView is given and are otherwise reused.
 */
package com.telmemex.ilight.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmemex.ilight.R;

import java.util.List;
import java.util.Map;

public final class ColorListAdapter extends BaseAdapter {
    final FlashActivity activity;
    private List colorList;
    private boolean showIndex;
    private String tag = "MyAdapter";

    /**
     * showIndex is fixed for the adapter's life, so every row either shows its position or hides
     * its label.
     */
    public ColorListAdapter(FlashActivity activity, List list,
            boolean showIndex) {
        this.activity = activity;
        this.colorList = list;
        this.showIndex = showIndex;

    }

    @Override
    public final int getCount() {
        return this.colorList.size();
    }

    @Override
    public final Object getItem(int position) {
        return colorList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater factory = activity.getLayoutInflater();
            convertView = factory.inflate(R.layout.color_list, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.colorll);
        // Each list element must be a Map whose "color" value is a String; any other type throws
        // ClassCastException here.
        String color = (String) ((Map) colorList.get(position)).get("color");

        Log.d(tag, "color is" + color);
        textView.setText("");
        if (showIndex) {
            textView.setText(String.valueOf(position));
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

        // A color that does not parse as an int is only logged, so a reused row keeps the
        // background it had before.
        try {
            convertView.setBackgroundColor(Integer.parseInt(color));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
