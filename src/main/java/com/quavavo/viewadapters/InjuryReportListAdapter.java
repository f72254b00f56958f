/*
 * Feeds a ListView whose first row is always a start-report button and whose remaining rows show
 * one injury report each by player name. getCount adds one row for the button, and getView shifts
 * every later position down by one to index the report list, so the row count and that shift must
 * stay in step. The button row uses one of two layouts depending on whether the list is empty, and
 * both forward button taps to the OnClickListButtonListener given at construction. Every row is
 * inflated anew rather than taken from convertView.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.customviews.TextViewPlus;
import com.quavavo.model.InjuryReportListModel;
import com.quavavo.utilities.HelperClass;

import java.util.List;

/**
 * This is a custom adapter that shows a start report button as the first row of the ListView
 */

public class InjuryReportListAdapter extends BaseAdapter{
    /**
     * Reports shown below the button row; read on every getCount and getView call, so it must not
     * be null.
     */
    private List<InjuryReportListModel.InjuryReport> listInjuryReports;
    private DashBoardActivity mContext;
    private final String TAG = "InjuryReportListAdapter";

    // Notified when the start report button is clicked.
    private OnClickListButtonListener mClickListButtonListener;

    /**
     * Callback supplied by the host; its single method runs when the button in either start-report
     * layout is tapped.
     */
    public interface OnClickListButtonListener {
        public void onClickListButton();
    }

    public InjuryReportListAdapter(DashBoardActivity activity, List<InjuryReportListModel.InjuryReport> listInjuryReports, OnClickListButtonListener clickListButtonListener) {
        this.mContext = activity;
        this.listInjuryReports = listInjuryReports;
        this.mClickListButtonListener = clickListButtonListener;
    }

    /**
     * Swaps the backing list only and does not call notifyDataSetChanged, so the ListView shows
     * the new reports once the caller triggers a redraw.
     */
    public void setInjuryReportList(List<InjuryReportListModel.InjuryReport> listInjuryReports) {
        this.listInjuryReports = listInjuryReports;
    }

    @Override
    public int getCount() {
        // Both branches give size plus one: an empty list yields 1 (the button alone), three
        // reports yield 4 (the button plus report rows at positions 1 to 3).
        return listInjuryReports.size() == 0 ? 1 : listInjuryReports.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // Position 0 is reserved for the button row, whose layout depends on whether any reports
        // exist.
        if (position == 0) {
            if (listInjuryReports.size() == 0) {
                view = getViewForStartNewInjuryButton(inflater);
            } else {
                view = getViewForStartInjuryButton(inflater);
            }
            // Leaves the row container without a click handler of its own; the tap action lives on
            // the button inside, wired in the helper methods below.
            view.setOnClickListener(null);
        } else {
            // Steps past the button row, so ListView position 2 reads report index 1.
            position = position - 1;
            view = inflater.inflate(R.layout.list_item_injury_report,null);
            TextViewPlus textViewInjuryItem = (TextViewPlus) view.findViewById(R.id.textViewInjuryItem);
            // Builds "first last" from whichever parts HelperClass.isValidString accepts; with
            // only a first name the text keeps its trailing space, e.g. "Ann ".
            StringBuilder name = new StringBuilder();
            if(HelperClass.isValidString(listInjuryReports.get(position).getPlayerFirstname())){
                name.append(listInjuryReports.get(position).getPlayerFirstname() + " ");
            }
            if(HelperClass.isValidString(listInjuryReports.get(position).getPlayerLastname())){
                name.append(listInjuryReports.get(position).getPlayerLastname());
            }
            // When the built name does not pass, setText is skipped and the row keeps the layout's
            // own text.
            if (HelperClass.isValidString(name.toString())) {
                textViewInjuryItem.setText(name);
            }
        }
        return view;
    }

    /**
     * inflates the start new report row, used when there are no injury reports
     *
     * @param inflater
     */
    private View getViewForStartNewInjuryButton(LayoutInflater inflater) {
        View view = null;
        // Returns null when no inflater is given; getView passes the inflater it fetched from the
        // activity.
        if (inflater != null) {
            view = inflater.inflate(R.layout.injury_report_start_new_report_layout, null);
            ButtonTextPlus buttonStartReport = (ButtonTextPlus) view.findViewById(R.id.buttonStartReport);
            buttonStartReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the tap to the host; the listener given to the constructor must be
                    // non-null for this to work.
                    mClickListButtonListener.onClickListButton();
                }
            });

        }
        return view;
    }

    /**
     * inflates the start report row, used when injury reports exist
     *
     * @param inflater
     */
    private View getViewForStartInjuryButton(LayoutInflater inflater) {
        View view = null;
        if (inflater != null) {
            // Same wiring as the empty-list button but with the layout shown above existing
            // reports; both layouts must contain a view with id buttonStartReport.
            view = inflater.inflate(R.layout.injury_report_start_report_layout, null);
            ButtonTextPlus buttonStartReport = (ButtonTextPlus) view.findViewById(R.id.buttonStartReport);
            buttonStartReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListButtonListener.onClickListButton();
                }
            });

        }
        return view;
    }
}
