/*
 * Reacts to each edit of the first address line. Unless a suggestion was just picked, it scrolls
 * the form to that field and searches addresses with the current text. After a pick, it only
 * clears the selection flag, so the text written in by the pick starts no search.
 */
package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

final class AddressTextWatcher
  implements TextWatcher
{
  final AddAddressActivity activity;
  
  AddressTextWatcher(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void afterTextChanged(Editable s) {}
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (!this.activity.suggestionSelected)
    {
      this.activity.scrollView.scrollTo(0, (int)this.activity.addressLine1Input.getY());
      this.activity.searchAddress(this.activity.addressLine1Input.getText().toString());
      return;
    }
    this.activity.clearSuggestionSelected();
  }
}
