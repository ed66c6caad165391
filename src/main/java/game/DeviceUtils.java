package game;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class DeviceUtils {
    /**
     * Fills inset with the display cutout's safe insets, ordered top, bottom, left, right; each is
     * 0 where the window has no cutout.
     */
    public static void GetScreenSafeInset(Activity activity, int[] inset) {
        // inset needs at least four slots. Zeroing first means every early return still leaves a
        // defined result.
        inset[0] = inset[1] = inset[2] = inset[3] = 0;
        // Display cutouts exist only from API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Root insets are null while the view is not attached. In that case the zeros are kept.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = windowInsets == null ? null : windowInsets.getDisplayCutout();
        if (cutout != null) {
            inset[0] = cutout.getSafeInsetTop();
            inset[1] = cutout.getSafeInsetBottom();
            inset[2] = cutout.getSafeInsetLeft();
            inset[3] = cutout.getSafeInsetRight();
        }
    }
}
