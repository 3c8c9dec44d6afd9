/*
 * A response that holds one LotteryHeart in its data field.
 */
package co.draretec.model;

public class LotteryHeartResponse extends ResponseBase {

  private LotteryHeart data;

  public LotteryHeart getLotteryHeart() {
    return data;
  }
}
