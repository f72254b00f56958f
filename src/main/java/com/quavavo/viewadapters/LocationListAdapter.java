/*
 * Lists location names with the first entry styled as a header: it shows the location-type and
 * previous-location labels, a light gray background and bold text, while every other row hides
 * those labels and uses a white background with normal text. Rows are recycled through
 * convertView, so each branch sets back every property the other changes.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Names shown in order; entry 0 receives the header styling.
     */
    private ArrayList<String> mArrayAllLocations;
    Context context;

    public LocationListAdapter(Context context, ArrayList<String> locationsArrayList) {
        layoutInflater = LayoutInflater.from(context);
        this.mArrayAllLocations = locationsArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mArrayAllLocations.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is offered; otherwise the old row is rebound below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.location_listview_item, null);
        }

        TextViewPlus textViewPlusLocation = (TextViewPlus) view.findViewById(R.id.txtSettings);
        TextViewPlus textviewLocationType = (TextViewPlus) view.findViewById(R.id.textviewLocationType);
        TextViewPlus textviewPrevLocation = (TextViewPlus) view.findViewById(R.id.textviewPrevLocation);

        // Position 0 gets the highlighted look, e.g. in a list of three names the first shows bold
        // on gray.
        if (position == 0) {
            textviewLocationType.setVisibility(View.VISIBLE);
            textviewLocationType.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            textViewPlusLocation.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            textViewPlusLocation.setTypeface(textViewPlusLocation.getTypeface(), Typeface.BOLD);
            textviewPrevLocation.setVisibility(View.VISIBLE);
        } else {
            // Undoes what the first-row branch set, since a recycled view may have been the header
            // row before.
            textviewLocationType.setVisibility(View.GONE);
            textViewPlusLocation.setBackgroundColor(context.getResources().getColor(R.color.white));
            // Builds a NORMAL-style typeface from the current one before applying it, because a
            // recycled header row carries a bold typeface and style NORMAL alone keeps the
            // typeface passed in.
            textViewPlusLocation.setTypeface(Typeface.create(textViewPlusLocation.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            textviewPrevLocation.setVisibility(View.GONE);
        }

        textViewPlusLocation.setText(mArrayAllLocations.get(position));

        return view;
    }
}
