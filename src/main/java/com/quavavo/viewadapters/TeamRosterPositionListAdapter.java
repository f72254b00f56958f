/*
 * Lists roster positions each with a checkbox, letting any number be checked at once. The checked
 * flag lives in each PositionDataModel, so getView reads it to draw the box, the box's listener
 * writes it back, and the list is then redrawn.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavavo.R;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.PositionDataModel;

import java.util.ArrayList;

public class TeamRosterPositionListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the checked flags written here are visible to whoever passed the list
     * in.
     */
    private ArrayList<PositionDataModel> positionDataModelList;
    private LayoutInflater layoutInflater;
    private Context context;

    public TeamRosterPositionListAdapter(Context context, ArrayList<PositionDataModel> positionDataModelList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.positionDataModelList = positionDataModelList;
    }

    @Override
    public int getCount() {

        return positionDataModelList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the model itself, while getItemId returns the position as the id.
        return positionDataModelList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.list_item_text_checkbox, parent, false);

        TextViewPlus textViewPlusPositionName = (TextViewPlus) view.findViewById(R.id.textViewPlusText);
        textViewPlusPositionName.setText(positionDataModelList.get(position).getPositionName());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Sets the box from the model before attaching the listener, so drawing the row does not
        // trigger a write back to the model.
        checkBox.setChecked(positionDataModelList.get(position).isChecked());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                // Changes only this row's flag; other rows keep their state, so several positions
                // can be checked together.
                positionDataModelList.get(position).setChecked(isChecked);
                notifyDataSetChanged();

            }
        });
        return view;
    }
}
