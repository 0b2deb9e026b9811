/*
 * Orders map entries by their values in String natural order, which is case-sensitive. A value
 * that is not a String fails the cast, and a null value throws from compareTo.
 */
package com.bravatec.checkout.view;

import java.util.Comparator;
import java.util.Map;

final class EntryValueComparator
  implements Comparator
{
  final NewCheckoutActivity activity;
  
  EntryValueComparator(NewCheckoutActivity activity)
  {
    this.activity = activity;
  }
  
  public final int compare(Object entryA, Object entryB)
  {
    return ((String)((Map.Entry)entryA).getValue()).compareTo((String)((Map.Entry)entryB).getValue());
  }
}
