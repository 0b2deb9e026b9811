package com.bravatec.checkout.view;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their String values; a non-String or null value throws ClassCastException
 * or NullPointerException.
 */
final class EntryValueComparator
  implements Comparator
{
  final NewCheckoutActivity activity;
  
  EntryValueComparator(NewCheckoutActivity paramNewCheckoutActivity)
  {
    this.activity = paramNewCheckoutActivity;
  }
  
  public final int compare(Object paramObject1, Object paramObject2)
  {
    return ((String)((Map.Entry)paramObject1).getValue()).compareTo((String)((Map.Entry)paramObject2).getValue());
  }
}
