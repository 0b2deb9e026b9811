/*
 * Checks that the quote number field has text other than spaces, then shows a wait dialog and asks
 * MyAccountApi for that quote. The retrieve-quote fragment is passed along, so the lookup's result
 * is handled in its callbacks.
 */
package com.bravatec.account.view;

import android.content.Context;
import android.view.View;

import com.bravatec.account.callback.MyAccountApi;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.util.TreeMap;

final class RetrieveButtonListener implements View.OnClickListener {
    final RetrieveQuoteFragment fragment;

    RetrieveButtonListener(RetrieveQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        boolean isValid = true;
        // A null Editable counts as valid; input made only of spaces counts as empty.
        if (fragment.quoteNumberInput.getText() != null && fragment.quoteNumberInput.getText().toString().trim().isEmpty()) {
            fragment.quoteNumberLayout.setError("Please provide a valid quote number.");
            fragment.quoteNumberInput.requestFocus();
            isValid = false;
        } else {
            // Turns off any error left from an earlier empty attempt once the field has text.
            fragment.quoteNumberLayout.setErrorEnabled(false);
        }

        if (isValid) {
            fragment.retrieveButton.requestFocus();
            fragment.quoteNumberLayout.setErrorEnabled(false);
            fragment.quoteNumberInput.requestFocus();
            String quoteNumber = fragment.quoteNumberInput.getText().toString().trim();
            AppUtils.showProgressDialog((Context) fragment.getActivity(), fragment.getResources().getString(R.string.wait));
            //call retrive quote
            TreeMap<String, String> fields = new TreeMap<>();
            // The trimmed number is the only field sent, under the key id, so leading or trailing
            // spaces never reach the request.
            fields.put("id", quoteNumber);
            // The fragment, which implements ApiCallback, is the second argument, and its handler
            // for code 1062 closes the wait dialog shown above.
            MyAccountApi api = new MyAccountApi(fragment.getActivity(), fragment);
            api.getQuote(fields);
        }
    }
}
