/*
 * Result of a lottery draw: amount, multiplier, current points and lottery count. Each is boxed,
 * so an absent value stays null.
 */
package co.draretec.model;

public class ResponseDrawLottery extends ResponseBase
{
	private Integer result_amount;
	private Double multiplier;
	private Integer current_point;
	private Integer lottery_count;
	
	public Integer getResultAmount()
	{
		return result_amount;
	}
	
	public Double getMultiplier()
	{
		return multiplier;
	}
	
	public Integer getCurrentPoint()
	{
		return current_point;
	}
	
	public Integer getLotteryCount()
	{
		return lottery_count;
	}
}
