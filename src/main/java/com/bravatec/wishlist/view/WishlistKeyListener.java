package com.bravatec.wishlist.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * Pops the back stack when Back is released while the wishlist view has focus.
 */
final class WishlistKeyListener implements View.OnKeyListener
{
    final WishlistFragment fragment;

    WishlistKeyListener(WishlistFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Reacting only to ACTION_UP keeps one Back press from popping twice, once on down and
        // once on up.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                this.fragment.getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        // Returns false for keys not handled here, so the event still passes on to other handlers.
        return false;
    }
}
