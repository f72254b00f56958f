/*
 * Flattens the subclass's sections into one run of list positions: each section gives an optional
 * header followed by its rows. Each BaseAdapter call maps a position back to a section and row
 * with getSectionAndRow, then passes it to the abstract per-section methods. Headers report row
 * -1. They are disabled, have no item, take the view types after the single row type, and ignore
 * taps.
 */
package com.quavavo.viewadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter for HeaderListView: lays out sections of rows, each section optionally led by a header
 * row, in one list, and reports a tap on a row by its section and row.
 */
public abstract class SectionAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	public SectionAdapter(Context context) {
	}

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract View getRowView(int section, int row, View convertView,
			ViewGroup parent);

	public abstract int getSectionHeaderViewTypeCount();

	public abstract int getSectionHeaderItemViewType(int section);

	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	public void onRowItemClick(AdapterView<?> parent, View view, int section,
			int row, long id) {
	}

	/**
	 * Returns {section, row} for a list position; row is -1 for a section header.
	 */
	private int[] getSectionAndRow(int position) {
		// Walks sections from 0, taking off each header and each section's row count until the
		// position falls inside one. With headers and rows 2 and 3, position 4 becomes 3 after
		// header 0, then 1 after its two rows, then 0 after header 1, giving row 0 of section 1.
		// The loop has no upper section bound, so the position must be below getCount.
		for (int section = 0;; section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0) {
					return new int[] { section, -1 };
				}
				position--;
			}
			int rows = numberOfRows(section);
			if (position < rows) {
				return new int[] { section, position };
			}
			position -= rows;
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// numberOfSections is asked again on each pass, and every getSectionAndRow call repeats
		// this walk, so each lookup takes time that grows with the number of sections.
		for (int section = 0; section < numberOfSections(); section++) {
			count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] sectionAndRow = getSectionAndRow(position);
		return sectionAndRow[1] < 0 ? null : getRowItem(sectionAndRow[0], sectionAndRow[1]);
	}

	@Override
	public long getItemId(int position) {
		// The flat position is the id, so an item's id shifts when rows or headers are added above
		// it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type for all rows, plus the header types. Header types are shifted by one in
		// getItemViewType, so getSectionHeaderItemViewType must return values from 0 to
		// getSectionHeaderViewTypeCount minus 1.
		return 1 + getSectionHeaderViewTypeCount();
	}

	/** Rows are type 0; headers follow them. */
	@Override
	public int getItemViewType(int position) {
		int[] sectionAndRow = getSectionAndRow(position);
		return sectionAndRow[1] < 0 ? 1 + getSectionHeaderItemViewType(sectionAndRow[0]) : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which is how headers are
		// kept from being tapped or selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getSectionAndRow(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] sectionAndRow = getSectionAndRow(position);
		if (sectionAndRow[1] < 0) {
			return getSectionHeaderView(sectionAndRow[0], convertView, parent);
		}
		return getRowView(sectionAndRow[0], sectionAndRow[1], convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] sectionAndRow = getSectionAndRow(position);
		// Header taps are dropped here, so onRowItemClick only ever gets a row index of 0 or more.
		if (sectionAndRow[1] >= 0) {
			onRowItemClick(parent, view, sectionAndRow[0], sectionAndRow[1], id);
		}
	}
}
