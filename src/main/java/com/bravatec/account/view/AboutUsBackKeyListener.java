package com.bravatec.account.view;

import android.view.KeyEvent;
import android.view.View;

final class AboutUsBackKeyListener
    implements View.OnKeyListener
{

    AboutUsBackKeyListener(AboutUsFragment aboutUsFragment)
    {
        fragment = aboutUsFragment;
    }

    /**
     * Only the release of the back key pops the back stack; presses and
     * other keys pass through.
     */
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        if(keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        // Consumes only the handled back key release.
        return false;
    }

    final AboutUsFragment fragment;
}
