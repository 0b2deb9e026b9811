/*
 * Holds one cart row's views and turns its input into CartItemListener calls through the owning
 * CartAdapter. The constructor wires the help, delete and protection check-box clicks to onClick
 * and fills quantityOptions with "1" to "50" for the spinner, which the adapter extends or trims
 * on each bind. Spinner picks reach onItemSelected, which reports only values that differ from the
 * bound item's quantity.
 */
package com.bravatec.cart.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravatec.framework.common.AppLog;
import com.bravatec.ui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

final class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final TextView previousPrice;
    final TextView newPrice;
    final TextView productTitle;
    final TextView partNo;
    final TextView stockText;
    final TextView protectionText;
    private final TextView mfrNo;
    final ImageView productImage;
    private final ImageView deleteButton;
    private ImageView helpIcon;
    final Spinner quantitySpinner;
    CheckBox protectionCheckBox;
    final CartAdapter adapter;
    /**
     * The first 50 entries must stay as built here, since the adapter trims back to exactly 50 and
     * looks quantities up by indexOf.
     */
    ArrayList<String> quantityOptions;
    CardView protectionCardView;

    CartViewHolder(final CartAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        productImage = (ImageView) view.findViewById(R.id.product_image);
        mfrNo = (TextView) view.findViewById(R.id.mfr_no);
        partNo = (TextView) view.findViewById(R.id.part_no);
        stockText = (TextView) view.findViewById(R.id.stock_text);
        newPrice = (TextView) view.findViewById(R.id.new_price);
        previousPrice = (TextView) view.findViewById(R.id.previous_price);
        // Keeps the view's other paint flags while adding strike-through.
        previousPrice.setPaintFlags(previousPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        productTitle = (TextView) view.findViewById(R.id.product_title);
        protectionCheckBox = (CheckBox) view.findViewById(R.id.check_protection_plan);
        quantitySpinner = (Spinner) view.findViewById(R.id.quantity_spinner);
        deleteButton = (ImageView) view.findViewById(R.id.delete_product);
        protectionText = (TextView) view.findViewById(R.id.protection_text);
        protectionCardView = (CardView) view.findViewById(R.id.protectionCardView);
        helpIcon = (ImageView) view.findViewById(R.id.help_ic);
        // The three views share onClick; the view passed to the listener is what tells them apart.
        helpIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        protectionCheckBox.setOnClickListener(this);


        quantityOptions = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            quantityOptions.add(String.valueOf(i));
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(adapter.context,
                R.layout.simple_spinner_item, quantityOptions);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

        quantitySpinner.setAdapter(arrayAdapter);
        quantitySpinner.setOnItemSelectedListener(this);

        try {
            // Reaches Spinner's private mPopup field to cap the drop-down at 450 pixels, a raw
            // pixel count not scaled by screen density.
            @SuppressLint("PrivateApi") Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(quantitySpinner);

            // Set popupWindow height to 450px
            popupWindow.setHeight(450);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // On a missing, inaccessible or differently typed field only the message is logged and
            // the default popup height stays.
            AppLog.logError("under Catch", e.getMessage());
        }

    }

    @Override
    public final void onClick(View v) {
        // Clicks are dropped while no listener is set; a NO_POSITION (-1) position is passed on as
        // is.
        if (adapter.listener != null) {
            AppLog.logError("##onClick in adapter", "" + getAdapterPosition());
            adapter.listener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections made while the rows are first bound only restore the item's quantity and are
        // not reported; a spinner may report its bound selection more than once.
        adapter.selectionCount++;
        // With quantity "3", picking "5" calls onQuantityChanged(position, "5"), while the
        // bind-time selection of "3" matches and is skipped. A listener must be set before a user
        // change, as it is called directly.
        if (getAdapterPosition() != RecyclerView.NO_POSITION
                && !parent.getItemAtPosition(position).toString().equals(adapter.items.get(getAdapterPosition()).getQuantity())) {
            AppLog.logError("##onItemSelected in adapter", getAdapterPosition() + " " + parent.getItemAtPosition(position).toString());
            adapter.listener.onQuantityChanged(getAdapterPosition(), parent.getItemAtPosition(position).toString());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
       // A cleared selection is only logged, not reported.
       AppLog.logError("onNothingSelected", "onNothingSelected");
    }

}
