// Stand-in for the Facebook share button: a click shows its content in a share dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {
    private ShareContent shareContent;

    public ShareButton(Context context) {
        super(context);
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public boolean performClick() {
        new ShareDialog((Activity) getContext()).show(shareContent);
        return super.performClick();
    }
}
