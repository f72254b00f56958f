package com.quavavo.common;

import com.quavavo.fragments.injuryreport.FragmentInjuryReport;
import com.quavavo.model.InjuryDataModel;
import com.quavavo.utilities.HelperClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the injury data of the current report (FragmentInjuryReport.mInjuryModel): each step of
 * the report adds one entry, and an entry is kept only when it names its step (type) and holds a
 * selection, an other reason or a note.
 */
public class CommonInjuryReport {

	/**
	 * The kept entries, in their order; the report itself is not changed.
	 */
	public List<InjuryDataModel> getFilteredInjuryData() {
		List<InjuryDataModel> filteredInjuryData = new ArrayList<InjuryDataModel>();
		List<InjuryDataModel> injuryData = FragmentInjuryReport.mInjuryModel.getInjuryData();
		if (injuryData != null) {
			for (InjuryDataModel data : injuryData) {
				if (HelperClass.isValidString(data.getType())
						&& ((data.getInjuryMasterId() != null && data.getInjuryMasterId().size() > 0)
								|| HelperClass.isValidString(data.getOtherReason())
								|| HelperClass.isValidString(data.getNote()))) {
					filteredInjuryData.add(data);
				}
			}
		}
		return filteredInjuryData;
	}

	/**
	 * Leaves only the kept entries in the report.
	 */
	public void filterInjuryData() {
		FragmentInjuryReport.mInjuryModel.setInjuryData(getFilteredInjuryData());
	}
}
