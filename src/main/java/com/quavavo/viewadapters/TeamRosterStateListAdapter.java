/*
 * Lists states with checkboxes but keeps a single selection: checking or unchecking any box marks
 * that state alone as checked. The chosen name and id are written to static fields on
 * SelectStateActivity, which is how the selection leaves this adapter, and the list is redrawn so
 * the other boxes clear.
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
import com.quavavo.activities.SelectStateActivity;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.StateDataModel;

import java.util.ArrayList;

public class TeamRosterStateListAdapter extends BaseAdapter {
    private ArrayList<StateDataModel> stateDataModelList;
    private LayoutInflater layoutInflater;
    private Context context;

    public TeamRosterStateListAdapter(Context context, int type, ArrayList<StateDataModel> stateDataModelList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.stateDataModelList = stateDataModelList;
    }

    @Override
    public int getCount() {

        return stateDataModelList.size();
    }

    @Override
    public Object getItem(int position) {

        return stateDataModelList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.list_item_text_checkbox, parent, false);

        TextViewPlus textViewPlusPositionName = (TextViewPlus) view.findViewById(R.id.textViewPlusText);
        textViewPlusPositionName.setText(stateDataModelList.get(position).getStateName());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // Drawn from the model before the listener is attached, so binding does not run the
        // single-select logic.
        checkBox.setChecked(stateDataModelList.get(position).isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets the tapped row true and all others false regardless of isChecked, so
                // tapping a checked box leaves it checked; with three states and a tap on index 1
                // the flags become false, true, false.
                for (int i = 0; i < stateDataModelList.size(); i++) {
                    if (i == position) {
                        stateDataModelList.get(i).setChecked(true);
                    } else {
                        stateDataModelList.get(i).setChecked(false);

                    }
                }

                // Publishes the selection through static fields shared with SelectStateActivity;
                // each tap overwrites the previous values.
                SelectStateActivity.stateName = stateDataModelList.get(position).getStateName();
                SelectStateActivity.stateId = stateDataModelList.get(position).getStateId();

                // Redraws every row so the boxes cleared above show as unchecked.
                notifyDataSetChanged();

            }
        });
        return view;
    }
}
