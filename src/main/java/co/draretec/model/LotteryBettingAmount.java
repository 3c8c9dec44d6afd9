/*
 * A response that carries a list of integer betting amounts.
 */
package co.draretec.model;

import java.util.List;

public class LotteryBettingAmount extends ResponseBase{

  private List<Integer> amounts;

  /**
   * Returns the stored list itself, not a copy.
   */
  public List<Integer> getAmounts() {
    return amounts;
  }
}
