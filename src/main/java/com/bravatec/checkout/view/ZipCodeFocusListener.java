package com.bravatec.checkout.view;

import android.view.View;

import com.bravatec.ui.R;

final class ZipCodeFocusListener
  implements View.OnFocusChangeListener
{
  final AddAddressActivity activity;
  
  ZipCodeFocusListener(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onFocusChange(View view, boolean hasFocus)
  {
    // Look up the zip code once the field loses focus with five digits entered
    if ((hasFocus) || (view.getId() != R.id.zip_code) || (this.activity.zipCodeInput.getText().length() != 5)) {
      return;
    }
    this.activity.fetchCityForZipCode();
  }
}
