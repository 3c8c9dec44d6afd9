/*
 * Holds fifteen text fields of a user profile, each with a getter and a chained setter. Every
 * setter stores an empty string in place of null and returns this, so calls chain as new
 * FacebookUserInfo().setId(a).setName(b). A field whose setter was never called is still null, so
 * getters can return null.
 */
package co.draretec.model;

/**
 * There is no constructor taking values; an instance starts with all fields null and is filled
 * through the setters.
 */
public class FacebookUserInfo {
    private String id;
    private String name;
    private String firstName;
    private String lastName;
    /**
     * The age range is kept as one string rather than separate bounds, so callers parse it
     * themselves if they need numbers.
     */
    private String ageRange;
    private String link;
    private String locale;
    private String picture;
    private String timeZone;
    private String updatedTime;
    /**
     * verified is stored as text, not a boolean, so a caller checking it compares strings and must
     * allow for "" after a null was set.
     */
    private String verified;
    private String email;
    private String gender;
    private String birthday;
    private String zipCode;

    public String getId() {
        return id;
    }

    /**
     * Passing null stores "", so after this call getId never returns null; setId(null).getId()
     * yields "".
     */
    public FacebookUserInfo setId(String id) {
        this.id = id == null ? "" : id;
        return this;
    }

    public String getName() {
        return name;
    }

    public FacebookUserInfo setName(String name) {
        this.name = name == null ? "" : name;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * The snake_case parameter name differs from the field, but the value lands in firstName with
     * the same null-to-empty rule.
     */
    public FacebookUserInfo setFirstName(String first_name) {
        this.firstName = first_name == null ? "" : first_name;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public FacebookUserInfo setLastName(String last_name) {
        this.lastName = last_name == null ? "" : last_name;
        return this;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public FacebookUserInfo setAgeRange(String age_range) {
        this.ageRange = age_range == null ? "" : age_range;
        return this;
    }

    public String getLink() {
        return link;
    }

    public FacebookUserInfo setLink(String link) {
        this.link = link == null ? "" : link;
        return this;
    }

    public String getLocale() {
        return locale;
    }

    public FacebookUserInfo setLocale(String locale) {
        this.locale = locale == null ? "" : locale;
        return this;
    }

    public String getPicture() {
        return picture;
    }

    public FacebookUserInfo setPicture(String picture) {
        this.picture = picture == null ? "" : picture;
        return this;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public FacebookUserInfo setTimeZone(String timeZone) {
        this.timeZone = timeZone == null ? "" : timeZone;
        return this;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public FacebookUserInfo setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime == null ? "" : updatedTime;
        return this;
    }

    public String getVerified() {
        return verified;
    }

    public FacebookUserInfo setVerified(String verified) {
        this.verified = verified == null ? "" : verified;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FacebookUserInfo setEmail(String email) {
        this.email = email == null ? "" : email;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public FacebookUserInfo setGender(String gender) {
        this.gender = gender == null ? "" : gender;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public FacebookUserInfo setBirthday(String birthday) {
        this.birthday = birthday == null ? "" : birthday;
        return this;
    }

    public String getZipCode() {
        return zipCode;
    }

    public FacebookUserInfo setZipCode(String zipCode) {
        this.zipCode = zipCode == null ? "" : zipCode;
        return this;
    }
}
