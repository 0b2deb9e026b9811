package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;

final class AddressTextWatcher
  implements TextWatcher
{
  final AddAddressActivity activity;
  
  AddressTextWatcher(AddAddressActivity paramAddAddressActivity)
  {
    this.activity = paramAddAddressActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable) {}
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Typing searches for matching addresses and scrolls the field into view; once an address is
    // selected, any edit clears it instead.
    if (!this.activity.suggestionSelected)
    {
      this.activity.scrollView.scrollTo(0, (int)this.activity.addressLine1Input.getY());
      this.activity.searchAddress(this.activity.addressLine1Input.getText().toString());
      return;
    }
    this.activity.clearSuggestionSelected();
  }
}
