/*
 * Shows saved account addresses in a RecyclerView, with one inflated row for each entry of the
 * supplied list. Each row gets a multi-line address block and a label. Taps on a row's overflow
 * button go through the holder to the listener set here.
 */
package com.bravatec.account.lists;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.cart.model.AccountAddress;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class AddressAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     */
    private final ArrayList<AccountAddress> addresses;
    /**
     * Package-private so AddressViewHolder can read it on a tap. While null, taps are ignored.
     */
    ItemClickListener itemClickListener;
    private Context context;

    public AddressAdapter(Context context, ArrayList<AccountAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
        return addresses.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        AccountAddress address = addresses.get(position);
        String state = address.getState();
        String phoneNumber = address.getPhoneNumber();
        // Only a value of exactly ten characters is reformatted, e.g. "1234567890" becomes
        // "123-456-7890". Any other length is shown unchanged.
        if (phoneNumber != null && phoneNumber.length() == 10) {
            phoneNumber = phoneNumber.replace("-", "").substring(0, 10);
            phoneNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-"
                    + phoneNumber.substring(6, 10);
        }
        // Builds five newline-ended lines: full name, both address lines, city/state/zip, the
        // fixed country, then the phone.
        String addressString = address.getFirstName() + " " + address.getLastName() + "\n"
                + address.getAddressLine1() + " " + address.getAddressLine2()
                + "\n" + address.getCity() + ", " + state + " " + address.getZipCode()
                + "\nUnited States" + "\n" + phoneNumber + "\n";
        addressViewHolder.addressText.setText(addressString);
        addressViewHolder.labelText.setText(address.getLabel());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_address_layout, parent, false);
        return new AddressViewHolder(this, view);
    }
}
