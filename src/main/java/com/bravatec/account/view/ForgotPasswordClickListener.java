/*
 * Opens the password recovery dialog when the forgot-password link is tapped. Each tap builds a
 * new dialog and stores it in the fragment's recoveryDialog. Its email field goes into
 * recoveryEmailInput, because ResetEmailClickListener and the fragment's reset-result handling
 * read both later. Touching outside the dialog or pressing back closes it.
 */
package com.bravatec.account.view;

import android.app.Dialog;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.bravatec.ui.R;

final class ForgotPasswordClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    ForgotPasswordClickListener(final SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.recoveryDialog = new Dialog(fragment.getActivity());
        fragment.recoveryDialog.setCancelable(true);
        fragment.recoveryDialog.setCanceledOnTouchOutside(true);
        fragment.recoveryDialog.setContentView(R.layout.recovery_password_layout);
        Window window = fragment.recoveryDialog.getWindow();
        // The width fills the parent while the height wraps the content; getWindow can return
        // null, so it is checked first.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextInputLayout textInputLayout = (TextInputLayout) fragment.recoveryDialog.findViewById(R.id.emailLayout);
        fragment.recoveryEmailInput = (TextInputEditText) textInputLayout.getEditText();
        Button resetPasswordButton = (Button) fragment.recoveryDialog.findViewById(R.id.resetEmailButton);
        resetPasswordButton.setOnClickListener(new ResetEmailClickListener(fragment, textInputLayout));
        fragment.recoveryDialog.show();
    }
}
