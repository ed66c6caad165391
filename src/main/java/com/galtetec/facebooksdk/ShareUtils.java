/*
 * Opens Facebook share dialogs for links, photos and hashtagged links and passes the outcome to a
 * callback supplied by the caller. The first getInstance call builds one CallbackManager and one
 * ShareDialog bound to GameConfig's current activity. It also registers a single result listener
 * that forwards to whichever FacebookShareCallBack was stored last. Each public share method
 * stores its callback before showing the dialog, and the hosting activity must pass its activity
 * results to onActivityResultFacebook for that listener to fire.
 */
package com.galtetec.facebooksdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.galtetec.facebooksdk.callBack.FacebookShareCallBack;
import com.galtetec.interactivesdk.config.GameConfig;

public class ShareUtils {


    private static ShareUtils shareUtils;
    private static CallbackManager callbackManager;
    private static ShareDialog shareDialog;
    /**
     * Shared by all share calls; each new call replaces the previous callback, so only the latest
     * request is notified. When it is null the listener just logs.
     */
    private static FacebookShareCallBack facebookShareCallBack;


    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
            callbackManager = CallbackManager.Factory.create();
            // The dialog is tied to whatever activity GameConfig returns on this first call and is
            // reused for every later share.
            shareDialog = new ShareDialog(GameConfig.getActivity());
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.e("share", "onSuccess");
                    if (facebookShareCallBack == null) return;
                    facebookShareCallBack.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    Log.e("share", "onCancel");
                    if (facebookShareCallBack == null) return;
                    facebookShareCallBack.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e("share", "onError");
                    if (facebookShareCallBack == null) return;
                    facebookShareCallBack.onError(error);

                }
            });
        }
        return shareUtils;
    }


    /**
     * Shares a link by creating a ShareButton in code and clicking it programmatically, bypassing
     * shareDialog. No callback is registered on this button, so facebookShareCallBack is not
     * involved.
     */
    private void facebookShareLike(String url) {
        Log.e("facebookshare", url);
        ShareLinkContent content = new ShareLinkContent
                .Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        ShareButton shareButton = new ShareButton(GameConfig.getActivity());
        shareButton.setShareContent(content);
        shareButton.performClick();
    }


    public void facebookShareLink(String url, FacebookShareCallBack facebookShareCallBack) {
        Log.e("facebookshare", url);
        this.facebookShareCallBack = facebookShareCallBack;
        ShareLinkContent content = new ShareLinkContent
                .Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        showDialog(content);
    }

    /**
     * Hands the activity result to the CallbackManager, which dispatches it to the listener
     * registered in getInstance. callbackManager is only set there, so getInstance must have run
     * first.
     */
    public void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the other share methods, this overload calls shareDialog.show directly, without the
     * canShow check in showDialog.
     */
    public void facebookShareImage(Bitmap shareImage, String content,  FacebookShareCallBack facebookShareCallBack) {

        this.facebookShareCallBack = facebookShareCallBack;
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(shareImage)
                .setCaption(content)
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(photoContent);
    }

    /**
     * The image is referenced by Uri rather than by bitmap data, and it goes through showDialog.
     */
    public void facebookShareImage(Uri imagesUri, String content, FacebookShareCallBack facebookShareCallBack) {
        this.facebookShareCallBack = facebookShareCallBack;
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(imagesUri).setCaption(content).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        showDialog(photoContent);
    }


    /**
     * Showing depends on ShareDialog.canShow for ShareLinkContent. When that is false, nothing is
     * shown and the stored callback is never called.
     */
    private void showDialog(ShareContent shareContent) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(shareContent);
        }
    }


    public void shareHashTag(String url, String hashTag, String content, FacebookShareCallBack facebookShareCallBack) {
        this.facebookShareCallBack = facebookShareCallBack;
        // The hashtag and the text are joined into the hashtag value, e.g. "#win" and "hello" give
        // "#win \n hello".
        content=hashTag+" \n "+content;

        ShareHashtag shareHashtag =
                new ShareHashtag.Builder()
                        .setHashtag(content)
                        .build();
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setShareHashtag(shareHashtag)
                .build();
        showDialog(linkContent);
    }
}
