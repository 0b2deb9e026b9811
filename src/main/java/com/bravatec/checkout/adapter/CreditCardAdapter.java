/*
 * Lists saved payment cards as a label plus a brand icon chosen from the card type, and passes
 * taps on through CreditCardListener. CreditCardViewHolder reads the package-private listener when
 * a row is tapped. The caller's list is kept as is. The Context is used only to load the none
 * string when the position equals the list size.
 */
package com.bravatec.checkout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bravatec.cart.model.PaymentCardResponse;
import com.bravatec.ui.R;

import java.util.ArrayList;

public final class CreditCardAdapter extends RecyclerView.Adapter<CreditCardViewHolder> {
    CreditCardListener listener;
    private final ArrayList<PaymentCardResponse> cards;
    private final Context context;

    public CreditCardAdapter(Context context, ArrayList<PaymentCardResponse> arrayList) {
        this.context = context;
        this.cards = arrayList;
    }

    public final void setListener(CreditCardListener creditCardListener) {
        this.listener = creditCardListener;
    }

    @Override
    public final int getItemCount() {
        return this.cards.size();
    }

    @Override
    public final void onBindViewHolder(CreditCardViewHolder creditCardViewHolder, int i) {
        // There are three cases by position. A position below the list size binds that card, a
        // position equal to the size shows the none string, and a larger one leaves the holder as
        // it is.
        if (i < this.cards.size()) {
            PaymentCardResponse paymentCardResponse = this.cards.get(i);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Card ending in ");
            stringBuilder.append(paymentCardResponse.getCcNumber());
            String label = stringBuilder.toString();
            creditCardViewHolder.label.setText(label);
            String ccType = paymentCardResponse.getCcType();
            // The card brand is picked from the first two letters of the card type
            String prefix = "";
            // An empty type leaves the prefix empty, which matches no brand and clears the icon.
            // Example: "Visa" gives "Vi", which selects the visa drawable.
            if (ccType.length() != 0) {
                prefix = paymentCardResponse.getCcType().substring(0, 2);
            }
            if (prefix.equalsIgnoreCase("Vi")) {
                creditCardViewHolder.icon.setImageResource(R.drawable.visa);
            } else if (prefix.equalsIgnoreCase("Ma")) {
                creditCardViewHolder.icon.setImageResource(R.drawable.mastercard);
            } else if (prefix.equalsIgnoreCase("Di")) {
                creditCardViewHolder.icon.setImageResource(R.drawable.discover);
            } else if (prefix.equalsIgnoreCase("Am")) {
                creditCardViewHolder.icon.setImageResource(R.drawable.amex);
            } else if (prefix.equalsIgnoreCase("Din")) {
                creditCardViewHolder.icon.setImageResource(R.drawable.diners_club);
            } else {
                // Holders are recycled, so the icon must be cleared here; otherwise a row of
                // unknown type would keep the icon of the card last bound into this holder.
                creditCardViewHolder.icon.setImageDrawable(null);
            }
        } else if (i != this.cards.size()) {
            return;
        } else {
            creditCardViewHolder.label.setText(this.context.getResources().getString(R.string.none));
        }
    }

    @Override
    public final CreditCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CreditCardViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creditcard_recycler_view, viewGroup, false));
    }
}
