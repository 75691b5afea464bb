/*
 * Turns a Facebook user JSON response into an HcnxFacebookUser. decode parses the string once,
 * then reads each field in its own try block, so a missing key gives a default instead of
 * aborting: an empty string for text, "Mr" for gender and "00/00/0000" for the birthdate. Only a
 * response that cannot be parsed at all throws. It ends by calling SHA_1 with the decoded id and
 * email to derive the stored password. The user, the parsed JSON and the password live in static
 * fields that every call overwrites.
 */
package com.dalsanex.android.social_network.facebook;

import android.util.Base64;
import android.util.Log;

import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class HcnxFacebookDecoder {
	private static final String TAG = "DECODER";
	
	/**
	 * Character ranges into a Facebook birthday string of the form MM/DD/YYYY, which decode uses
	 * to reorder it; CITY_START is where the kept part of the city name begins.
	 */
	private static final int YEAR_START = 6;
	private static final int YEAR_END = 10;
	private static final int MONTH_START = 0;
	private static final int MONTH_END = 2;
	private static final int DAY_START = 3;
	private static final int DAY_END = 5;
	private static final int CITY_START = 0;
	
	private static final String FB_FIRST_NAME = "first_name";
	private static final String FB_LAST_NAME = "last_name";
	private static final String FB_ID_FACEBOOK = "id";
	private static final String FB_GENDER = "gender";
	private static final String FB_GENDER_MALE = "male";
	private static final String FB_GENDER_FEMALE = "female";
	private static final String FB_LOCATION = "location";
	private static final String FB_BIRTHDAY = "birthday";
	private static final String FB_LOCATION_CITY = "name";
	private static final String FB_EMAIL = "email";
	private static final String FB_CITY_SEPARATOR = ",";
	private static final String FB_RELATIONSHIP_STATUS = "relationship_status";
	private static final String FB_RELATIONSHIP_STATUS_MARRIED = "Married";
	
	/**
	 * Constant false, so none of the guarded Log calls run; turning it on also logs the raw
	 * response and the derived password.
	 */
	private static final Boolean DEBUG = false;
	
	private static String fb_password = "";
	private static HcnxFacebookUser fb_user = null;
	private static JSONObject json = null;
	
	public static HcnxFacebookUser decode(String fb_response)
			throws FacebookError, JSONException {
		
		
		fb_user = new HcnxFacebookUser();
						
		//Record Facebook information in the JSON object          
		try{
			if(DEBUG)Log.i(TAG,"facebook response : "+fb_response);
			json = Util.parseJson(fb_response);
		}catch(JSONException e1) {
			if(DEBUG)Log.i(TAG,"JSONException : "+e1.getMessage());
			// The parse failure is rethrown with a fixed message, so the parser's own message is
			// visible only in the debug log.
			throw new JSONException("string response to json error");
		}
		
		// Since the request was processed successfully, proceeds to retrieve the data. 
		try{  
			fb_user.setFirst_name(json.getString(FB_FIRST_NAME));
			if(DEBUG)Log.i(TAG,"first_name : " +fb_user.getFirst_name());
		}catch(JSONException e){
			fb_user.setFirst_name("");
			if(DEBUG)Log.i(TAG,"first_name : " +fb_user.getFirst_name());
		}   
		try{
			fb_user.setLast_name(json.getString(FB_LAST_NAME));
			if(DEBUG)Log.i(TAG,"Last Name : " +fb_user.getLast_name());

		}catch(JSONException e){
			fb_user.setLast_name("");
			if(DEBUG)Log.i(TAG,"Last Name : " +fb_user.getLast_name());

		}                                                
		try{
			fb_user.setEmail(json.getString(FB_EMAIL));
			if(DEBUG)Log.i(TAG,"Email : " +fb_user.getEmail());

		}catch(JSONException e){
			fb_user.setEmail("");
			if(DEBUG)Log.i(TAG,"Email : " +fb_user.getEmail());
		}
		try{
			fb_user.setFacebook_id(json.getString(FB_ID_FACEBOOK));
			if(DEBUG)Log.i(TAG,"Facebook Id : " +fb_user.getFacebook_id());
		}catch(JSONException e){
			fb_user.setFacebook_id("");
			if(DEBUG)Log.i(TAG,"Facebook Id : " +fb_user.getFacebook_id());
		}
		 try{
			 String gender = json.getString(FB_GENDER);
             // Female users get "Mme" when relationship_status is exactly "Married" and "Mlle"
             // otherwise; optString returns an empty string for an absent key, so that lookup
             // never reaches the catch below.
             if (gender.equals(FB_GENDER_MALE)) {
            	 fb_user.setGender("Mr");
             } else if (gender.equals(FB_GENDER_FEMALE)) {
            	 String relationship_status = json.optString(FB_RELATIONSHIP_STATUS);
            	 if(relationship_status.equals(FB_RELATIONSHIP_STATUS_MARRIED))	fb_user.setGender("Mme");
            	 else fb_user.setGender("Mlle");           	 
             }
             if(DEBUG)Log.i(TAG,"gender : " +fb_user.getGender());
         }catch(JSONException e){
        	 //if we don't have gender Name
             fb_user.setGender("Mr");
             if(DEBUG)Log.i(TAG,"gender : " +fb_user.getGender());
         }
		 try{
			 // The location value is read as a string and parsed again, and only the text before
			 // the first comma of its name is kept: "Paris, France" becomes "Paris". An empty name
			 // sets no city.
			 String location = json.getString(FB_LOCATION);
			JSONObject location_json = Util.parseJson(location);
			String city = location_json.getString(FB_LOCATION_CITY);
			if(city.length()>0){
				if (city.contains(FB_CITY_SEPARATOR)){
					city = city.substring(CITY_START, city.indexOf(FB_CITY_SEPARATOR));
					fb_user.setCity(city);
				}
				else fb_user.setCity(city);
			}
			if(DEBUG)Log.i(TAG,"city : " +fb_user.getCity());
		 }catch(JSONException e){
			//if we don't have city Name
			fb_user.setCity("");
			if(DEBUG)Log.i(TAG,"city : " +fb_user.getCity());
		}   								
		 try{
			 String birthday = json.getString(FB_BIRTHDAY);
				// Only a 10-character value is rearranged; anything else, such as a year-less
				// "01/31", gets the 00/00/0000 placeholder.
				if("".equals(birthday)|| birthday == null  || birthday.length() != 10 ){
					fb_user.setBirthdate("00/00/0000");
				} else{   								
					// Swaps month and day: from "01/31/1990" it takes day "31", month "01" and
					// year "1990", giving "31/01/1990".
					birthday = birthday.substring(DAY_START, DAY_END) + "/" + birthday.substring(MONTH_START, MONTH_END) + "/" +birthday.substring(YEAR_START, YEAR_END);
					fb_user.setBirthdate(birthday);
				}
				if(DEBUG)Log.i(TAG,"birthday : " +fb_user.getBirthdate());
		 }catch(JSONException e){
			 //if we don't have birthday Name
			fb_user.setBirthdate("00/00/0000");
			if(DEBUG)Log.i(TAG,"birthday : " +fb_user.getBirthdate());
		}            	
		
		try{
			// Needs the id and email set above, including their empty fallbacks; any exception
			// from SHA_1 leaves the password empty.
			fb_password = SHA_1(fb_user.getFacebook_id(), fb_user.getEmail());
			fb_user.setFacebook_password(fb_password);
		}catch(Exception e){
			fb_user.setFacebook_password("");
		}
		
		if(DEBUG)Log.i(TAG,"password : " +fb_user.getFacebook_password());
		return fb_user;
	}
	
	/**
	 * Computes an HMAC-SHA1 of plain keyed by secret_key, with both converted using the platform
	 * default charset, and returns it Base64-encoded. Flag 0 is Base64.DEFAULT, which ends the
	 * output with a newline.
	 */
	public static String SHA_1(String plain, String secret_key) throws Exception{
		SecretKeySpec secret = new SecretKeySpec(secret_key.getBytes(), "HmacSHA1");
	     Mac mac = Mac.getInstance("HmacSHA1");
	     mac.init(secret);
	     return Base64.encodeToString(mac.doFinal(plain.getBytes()), 0);
	}
}
