/*
 * Drops the tapped picture from picturesList, then either resets the picture area or redraws the
 * thumbnails.
 */
package com.baidu.ufosdk.ui;

import android.view.View;

/** Removes the tapped picture. */
class DeletePictureListener implements View.OnClickListener {

    private final FeedbackViewPagerActivity activity;

    DeletePictureListener(FeedbackViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The double cast makes remove take an index rather than an object, and the tag is the
        // picture's position.
        activity.picturesList.remove((int) (Integer) v.getTag());
        // with no picture left only the add-more icon remains: the add-picture icon stands instead
        if (activity.picturesList.size() == 1) {
            FeedbackViewPagerActivity.clearPictures(activity);
        } else {
            activity.refreshThumbnails();
        }
    }
}
