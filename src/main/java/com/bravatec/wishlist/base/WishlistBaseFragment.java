/*
 * Empty final subclass of ResultBase that adds no fields or behaviour.
 */
package com.bravatec.wishlist.base;

import com.bravatec.framework.cartcount.ResultBase;

public final class WishlistBaseFragment extends ResultBase
{
}
