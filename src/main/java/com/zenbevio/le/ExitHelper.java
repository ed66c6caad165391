/*
 * Static exit entry point that takes a Context; its body performs no action.
 */
package com.zenbevio.le;

import android.content.Context;

public class ExitHelper {
    public static void exit(Context context) {
    }
}
