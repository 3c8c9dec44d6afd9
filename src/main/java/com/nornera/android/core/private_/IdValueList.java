/*
 * Keeps a list of long ids and a list of values in step, where position i of one list pairs with
 * position i of the other; add appends to both, so the two sizes stay equal.
 */
package com.nornera.android.core.private_;

import java.util.ArrayList;
import java.util.List;

public class IdValueList<E>
{
  private ArrayList<Long> mIdList;
  private ArrayList<E> mValueList;

  public IdValueList() {
    mIdList = new ArrayList<>();
    mValueList = new ArrayList<>();
  }

  public void add(long id, E value) {
    mIdList.add(id);
    mValueList.add(value);
  }

  public long getIdAt(int index) {
    return mIdList.get(index);
  }

  public E getValueAt(int index) {
    return mValueList.get(index);
  }

  /**
   * Finds the first value that is equal by equals and returns its id, or -1 when none matches, so
   * a stored id of -1 looks the same as a miss.
   */
  long getIdForValue(E value) {
    int indexForValue = mValueList.indexOf(value);
    if (indexForValue >= 0) {
      return mIdList.get(mValueList.indexOf(value));
    }
    return -1;
  }

  /**
   * Returns the backing list, not a copy; changing it breaks the pairing with the values.
   */
  public List<Long> getIds() {
    return mIdList;
  }

  public List<E> getValues() {
    return mValueList;
  }

  public int size() 
  {
    return mIdList.size();
  }

  public boolean isEmpty()
  {
    return (mIdList.size() == 0);
  }

  @Override
  public String toString()
  {
    return "IdAndValueList{" +
            "mIdList=" + mIdList +
            ", mValueList=" + mValueList +
            '}';
  }
}
