/*
 * Shows upcoming schedule events, each row giving the event's type, date, time and location
 * straight from its model. A null list counts as zero rows, and each row is inflated fresh rather
 * than taken from convertView.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.ScheduleResultModel;

import java.util.List;

public class UpcomingEventListAdapter extends BaseAdapter {

    private List<ScheduleResultModel.ScheduleModel> listSchedule;
    private LayoutInflater layoutInflater;

    public UpcomingEventListAdapter(Context context, List<ScheduleResultModel.ScheduleModel> listSchedule) {
        layoutInflater = LayoutInflater.from(context);
        this.listSchedule = listSchedule;
    }

    @Override
    public int getCount() {

        return listSchedule != null ? listSchedule.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer rather than the schedule model; getItemId gives
        // the same number.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Passes the parent with attachToRoot false so the layout's root parameters are resolved
        // against the list without adding the row to it; the ListView adds the row itself.
        View view = layoutInflater.inflate(R.layout.schedule_next_item_view, parent,
                false);

        TextViewPlus textViewPlusEventType = (TextViewPlus) view.findViewById(R.id.textViewPlusEventType);
        // Each value is shown exactly as the model returns it, with no formatting or null check.
        textViewPlusEventType.setText(listSchedule.get(position).getEventType());

        TextViewPlus textViewPlusDate = (TextViewPlus) view.findViewById(R.id.textViewPlusDate);
        textViewPlusDate.setText(listSchedule.get(position).getEventDate());

        TextViewPlus textViewPlusTime = (TextViewPlus) view.findViewById(R.id.textViewPlusTime);
        textViewPlusTime.setText(listSchedule.get(position).getTime());

        TextViewPlus textViewPlusLocation = (TextViewPlus) view.findViewById(R.id.textViewPlusLocation);
        textViewPlusLocation.setText(listSchedule.get(position).getLocation());

        return view;
    }
}
