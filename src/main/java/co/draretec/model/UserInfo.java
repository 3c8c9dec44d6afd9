/*
 * Exposes user profile fields of a ResponseBase response through getters only. No code here
 * assigns them, and the boxed Integer fields and the list stay null when not set. Several getters
 * rename their field, such as sex to getGender and rec_code to getReferralCode.
 */
package co.draretec.model;

import java.util.List;

public class UserInfo extends ResponseBase {
    private String nickname;
    private String email;

    private Integer sex;
    private String age;
    private Integer auth_type;
    private Integer exist_password;
    private String zip_code;

    private String fb_uid;
    private String rec_code;
    private List<Boolean> recommend;

    private String paypal_id;

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public Integer getGender() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public Integer getAuthType() {
        return auth_type;
    }

    public String getReferralCode() {
        return rec_code;
    }

    /**
     * Returns the raw exist_password value, an Integer rather than a boolean, and null when unset.
     */
    public Integer getHasPassword() { return exist_password; }

    public String getZipCode() {
        return zip_code;
    }

    public String getPaypalId() {
        return paypal_id;
    }

    public String getFacebookId() {
        return fb_uid;
    }

    public List<Boolean> getRecommend() {
        return recommend;
    }
}
