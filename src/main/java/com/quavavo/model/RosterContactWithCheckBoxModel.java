/*
 * A plain holder for one roster person's id, full name, email and phone number, plus a checked
 * flag for a selection list.
 */
package com.quavavo.model;

/**
 * A roster person offered as a message recipient.
 */
public class RosterContactWithCheckBoxModel {
	private String id, fullName, emailId, phoneNumber;

	/**
	 * Starts false, records only whether this person is selected, and is kept apart from the
	 * contact data.
	 */
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
