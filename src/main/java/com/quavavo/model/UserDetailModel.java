/*
 * Holds one person's or injury's details: names, phone numbers, address, birthdate, jersey,
 * height, weight, parent and team links, witness, type, image url and modified time. Almost every
 * value is text, even ids, weight and height, so no format is checked or converted here; player_id
 * alone is an int. TeamRoasterDataModel.DetailsModel extends this class.
 */
package com.quavavo.model;

import android.graphics.Bitmap;

/**
 * A player, parent or coach, or the injury itself in an injury report; the photo and the parent
 * flag are kept on the device only.
 */
public class UserDetailModel {
	/**
	 * Every text field is null until set. Height is split into feet and inches, held as two
	 * separate texts.
	 */
	private String id, firstname, lastname, email, phone_no, cell_phone, home_phone, work_phone,
			address1, address2, city, state, state_id, zip, country, birthdate, jersey_number,
			height_feet, height_inches, weight, parent_id1, parent_id2, organization_team_id,
			team_coach_id, witness, type, image_url, modified;

	/**
	 * Unlike id and the parent ids, which are text, player_id is an int, so it reads 0 rather than
	 * null when never set.
	 */
	private int player_id;

	/**
	 * Holds a decoded image in memory, so an instance kept in a list holds that bitmap for as long
	 * as the list lives.
	 */
	private Bitmap injuryImage;

	/**
	 * Starts false until setParentDataPresent is called.
	 */
	private boolean isParentDataPresent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNo() {
		return phone_no;
	}

	public void setPhoneNo(String phone_no) {
		this.phone_no = phone_no;
	}

	public String getCellPhone() {
		return cell_phone;
	}

	public void setCellPhone(String cell_phone) {
		this.cell_phone = cell_phone;
	}

	public String getHomePhone() {
		return home_phone;
	}

	public void setHomePhone(String home_phone) {
		this.home_phone = home_phone;
	}

	public String getWorkPhone() {
		return work_phone;
	}

	public void setWorkPhone(String work_phone) {
		this.work_phone = work_phone;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateId() {
		return state_id;
	}

	public void setStateId(String state_id) {
		this.state_id = state_id;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getBirthdate() {
		return birthdate;
	}

	/**
	 * Stored as given, with no date format enforced.
	 */
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getJerseyNumber() {
		return jersey_number;
	}

	public void setJerseyNumber(String jersey_number) {
		this.jersey_number = jersey_number;
	}

	public String getHeightFeet() {
		return height_feet;
	}

	public void setHeightFeet(String height_feet) {
		this.height_feet = height_feet;
	}

	public String getHeightInches() {
		return height_inches;
	}

	public void setHeightInches(String height_inches) {
		this.height_inches = height_inches;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getPlayerId() {
		return player_id;
	}

	public void setPlayerId(int player_id) {
		this.player_id = player_id;
	}

	/**
	 * Either parent id may be null, as a player can have one parent set, both or none.
	 */
	public String getParentId1() {
		return parent_id1;
	}

	public void setParentId1(String parent_id1) {
		this.parent_id1 = parent_id1;
	}

	public String getParentId2() {
		return parent_id2;
	}

	public void setParentId2(String parent_id2) {
		this.parent_id2 = parent_id2;
	}

	public String getOrganizationTeamId() {
		return organization_team_id;
	}

	public void setOrganizationTeamId(String organization_team_id) {
		this.organization_team_id = organization_team_id;
	}

	public String getTeamCoachId() {
		return team_coach_id;
	}

	public void setTeamCoachId(String team_coach_id) {
		this.team_coach_id = team_coach_id;
	}

	public String getWitness() {
		return witness;
	}

	public void setWitness(String witness) {
		this.witness = witness;
	}

	/**
	 * Any text is accepted; no fixed set of values is checked.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * DateAndTimeFormatter.getFullDateForInjury reads this as yyyy-MM-dd HH:mm:ss text. It returns
	 * the text unchanged when it does not parse.
	 */
	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public Bitmap getInjuryImage() {
		return injuryImage;
	}

	public void setInjuryImage(Bitmap injuryImage) {
		this.injuryImage = injuryImage;
	}

	public boolean isParentDataPresent() {
		return isParentDataPresent;
	}

	public void setParentDataPresent(boolean isParentDataPresent) {
		this.isParentDataPresent = isParentDataPresent;
	}
}
