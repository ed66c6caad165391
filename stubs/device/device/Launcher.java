// The launcher: the device and the game scripts' side, which this project does not hold. It
// launches AppActivity under Robolectric, then reads standard input a line at a time, as the
// scripts would drive the native side, and writes the app's log to standard output:
//   <class>.<method> [args]      call a public method, static or on the class's getInstance()
//   wait <ms>                    let that much time pass
//   result ok|cancel [n=v ...]   answer the screen that the app last started for a result
//   click <id>                   click a view of the topmost window
//   screen <file.png>            save a picture of the topmost window
// Tests use its helpers to launch the app and drive it the same way.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (Failure failure : JUnitCore.runClasses(Launcher.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                execute(activity, line.trim());
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            idle();
        }
    }

    /** Drives the launched activity's lifecycle. */
    public static ActivityController<AppActivity> controller;

    public static AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** That much time passes in real time for other threads, then on the main thread's clock. */
    public static void pass(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void execute(Activity activity, String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        String command = words.remove(0);
        switch (command) {
            case "wait":
                pass(Long.parseLong(words.get(0)));
                break;
            case "result":
                answer(activity, words.get(0).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        words.subList(1, words.size()).toArray(new String[0]));
                break;
            case "click":
                click(words.get(0));
                break;
            case "screen":
                screen(words.get(0));
                break;
            default:
                Object result = call(activity, command, words);
                if (result != null) {
                    System.out.println("=> " + result);
                }
        }
    }

    /** Calls Class.method with the words as its value arguments; other parameters are filled in. */
    public static Object call(Activity activity, String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || valueCount(method) != args.size()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            Object[] values = new Object[params.length];
            int next = 0;
            for (int i = 0; i < params.length; i++) {
                values[i] = isFilled(params[i]) ? fill(activity, params[i]) : convert(params[i], args.get(next++));
            }
            Object target0 = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            return method.invoke(target0, values);
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static boolean isFilled(Class<?> param) {
        return Context.class.isAssignableFrom(param) || param == FragmentManager.class || param.isInterface();
    }

    private static int valueCount(Method method) {
        int count = 0;
        for (Class<?> param : method.getParameterTypes()) {
            count += isFilled(param) ? 0 : 1;
        }
        return count;
    }

    private static Object fill(Activity activity, Class<?> param) {
        if (param == FragmentManager.class) {
            return activity.getFragmentManager();
        }
        if (param.isInstance(activity)) {
            return activity;
        }
        return Proxy.newProxyInstance(param.getClassLoader(), new Class<?>[]{param}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : param.getSimpleName();
            }
            System.out.println("callback " + param.getSimpleName() + "." + method.getName()
                    + (args == null ? "()" : Arrays.toString(args)));
            return null;
        });
    }

    private static Object convert(Class<?> type, String word) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(word);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(word);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }

    /** Answers the screen last started for a result with the name=value extras. */
    public static void answer(Activity activity, int resultCode, String... extras) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = null;
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            started = next;
        }
        if (started == null) {
            throw new IllegalStateException("no screen is waiting for a result");
        }
        Intent data = new Intent();
        for (String extra : extras) {
            int eq = extra.indexOf('=');
            data.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        shadow.callOnActivityResult(started.requestCode, resultCode, data);
        idle();
    }

    /** The root view of the topmost window: the highest window type, and of those the last added. */
    public static View topWindow() {
        Activity activity = AppActivity.currentActivity();
        View top = activity.getWindow().getDecorView();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= ((WindowManager.LayoutParams) top.getLayoutParams()).type) {
                top = view;
            }
        }
        return top;
    }

    public static void click(String idName) {
        Context context = AppActivity.currentActivity();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        View view = topWindow().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the topmost window");
        }
        view.performClick();
        idle();
    }

    public static void screen(String file) throws Exception {
        View root = topWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
