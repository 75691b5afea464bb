/*
 * Holds a Facebook profile as plain strings with getters and setters and no logic. There is no
 * constructor that sets the fields, so each one is null until its setter runs. This differs from
 * the mvec beans, which start with empty strings.
 */
package com.dalsanex.android.social_network.facebook;

/**
 * Facebook profile of the user, as HcnxFacebookDecoder fills it from the "me" reply.
 */
public class HcnxFacebookUser {
	private String first_name;
	private String last_name;
	private String email;
	private String facebook_id;
	private String gender;
	private String city;
	/**
	 * Kept as the text it was given; no date parsing or checking happens here.
	 */
	private String birthdate;
	private String facebook_password;

	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFacebook_id() {
		return facebook_id;
	}
	public void setFacebook_id(String facebook_id) {
		this.facebook_id = facebook_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public String getFacebook_password() {
		return facebook_password;
	}
	public void setFacebook_password(String facebook_password) {
		this.facebook_password = facebook_password;
	}
}
