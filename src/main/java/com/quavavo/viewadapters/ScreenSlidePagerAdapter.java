/*
 * Builds each page only when the pager asks for it, as a PageFragment whose arguments carry the
 * layout id at that position in PAGE_LAYOUTS. The fragment inflates that id when its view is made.
 * The page count is the table's length, so adding a layout adds a page.
 */
package com.quavavo.viewadapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavo.R;

/**
 * The three pages of the concussion screen's pager, each an image and text laid out in its own
 * layout.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

	private static final int[] PAGE_LAYOUTS = { R.layout.concussion_page_one,
			R.layout.concussion_page_two, R.layout.concussion_page_three };

	public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		// The id goes in the arguments bundle rather than a field, because the fragment manager
		// restores arguments when it recreates a page from saved state.
		bundle.putInt("layout", PAGE_LAYOUTS[position]);
		Fragment page = new PageFragment();
		page.setArguments(bundle);
		return page;
	}

	@Override
	public int getCount() {
		return PAGE_LAYOUTS.length;
	}

	/**
	 * Static and public with the default constructor, so the framework can create it again by
	 * itself.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(getArguments().getInt("layout"), container, false);
		}
	}
}
