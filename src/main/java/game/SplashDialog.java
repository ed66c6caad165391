/*
 * Shows a full-screen splash dialog that ignores the back key while the game loads, and removes it
 * no earlier than a minimum display time. ShowSplash creates the dialog, onCreate publishes it as
 * currentSplash until onStop clears it, and JSBridge.hideSplash calls dismissSplash on it.
 * Dismissal and the load timeout are messages on one main-looper handler, so whichever is handled
 * first cancels the other.
 */
package game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.joyluckgames.sketch.R;

import fenlavel.FenlaVel;

import org.cocos2dx.javascript.AppActivity;

public class SplashDialog extends Dialog {
    /**
     * Non-null only between onCreate and onStop of the visible splash.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashDialog currentInstance = null;

    public static SplashDialog currentSplash() {
        return currentInstance;
    }

    private SplashDialog(Context context) {

        super(context, R.style.Splash);
    }

    private final int DismissEvent = 1;
    private final int TimeoutEvent = 2;
    /**
     * Each branch clears both pending messages first. A handled dismissal thus cancels the timeout
     * alert, and a timeout cancels any delayed dismissal.
     */
    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DismissEvent:
                    SplashDialog.this.mSplashHandler.removeMessages(DismissEvent);
                    SplashDialog.this.mSplashHandler.removeMessages(TimeoutEvent);
                    dismiss();
                    break;
                case TimeoutEvent:
                    SplashDialog.this.mSplashHandler.removeMessages(DismissEvent);
                    SplashDialog.this.mSplashHandler.removeMessages(TimeoutEvent);
                    showTimeoutAlertDialog();
                    break;
            }

        }
    };

    private long mStartTime = 0;
    /**
     * Both are milliseconds, compared against differences of System.currentTimeMillis.
     */
    private final long LeastShowTime = 3500;
    private final long ShowTimeout = 20000;

    public static void ShowSplash(Context context) {

        // A second call while a splash is published is ignored.
        if (currentInstance == null) {
            SplashDialog s = new SplashDialog(context);
            s.showSplash();
        }
    }

    public void showSplash() {

        show();
        mStartTime = System.currentTimeMillis();
        // Starts the timeout countdown from the moment the dialog is shown.
        mSplashHandler.sendEmptyMessageDelayed(TimeoutEvent, ShowTimeout);

    }

    public void dismissSplash() {

        // Example: called 1200 ms after showSplash, the dismissal is delayed 2300 ms so the splash
        // stays 3500 ms in total; called at 4000 ms, it is sent at once.
        long showTimeInMs = System.currentTimeMillis() - mStartTime;
        if (showTimeInMs >= LeastShowTime) {
            mSplashHandler.sendEmptyMessage(DismissEvent);
        } else {
            mSplashHandler.sendEmptyMessageDelayed(DismissEvent, LeastShowTime - showTimeInMs);
        }
    }

    private ImageView mLogoView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentInstance = this;

        setContentView(R.layout.splash_dialog);
        mLogoView = findViewById(R.id.logoView);

        // 动态获取R资源的方式
        String logoName = "";
        // The name is looked up as a drawable at run time. getIdentifier returns 0 when it is
        // absent, and the code then falls back to a built-in logo.
        logoName = logoName.equals("") ? "longrui" : logoName;

        Context context = getContext();
        String pkgName = context.getPackageName();
        int imageRes = context.getResources().getIdentifier(logoName, "drawable", pkgName);
        imageRes = (imageRes == 0) ? R.drawable.joyluck : imageRes;
        mLogoView.setImageResource(imageRes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上设置全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the dialog window extend into the display cutout on the short edges, matching
            // the full-screen layout flags.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Built on the current activity rather than on the dialog; its only button finishes that
     * activity.
     */
    private void showTimeoutAlertDialog() {
        // alert the err
        AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.currentActivity());
        builder.setMessage(R.string.load_res_fail);
        builder.setTitle(R.string.error);
        builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                AppActivity.currentActivity().finish();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FenlaVel.OnPageStart("Splash");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the instance here lets ShowSplash create a fresh splash later and makes later
        // hideSplash calls do nothing.
        currentInstance = null;
        FenlaVel.OnPageEnd("Splash");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back is consumed so the user cannot close the splash before loading ends.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
