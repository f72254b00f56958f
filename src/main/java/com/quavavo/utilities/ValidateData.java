/*
 * Static input checks for form fields. Each string check returns false when
 * HelperClass.isValidString returns false; otherwise it compiles its pattern and requires a
 * whole-string match. Phone numbers are stripped of formatting first, names are trimmed, and
 * comma-separated email lists are checked item by item through isValidEmail.
 */
package com.quavavo.utilities;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateData {

	/**
	 * Inside the first bracket, +-/ is a range covering + , - . and /. The domain must end in a
	 * dot followed by two or more letters.
	 */
	private static String REGX_FOR_EMAIL 				= "^[_A-Za-z0-9!#$%&'*+-/=?^_`{|}~]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	private static String REGX_FOR_NAME 				= "^[a-zA-Z]*[a-zA-Z .]+[a-zA-Z ]*$";  
	private static String REGX_FOR_PHONE_NUMBER			= "^[0-9]{10,13}$";
	private static String REGX_FOR_ZIP_CODE				= "^[0-9]{5,6}$";
	
	private static int MIN_PASSWORD_LENGTH				= 8;

	public static boolean isValidEmail(String email) {
		boolean isValidEmail = false;
		if(HelperClass.isValidString(email)){
			Pattern regx = Pattern.compile(REGX_FOR_EMAIL);
			Matcher matcher = regx.matcher(email);
			isValidEmail = matcher.matches();
		}
		return isValidEmail;
	}
	
	
	public static boolean isValidDateOfBirth(int year) {
		boolean isValid = false;
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);		
		// Only strictly earlier years pass, so a birth year equal to the current year fails.
		if (year < currentYear) {
			isValid = true;
		}		
		return isValid;
	}
	

	public static boolean isValidName(String name) {
		boolean isValidName = false;
		if (HelperClass.isValidString(name)) {
			Pattern regx = Pattern.compile(REGX_FOR_NAME);
			Matcher matcher = regx.matcher(name.trim());
			isValidName = matcher.matches();
		}
		return isValidName;
	}
	
	
	public static boolean isValidPassword(String checkPassword){
		return (HelperClass.isValidString(checkPassword) && checkPassword.length() >= MIN_PASSWORD_LENGTH) ? true :  false;
	}
	
	public static boolean isHavingValidEmails(String sharingEmails){
		boolean value = false;
		if(sharingEmails!=null){
			String email[] = sharingEmails.split(",");
			if(email.length>0){
				for(int i=0; i<email.length; i++ ){
					if(HelperClass.isValidString(email[i])){
						if(!isValidEmail(email[i].trim())){
							return false;
						}
					}
				}
			}
			value = true;
		}
		return value;
	}
	
	
	public static boolean isValidPhoneNumber(String phoneNumber) {
		boolean isPhoneNumberValid = false;
		if(HelperClass.isValidString(phoneNumber)){
			phoneNumber = phoneNumber.trim();
			// strip brackets, plus signs, spaces and dashes before matching
			phoneNumber = phoneNumber.replace("(","").replace(")","").replace("+","").replace(" ","").replace("-","");
			LogUtils.LOGI("", "phoneNumber : "+phoneNumber);
			Pattern regx = Pattern.compile(REGX_FOR_PHONE_NUMBER);
			Matcher matcher = regx.matcher(phoneNumber);
			isPhoneNumberValid = matcher.matches();
		}
		return isPhoneNumberValid;
	}
	
	public static boolean isValidZipCode(String zip) {
		boolean isZIPValid = false;
		if(HelperClass.isValidString(zip)){
			Pattern regx = Pattern.compile(REGX_FOR_ZIP_CODE);
			// The zip code is not trimmed, unlike names and phone numbers.
			Matcher matcher = regx.matcher(zip);
			isZIPValid = matcher.matches();
		}
		return isZIPValid;
	}


	
}
