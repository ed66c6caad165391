/*
 * Keeps one plain text dialog for the whole app, shown through static methods that take an
 * Activity as the Context and move to its UI thread before creating or showing it. A call from a
 * different activity replaces the dialog; a call from the same activity reuses it with the new
 * text, and dismissing clears the text. Its window hides the navigation bar and re-applies
 * full-screen flags whenever the system bars change visibility.
 */
package loadingdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义提示框
 */
public class LoadingDialog extends Dialog {

    /**
     * A single dialog is kept across calls, tied to the activity that created it.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoadingDialog currentInstance;

    /**
     * The dialog's whole content view; show(String) sets its text and dismiss() clears it.
     */
    private TextView messagetv;



    /**
     * 显示loading对话框
     */
    public static synchronized void showLoading(final Context context, final String msg) {
        // The cast fails for any Context that is not an Activity.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on the first call and when another activity calls. Later calls from the same
                // activity reuse it with a new message.
                if(currentInstance==null || currentInstance.getOwnerActivity()!=activity){
                    currentInstance = new LoadingDialog(activity);
                    currentInstance.setOwnerActivity(activity);
                }
                currentInstance.show(msg);
            }
        });
    }



    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public synchronized static void showLoading(Context context, int stringResourceId) {
        showLoading(context, context.getResources().getString(stringResourceId));
    }


    /**
     * 隐藏消息对话框
     */
    public static void dismissLoading() {
        // Does nothing before a dialog exists; the instance is kept, so a later showLoading from
        // the same activity reuses it.
        if(currentInstance!=null){
            currentInstance.dismiss();
        }
    }

    /**
     * Stays false until a dialog has been created.
     */
    public static boolean isShowingLoading(){
        boolean ret = false;
        if(currentInstance!=null){
            ret = currentInstance.isShowing();
        }

        return ret;
    }

    private LoadingDialog(Context context) {
        super(context);
        messagetv = new TextView(context);
        setContentView(messagetv);
        // The window exists right after super(context), so the flags are set before the first
        // show.
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.

                    int uiOptions;

                    // From KitKat on, IMMERSIVE_STICKY lets bars the user swipes in hide again on
                    // their own; older versions use LOW_PROFILE instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 4096
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                    } else  {
                        uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }

                    decorView.setSystemUiVisibility(uiOptions);
                }
            });
    }


    public void show(String msg){
        // dismiss clears the text, so a reused dialog gets its text here on every show.
        show();
        messagetv.setText(msg);
    }

    @Override
    public void show(){
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();

        // Cleared so a reused dialog does not keep showing the last message.
        messagetv.setText("");

    }
}
