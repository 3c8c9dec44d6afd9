/*
 * Response that carries a referral code and a remaining count, plus the common ResponseBase status
 * fields.
 */
package co.draretec.model;

public class ReferralCode extends ResponseBase
{
	private Integer remaining_count;
	private String referral_code;

	public String getReferralCode() {
		return referral_code;
	}

	public Integer getRemainingCount() {
		return remaining_count;
	}



}
