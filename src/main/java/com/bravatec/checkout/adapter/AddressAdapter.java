/*
 * Shows account addresses as one multi-line text block per row and passes row taps on to an
 * AddressListener. The adapter keeps the caller's list and reads it on every count and bind, so
 * changes to that list show only after a notify call. AddressViewHolder reads the package-private
 * listener and addressType fields when a row is tapped, so setListener may be called after the
 * rows exist.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class AddressAdapter extends RecyclerView.Adapter<AddressViewHolder> {
    /**
     * Handed unchanged to onAddressClick with each tap.
     */
    final String addressType;
    AddressListener listener;
    private final ArrayList<AccountAddress> addresses;

    public AddressAdapter(ArrayList<AccountAddress> list, String addressType) {
        this.addresses = list;
        this.addressType = addressType;
    }

    public final void setListener(AddressListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.addresses.size();
    }

    @Override
    public final void onBindViewHolder(AddressViewHolder addressViewHolder, int i) {
        AccountAddress accountAddress = this.addresses.get(i);
        String state = accountAddress.getState();
        String phoneNumber = accountAddress.getPhoneNumber();
        // A 10-character phone number is shown as XXX-XXX-XXXX
        if (phoneNumber != null && phoneNumber.length() == 10) {
            // Example: 1234567890 has no dashes, so it comes out of both steps unchanged and is
            // then split into 123-456-7890.
            String replace = phoneNumber.replace("-", "");
            String substring = replace.substring(0, 10);
            phoneNumber = substring.substring(0, 3) + "-" + substring.substring(3, 6) + "-" + substring.substring(6, 10);
        }
        // Builds the name, the street lines, city/state/zip, a fixed country line and the phone,
        // each ending in a newline; StringBuilder appends a null field as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append(accountAddress.getFirstName());
        builder.append(' ');
        builder.append(accountAddress.getLastName());
        builder.append('\n');
        builder.append(accountAddress.getAddressLine1());
        builder.append(' ');
        builder.append(accountAddress.getAddressLine2());
        builder.append('\n');
        builder.append(accountAddress.getCity());
        builder.append(',');
        builder.append(' ');
        builder.append(state);
        builder.append(' ');
        builder.append(accountAddress.getZipCode());
        builder.append("\nUnited States\n");
        builder.append(phoneNumber);
        builder.append('\n');
        addressViewHolder.addressText.setText(builder.toString());
    }

    @Override
    public final AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // RecyclerView attaches the row itself, so the view is inflated with attachToRoot false.
        return new AddressViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.address_recyclerview_layout, viewGroup, false));
    }
}
