/*
 * Reports how a Facebook share ended: with its result, cancelled, or with an error.
 */
package com.galtetec.facebooksdk.callBack;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FacebookShareCallBack {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);
}
