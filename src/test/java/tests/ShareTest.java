/*
 * Checks that each share call on the ShareUtils singleton starts a screen carrying its content as
 * extras, and that the answer to that screen reaches the callback. The four shares run in turn,
 * each answered before the next starts, so every answer goes to the screen just started. The
 * callback appends "success <post id>", "cancel" or "error <message>" to results, and the final
 * assertion checks the whole sequence in order.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.galtetec.facebooksdk.FacebookEventUtils;
import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.facebooksdk.callBack.FacebookShareCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShareTest extends AppTestBase {
    private final List<String> results = new ArrayList<>();
    private final FacebookShareCallBack callBack = new FacebookShareCallBack() {
        public void onSuccess(Sharer.Result result) {
            results.add("success " + result.getPostId());
        }

        public void onCancel() {
            results.add("cancel");
        }

        public void onError(FacebookException error) {
            results.add("error " + error.getMessage());
        }
    };

    /**
     * Peeking leaves the started screen in place, so it can be read twice before being answered.
     */
    private Intent shareScreen() {
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void sharesReachTheShareScreenAndItsAnswerTheCallback() {
        ShareUtils.getInstance().facebookShareLink("https://example.com/level/3", callBack);
        assertEquals("https://example.com/level/3", shareScreen().getStringExtra("link"));
        // OK with a post_id extra becomes "success post-42".
        answer(activity, Activity.RESULT_OK, "post_id=post-42");

        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ShareUtils.getInstance().facebookShareImage(picture, "my drawing", callBack);
        assertEquals("my drawing", shareScreen().getStringExtra("caption"));
        assertEquals(4, ((Bitmap) shareScreen().getParcelableExtra("bitmap")).getWidth());
        // A cancelled image share reaches onCancel.
        answer(activity, Activity.RESULT_CANCELED);

        ShareUtils.getInstance().facebookShareImage(Uri.parse("file:///sdcard/drawing.png"), "from file", callBack);
        assertEquals(Uri.parse("file:///sdcard/drawing.png"), shareScreen().getParcelableExtra("image_url"));
        // OK carrying an error extra is reported as an error, not a success.
        answer(activity, Activity.RESULT_OK, "error=upload failed");

        ShareUtils.getInstance().shareHashTag("https://example.com/", "#sketch", "look", callBack);
        // The hashtag and the text are joined with " \n " into one extra.
        assertEquals("#sketch \n look", shareScreen().getStringExtra("hashtag"));
        assertEquals("https://example.com/", shareScreen().getStringExtra("link"));
        answer(activity, Activity.RESULT_OK, "post_id=post-43");

        assertEquals(List.of("success post-42", "cancel", "error upload failed", "success post-43"), results);
    }

    @Test
    public void facebookEventIsLoggedWithItsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("level", "3");
        FacebookEventUtils.getInstance().event("level_done", bundle);
        // The event name and the bundle's contents must appear together in one AppEventsLogger
        // line.
        assertTrue(logged("AppEventsLogger", "logEvent level_done Bundle[{level=3}]"));
    }
}
