/*
 * Models the signed-in user's profile and converts it between server JSON (parse), a UserInfo
 * entity (build) and DraretecPreferences storage (setPersonalProfile, getPersonalProfile). Both
 * inbound paths map sex codes by the same 1/2/4 rule, index AuthType by the raw number, and turn
 * the text "null" or "0" in the three optional ids into null. Gender and auth type are stored as
 * enum ordinals, so enum order is part of the stored format.
 */
package co.draretec.model;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DraretecPreferences;
import unnamed.CrashReporter;
import unnamed.DateUtils2;

/**
 * Holds the signed-in user's profile. It also maps the profile to and from server JSON, UserInfo
 * and DraretecPreferences.
 */
public class PersonalProfile {

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public AuthType getAuthType() {
		return authType;
	}

	public void setAuthType(AuthType authType) {
		this.authType = authType;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public void setHasPassword(boolean hasPassword) {
		this.hasPassword = hasPassword;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPaypalId() {
		return paypalId;
	}

	public void setPaypalId(String paypalId) {
		this.paypalId = paypalId;
	}
	
	public String getRecomdId() {
		return recomdId;
	}

	public void setRecomdId(String recomdId) {
		this.recomdId = recomdId;
	}
	

	public String getFacebookId()
	{
		return facebookId;
	}

	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Treats the third slash-separated part of birthday as the year and returns the current year
	 * minus it plus one, so a year ten years back gives 11. Returns 0 if birthday is null, does
	 * not have exactly three parts, or has a non-numeric year, because every exception is
	 * swallowed.
	 */
	public int getAge()
	{
		try
		{
			String[] split = birthday.split("/");
			if(split.length == 3)
			{
				int y = Integer.parseInt(split[2]);
				Calendar calendar = DateUtils2.getCalendar();
				int cY = calendar.get(Calendar.YEAR);
				return (cY - y) + 1;
			}
		}
		catch(Exception e){}
		
		return 0;
	}

	public PersonalProfile(String nickname,String email,
			Gender gender,String birthday,
			AuthType authType,String recomdId,boolean hasPassword)
	{
		this(nickname,email,gender,birthday,authType,recomdId,hasPassword,null);
	}
	
	public PersonalProfile(String nickname,String email,
			Gender gender,String birthday,
			AuthType authType,String recomdId,boolean hasPassword,String name)
	{
		this.nickname = nickname;
		this.email = email;
		this.gender = gender;
		this.birthday = birthday;
		this.authType = authType;
		this.recomdId = recomdId;
		this.hasPassword = hasPassword;
		this.name = name;
	}

	@Override
	public String toString() {
		// Leaves out hasPassword, facebookId and name.
		String s = this.getClass().getName()+" Object {";
		s+="  Username: "+nickname+",";
		s+="  Email: "+email+",";
		s+="  Gender: "+gender+",";
		s+="  Birthday: "+birthday+",";
		s+="  ZIP Code: "+zipcode+",";
		s+="  Auth Type: "+authType+",";
		s+="  recomdId: "+recomdId+",";
		s+="  Paypal ID: "+paypalId;
		s+="}";
		return s;
	}

	private String nickname;
	private String email;
	private Gender gender;
	private String birthday;
	private String zipcode;
	private AuthType authType;
	private String paypalId;
	private String  recomdId;
	private boolean hasPassword;
	private String facebookId;
	private String name;

	public static PersonalProfile parseJSON(String jsonStr) throws JSONException{
		JSONObject jsonObject = new JSONObject(jsonStr);
		return PersonalProfile.parse(jsonObject);
	}

	/**
	 * The keys nickname, email, sex, age, auth_type, rec_code and exist_password are required;
	 * getString and getInt throw JSONException if any is missing.
	 */
	public static PersonalProfile parse(JSONObject jsonObject) throws JSONException{
		String nickName = jsonObject.getString("nickname");
		String email = jsonObject.getString("email");
		
		Gender gender = Gender.Unknwon;
		// Only 1, 2 and 4 map to a named gender; any other code, including 3, stays Unknwon, so
		// Unisex never comes from here.
		int genderInt = jsonObject.getInt("sex");
		if(genderInt == 1)
			gender  = Gender.Male;
		else if(genderInt == 2)
			gender  = Gender.Female;
		else if(genderInt == 4)
			gender = Gender.Anonymous;
		
		String birthday = jsonObject.getString("age");
		int authtypeInt =  jsonObject.getInt("auth_type");
		// An ordinal index: a value outside 0 to 5 throws ArrayIndexOutOfBoundsException, not
		// JSONException.
		AuthType authtype = AuthType.values()[authtypeInt];
		String recomdId = jsonObject.getString("rec_code");
		int has_pw = jsonObject.getInt("exist_password");
		
		boolean hasPassword = false;
		// Only exactly 1 counts as having a password.
		if(has_pw == 1)
			hasPassword = true;

		PersonalProfile p = new PersonalProfile(nickName,email,gender,
				birthday,authtype,recomdId,hasPassword);

		// For this key and the two below, an absent key leaves the field null, and the text null
		// or 0 is also stored as null.
		if(jsonObject.has("zip_code")){
			String zipcode = jsonObject.getString("zip_code");
			if(zipcode != null && !zipcode.equals("null") && !zipcode.equals("0"))
				p.setZipcode(zipcode);
			else
				p.setZipcode(null);
		}

		if(jsonObject.has("paypal_id")){
			String paypalId = jsonObject.getString("paypal_id"); 
			if(paypalId != null &&!paypalId.equals("null") && !paypalId.equals("0"))
				p.setPaypalId(paypalId);
			else
				p.setPaypalId(null);
		}
		
		if(jsonObject.has("fb_uid"))
		{
			String facebookId = jsonObject.getString("fb_uid"); 
			if(facebookId != null && !facebookId.equals("null") && !facebookId.equals("0"))
				p.setFacebookId(facebookId);
			else
				p.setFacebookId(null);
		}

		return p;
	}
	



	/**
	 * Unlike parse, always sets the three optional ids through getValidValue.
	 */
	public static PersonalProfile build(UserInfo entity){
		String nickname = entity.getNickname();
		String email = entity.getEmail();
		Gender gender = getGender(entity.getGender());
		String birthday = entity.getAge();
		AuthType authtype = AuthType.values()[entity.getAuthType()];
		String recomdId = entity.getReferralCode();
		boolean hasPassword = entity.getHasPassword()==1;
		PersonalProfile p = new PersonalProfile(nickname,email,gender,
		birthday,authtype,recomdId,hasPassword);

		p.setZipcode(getValidValue(entity.getZipCode()));
		p.setPaypalId(getValidValue(entity.getPaypalId()));
		p.setFacebookId(getValidValue(entity.getFacebookId()));

		return p;
	}
	
	/**
	 * The codes 1, 2 and 4 equal the ordinals of Male, Female and Anonymous.
	 */
	private static Gender getGender(int genderValue)
	{
		Gender gender = Gender.Unknwon;
		if(genderValue == 1)
			gender  = Gender.Male;
		else if(genderValue == 2)
			gender  = Gender.Female;
		else if(genderValue == 4)
			gender = Gender.Anonymous;
		return gender;
	}
	
	private static String getValidValue(String value)
	{
		if(value != null && !value.equals("null") && !value.equals("0"))
			return value;
		else
			return null;
	}

	/**
	 * Ordinals are stored by setPersonalProfile and read back by index, so inserting or reordering
	 * constants changes what stored values mean.
	 */
	public enum Gender{
		  Unknwon, Male, Female, Unisex, Anonymous, 
	}

	/**
	 * Ordinals are both the server's auth_type codes and the stored csld_auth_type value.
	 */
	public enum AuthType{
		Unknow,Email,Facebook,Anonymous,Google,Twitter,
	}
	
	public static void savePersonalProfile(PersonalProfile profile)
	{
		savePersonalProfile(profile, null);
	}
	
	/**
	 * A null profile is ignored; otherwise the fields are stored, then the nickname, and lock
	 * screen and notifications are switched on at every save.
	 */
	public static void savePersonalProfile(PersonalProfile profile,FacebookUserInfo userInfo)
	{
		if(profile!=null)
		{
			setPersonalProfile(profile,userInfo);
			DraretecPreferences.setCashButtonLoggedId(profile.getNickname());
			DraretecPreferences.setLockScreenEnabled(true);
			DraretecPreferences.setNotificationEnabled(true);
		}
	}
	
	public static void setPersonalProfile(PersonalProfile profile)
	{
		setPersonalProfile(profile,null);
	}
	
	/**
	 * Returns without writing if there is no preferences instance. The profile, its gender and its
	 * auth type must be non-null. The nickname is not written here.
	 */
	public static void setPersonalProfile(PersonalProfile profile,FacebookUserInfo userInfo)
	{
		DraretecPreferences prefs = DraretecPreferences.getInstance();
		if(prefs == null) {
			return;
		}
		
		// A null email keeps the previously stored one; the other fields are written even when
		// null.
		if(profile.getEmail() != null )
			prefs.put("csld_email_key", profile.getEmail());
		
		prefs.put("csld_gender_key", profile.getGender().ordinal());
		prefs.put("csld_birthday_key", profile.getBirthday());
		prefs.put("csld_auth_type", profile.getAuthType().ordinal());
		prefs.put("csld_has_password", profile.hasPassword());
		prefs.put("csld_recomd_id_key", profile.getRecomdId());
		prefs.put("csld_zipcode_key", profile.getZipcode());
			
		prefs.put("csld_paypal_id_key", profile.getPaypalId());
		prefs.put("csld_facebook_id_key", profile.getFacebookId());
		
		// user_name is written only when Facebook user info is given.
		if(userInfo != null)
			prefs.put("user_name", userInfo.getName());
	}
	
	/**
	 * Returns null if there is no preferences instance or if any read fails, for example a stored
	 * ordinal out of range. Missing ordinals default to 0, which is Unknwon or Unknow.
	 */
	public static PersonalProfile getPersonalProfile()
	{
		DraretecPreferences prefs = DraretecPreferences.getInstance();
		if(prefs == null) {
			return null;
		}
		
		PersonalProfile profile = null;
		try
		{
			// The nickname comes from cash_button_logged_id, not from a csld key.
			String nickname = prefs.get("cash_button_logged_id", null);
			String email = prefs.get("csld_email_key", null);
			Gender gender = Gender.values()[prefs.get("csld_gender_key", 0)];
			String birthday = prefs.get("csld_birthday_key", null);
			AuthType authType = AuthType.values()[prefs.get("csld_auth_type", 0)];
			String recomdId = prefs.get("csld_recomd_id_key", null);
			boolean hasPassword = prefs.get("csld_has_password", false);
			
			profile = new PersonalProfile(nickname,email,gender,birthday,authType,recomdId,hasPassword);
			profile.setZipcode(prefs.get("csld_zipcode_key", null));
			profile.setPaypalId(prefs.get("csld_paypal_id_key", null));
			profile.setFacebookId(prefs.get("csld_facebook_id_key", null));
			profile.setName(prefs.get("user_name", null));
		}
		catch(Exception e)
		{
			CrashReporter.logException(e);
		}
		
		return profile;
	}
}
