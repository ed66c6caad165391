// Stand-in for the Facebook share dialog (the Facebook platform can't be had here): showing a share
// starts the Facebook share screen for a result, with the content as extras; the screen answers with
// a "post_id" extra, an "error" extra or a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the SDK checks whether this content type can be shown.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String postId = data == null ? null : data.getStringExtra("post_id");
                CallbackManager.deliver(resultCode, data, callback, new Sharer.Result(postId));
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent("com.facebook.share.SHARE");
        if (content.getContentUrl() != null) {
            intent.putExtra("link", content.getContentUrl().toString());
        }
        if (content.getShareHashtag() != null) {
            intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        }
        if (content instanceof SharePhotoContent) {
            // Each photo's extras replace the previous one's, so the screen gets only the last
            // photo; the SDK shares them all.
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                intent.putExtra("caption", photo.getCaption());
                intent.putExtra("bitmap", photo.getBitmap());
                intent.putExtra("image_url", photo.getImageUrl());
            }
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
