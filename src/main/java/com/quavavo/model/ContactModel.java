package com.quavavo.model;

/**
 * A name and email offered as a recipient of an injury report.
 */
public class ContactModel {
	private String name, email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
