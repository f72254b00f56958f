package com.quavavo.viewadapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of sections with header rows, filled by a SectionAdapter that also takes its row taps.
 */
public class HeaderListView extends ListView {

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SectionAdapter adapter) {
		super.setAdapter(adapter);
		setOnItemClickListener(adapter);
	}
}
