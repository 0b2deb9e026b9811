/*
 * Holds the views of one checkout product row, which ProductAdapter fills in. Taps on the row's
 * main layout are passed to the adapter's ProductListener with the row's adapter position.
 */
package com.bravatec.checkout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatec.ui.R;

final class ProductViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
    final ImageView image;
    TextView title;
    TextView price;
    TextView quantity;
    TextView eta;
    private LinearLayout layout;
    final ProductAdapter adapter;

    ProductViewHolder(ProductAdapter productAdapter, View view) {
        super(view);
        this.adapter = productAdapter;
        this.image = view.findViewById(R.id.productImage);
        this.title = view.findViewById(R.id.productTitle);
        this.price = view.findViewById(R.id.productPrice);
        this.quantity = view.findViewById(R.id.productQuantity);
        this.eta = view.findViewById(R.id.ETA);
        this.layout = view.findViewById(R.id.mainLayout);
        this.layout.setOnClickListener(this);
        // The tag holds the listener as it was when this holder was built. A later setListener
        // call changes what onClick uses, but not this tag.
        this.layout.setTag(this.adapter.listener);
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onProductClick(getAdapterPosition());
        }
    }
}
