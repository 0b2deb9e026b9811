/*
 * Formats the phone field while digits are typed by appending a dash after a group of three. It
 * works with PhoneKeyListener, which sets the activity's pendingCount.
 */
package com.bravatec.checkout.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class PhoneTextWatcher
  implements TextWatcher
{
  final AddAddressActivity activity;
  
  PhoneTextWatcher(AddAddressActivity activity)
  {
    this.activity = activity;
  }
  
  public final void afterTextChanged(Editable s) {}
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Only logs the groups longer than three characters; the text is not changed here.
    for (String part : this.activity.phoneInput.getText().toString().split("-")) {
      if (part.length() > 3) {
        Log.e("onTextChanged", "cctrue" + part.length());
      }
    }
    this.activity.phoneInput.setOnKeyListener(new PhoneKeyListener(this));
    // Append a dash after each of the first two groups of three digits, unless a delete key was pressed
    if (this.activity.pendingCount == 0)
    {
      // Length plus one divisible by 4, with at most two groups: "555" (3+1=4) becomes "555-", and
      // "555-123" (7+1=8) becomes "555-123-". "555-123-456" has three groups, so no dash is added.
      // setText fires this watcher again, but length 4 or 8 fails the test, so it does not loop.
      if (((this.activity.phoneInput.getText().length() + 1) % 4 == 0) && (this.activity.phoneInput.getText().toString().split("-").length <= 2))
      {
        this.activity.phoneInput.setText(String.format("%s-", new Object[] { this.activity.phoneInput.getText() }));
        this.activity.phoneInput.setSelection(this.activity.phoneInput.getText().length());
        return;
      }
    }
    else {
      // The reset lets only the one change after a delete skip formatting.
      this.activity.pendingCount = 0;
    }
  }
}
