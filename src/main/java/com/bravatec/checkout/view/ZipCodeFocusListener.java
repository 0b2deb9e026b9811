package com.bravatec.checkout.view;

import android.view.View;

import com.bravatec.ui.R;

final class ZipCodeFocusListener
  implements View.OnFocusChangeListener
{
  final AddAddressActivity activity;
  
  ZipCodeFocusListener(AddAddressActivity paramAddAddressActivity)
  {
    this.activity = paramAddAddressActivity;
  }
  
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Look up the zip code once the field loses focus with five digits entered
    if ((paramBoolean) || (paramView.getId() != R.id.zip_code) || (this.activity.zipCodeInput.getText().length() != 5)) {
      return;
    }
    this.activity.fetchCityForZipCode();
  }
}
