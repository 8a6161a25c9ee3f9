/*
 * Starts the system image picker for the tapped add slot, guarded by the activity's pickingImage
 * flag so repeated taps open it only once.
 */
package com.baidu.ufosdk.ui;

import android.content.Intent;
import android.view.View;

/** Picks an image from the gallery for the tapped slot; its index is the request code. */
class AddPictureListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    AddPictureListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pickingImage) {
            return;
        }
        activity.pickingImage = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The view's tag must hold an Integer, or this cast throws.
        activity.startActivityForResult(intent, (Integer) v.getTag());
    }
}
