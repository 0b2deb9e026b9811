/*
 * Handles clicks on the product detail screen by view id, reading and changing the fragment's
 * fields directly. The handled clicks launch the vehicle selector, add to cart (guarded by the
 * stock label), open the cart, and move the image pager with wrap-around. Others expand or
 * collapse description sections, open the categories screen, page reviews in steps of 10, and
 * toggle the vehicle list. The fragment's views and productDetail must already be set up before
 * any click arrives.
 */
package com.bravatec.productdetail.view;

import android.content.Intent;
import android.view.View;

import com.bravatec.vehiclelisting.CategoriesFragment;
import com.bravatec.cart.view.CartActivity;
import com.bravatec.framework.common.AppUtils;
import com.bravatec.framework.common.FragmentNavigator;
import com.bravatec.framework.view.BaseActivity;
import com.bravatec.garage.catalog.VehicleDatabaseHelper;
import com.bravatec.garage.view.VehicleSelectorActivity;
import com.bravatec.ui.R;

/**
 * onClickListener to Handle click Events
 */
final class FragmentClickListener implements View.OnClickListener {

    final ProductDetailFragment fragment;

    FragmentClickListener(final ProductDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) // get the Element ID
        {
            case R.id.addNewText:
                // call the vehicle selector activity and wait for result
                if (VehicleDatabaseHelper.getInstance(fragment.getActivity()).countVehicles() < 10) {
                    final Intent pageIntent = new Intent(fragment.getActivity(), VehicleSelectorActivity.class);
                    // The extra tells the selector which screen launched it, using the fragment's
                    // TAG.
                    pageIntent.putExtra("INTENT_NAME", ProductDetailFragment.TAG);
                    fragment.startActivityForResult(pageIntent, 1);
                    fragment.getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                    // An open vehicle list is collapsed so that it is closed when the selector
                    // returns.
                    if (fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
                        fragment.vehicleListLayout.setVisibility(View.GONE);
                        fragment.selectorIcon.setImageResource(R.drawable.ic_arrow_collapse);
                    }
                } else {
                    AppUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.max_10_vehicle));
                }
                break;
            case R.id.add_to_cart:
                // Out-of-stock is detected only from the displayed stock label, compared
                // case-insensitively with the out_of_stock string; an empty label goes on to
                // addToCart.
                if (!fragment.stockText.getText().toString().isEmpty()
                        && fragment.stockText.getText().toString().equalsIgnoreCase(fragment.getResources().getString(R.string.out_of_stock))) {
                    // do not add out of stock items to cart
                    AppUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.product_out_of_stock));
                } else {
                    fragment.addToCart(); // add the product to Cart
                }
                break;
            case R.id.view_cart:
                // On the click of view cart button
                final Intent intent = new Intent(fragment.getActivity(), CartActivity.class);
                fragment.startActivity(intent);
                // Swaps the buttons back and hides pdpBottomLayout, which is looked up through the
                // activity rather than the fragment's view.
                fragment.addToCartButton.setVisibility(View.VISIBLE);
                fragment.viewCartButton.setVisibility(View.GONE);
                fragment.getActivity().findViewById(R.id.pdpBottomLayout).setVisibility(View.GONE);
                break;
            case R.id.left_nav:// Left Arrow

                // Wraps from the first image to the last: with 4 images, position 0 becomes 3.
                // Otherwise the new position comes from the pager's current item, not from
                // fragment.position.
                if (fragment.position > 0) {
                    fragment.position = fragment.imagePager.getCurrentItem() - 1;
                    fragment.imagePager.setCurrentItem(fragment.position);
                } else {
                    fragment.position = fragment.productDetail.getScene7Beans().size() - 1;
                    fragment.imagePager.setCurrentItem(fragment.position);
                }
                break;
            case R.id.right_nav: // Right Arrow

                // Wraps from the last image to the first: with 4 images, position 3 becomes 0;
                // otherwise the pager's current item plus 1 is used.
                if (fragment.position < fragment.productDetail.getScene7Beans().size() - 1) {

                    fragment.position = fragment.imagePager.getCurrentItem() + 1;

                    // Covers the case where fragment.position lags the pager, so current item + 1
                    // already equals the image count; it then wraps to 0.
                    if (fragment.position == fragment.productDetail.getScene7Beans().size()) {
                        fragment.position = 0;
                    }

                    fragment.imagePager.setCurrentItem(fragment.position);
                } else {
                    fragment.position = 0;
                    fragment.imagePager.setCurrentItem(fragment.position);
                }
                break;
            case R.id.info_expand_icon:// Expand icon to show brand description
                // Brand text and brand image are shown and hidden together, and the icon follows
                // their state.
                if (fragment.brandInfoText.getVisibility() == View.GONE) {
                    fragment.brandInfoText.setVisibility(View.VISIBLE);
                    fragment.brandImage.setVisibility(View.VISIBLE);
                    fragment.infoExpandIcon.setImageResource(R.drawable.collase);
                } else {
                    fragment.brandInfoText.setVisibility(View.GONE);
                    fragment.brandImage.setVisibility(View.GONE);
                    fragment.infoExpandIcon.setImageResource(R.drawable.expand);
                }
                break;

            case R.id.detial_expand_icon: // Expand icon to show full description
                if (fragment.productDescriptionView.getVisibility() == View.GONE) {
                    // The HTML notes are loaded into the web view each time the section is
                    // expanded.
                    final String informationContent = fragment.productDetail.getNotes();
                    fragment.productDescriptionView.loadData(informationContent, "text/html", "UTF-8");
                    fragment.productDescriptionView.setVisibility(View.VISIBLE);
                    fragment.detailExpandIcon.setImageResource(R.drawable.collase);
                } else {
                    fragment.productDescriptionView.setVisibility(View.GONE);
                    fragment.detailExpandIcon.setImageResource(R.drawable.expand);
                }
                break;

            case R.id.browse_parts: // on the click of browse parts, navigate to the categories page
                final CategoriesFragment categoriesFragment = new CategoriesFragment();
                // The cast needs the host activity to be a BaseActivity; any other activity throws
                // ClassCastException.
                FragmentNavigator.create((BaseActivity) fragment.getActivity()).showFragment(categoriesFragment, true);
                break;

            case R.id.viewOther: // on the click of view other, navigate to the categories page
                final CategoriesFragment cateFragment = new CategoriesFragment();
                FragmentNavigator.create((BaseActivity) fragment.getActivity()).showFragment(cateFragment, true);
                break;
            case R.id.load_more_review:
                fragment.loadMoreReviewText.setVisibility(View.GONE);
                fragment.bottomProgressBar.setVisibility(View.VISIBLE);
                // The offset is raised before loadReviews so that the call fetches the next page,
                // for example 0 to 10.
                fragment.reviewOffset = fragment.reviewOffset + 10;
                fragment.loadReviews();
                fragment.reviewsLoaded = true;
                fragment.reviewListAdapter.notifyDataSetChanged();
                break;

            case R.id.selector:// click on the vehicle layout to show/hide recycler view
                // Toggles the vehicle list; the icon shows collapse when hidden and collase when
                // shown.
                if (fragment.vehicleListLayout.getVisibility() == View.VISIBLE) {
                    fragment.vehicleListLayout.setVisibility(View.GONE);
                    fragment.selectorIcon.setImageResource(R.drawable.ic_arrow_collapse);
                } else {
                    fragment.vehicleListLayout.setVisibility(View.VISIBLE);
                    fragment.selectorIcon.setImageResource(R.drawable.collase);
                }

                break;
            case R.id.priceInfo:
                AppUtils.showPriceInfoTooltip(fragment.getActivity());
                break;
            default:
                break;
        }
    }
}
