/*
 * Starts the platform speech recognizer when tapped, going through the owning fragment so the
 * recognizer's result is delivered back to that fragment.
 */
package com.bravatec.home.view;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/**
 * Starts speech recognition for a result with request code 4567.
 */
final class VoiceIconClickListener implements View.OnClickListener {

    final HomeFragment owner;

    VoiceIconClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The fragment's onActivityResult must check for this same code, 4567, to pick up the
        // recognized text.
        owner.startActivityForResult(intent, 4567);
    }
}
