/*
 * Binds cart items into checkout rows showing the thumbnail, title, quantity and formatted price.
 * When the constructor flag is true, a row whose SKU has an entry in the ETA map also gets a
 * formatted expected-date line. ProductViewHolder reads the package-private listener on each tap
 * and reports the row's position.
 */
package com.bravatec.checkout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatec.cart.model.CartItem;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.ui.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ProductAdapter extends RecyclerView.Adapter<ProductViewHolder> {
    ProductListener listener;
    private final List<CartItem> products;
    private final Context context;
    private Boolean showEta;
    /**
     * Maps a SKU to yyyy-MM-dd text. It must not be null, because every bind reads its key set.
     */
    private HashMap<String, String> etaDates;

    public ProductAdapter(List<CartItem> productList, Context context, HashMap<String, String> etas, boolean shouldShowEta) {
        this.products = productList;
        this.context = context;
        this.etaDates = etas;
        this.showEta = shouldShowEta;
    }

    public final void setListener(ProductListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.products.size();
    }

    @Override
    public final void onBindViewHolder(ProductViewHolder viewHolder, int position) {
        CartItem item = this.products.get(position);
        if (item.getImageThumbUrl() != null) {
            AppUtils.loadImage(viewHolder.image, item.getImageThumbUrl());
        }
        if (item.getDisplayTitle() != null) {
            viewHolder.title.setText(item.getDisplayTitle());
        }
        if (item.getQuantity() != null) {
            viewHolder.quantity.setText(String.format("Qty: %s", new Object[]{item.getQuantity()}));
        }
        // The pattern alone would drop trailing zeros. Forcing two fraction digits makes 12 print
        // as 12.00 and 3.456 print as 3.46.
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        if (item.getListPrice() != null) {
            // The trimmed price is shown with two decimals, so " 12.5 " shows as "$12.50". Text
            // that is not a number throws NumberFormatException.
            viewHolder.price.setText(String.format("$%s", new Object[]{decimalFormat.format(Float.valueOf(item.getListPrice().trim()))}));
        }
        // Holders are recycled, so the ETA is reset first; without this, a row with no matching
        // SKU would keep the previous row's ETA.
        viewHolder.eta.setText("");
        viewHolder.eta.setVisibility(View.GONE);
        // Every key is compared to the SKU ignoring case, and a null key is skipped. If two keys
        // differ only in case, the one that comes last in HashMap iteration order sets the text.
        for (String etaKey : this.etaDates.keySet()) {
            if (etaKey != null && etaKey.equalsIgnoreCase(item.getSkuNo())) {
                if (this.showEta) {
                    viewHolder.eta.setVisibility(View.VISIBLE);
                    try {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat expectedFormat = new SimpleDateFormat("MMM dd, yyyy (E)", Locale.US);
                        // Parses the stored text and writes it as month abbreviation, two-digit
                        // day, year and weekday abbreviation, after the eta_date string. If
                        // parsing fails, the stack trace is printed and the line stays visible but
                        // empty.
                        viewHolder.eta.setText(this.context.getString(R.string.eta_date) + expectedFormat.format(inputFormat.parse(this.etaDates.get(etaKey))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.eta.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProductViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkout_product_item, viewGroup, false));
    }
}
