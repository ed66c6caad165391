// The launcher: the device and the game scripts' side, which this project does not hold. It
// launches AppActivity under Robolectric, then reads standard input a line at a time, as the
// scripts would drive the native side, and writes the app's log to standard output:
//   <class>.<method> [args]      call a public method, static or on the class's getInstance()
//   wait <ms>                    let that much time pass
//   result ok|cancel [n=v ...]   answer the screen that the app last started for a result
//   click <id>                   click a view of the topmost window
//   screen <file.png>            save a picture of the topmost window
// After each line it prints what the app asked of the device (screens started, vibrations, alarms,
// the activity finishing or the process being killed; it ends after those two). The device has a
// browser and a mail app (stand-ins: activities that only resolve), and, given the system property
// install.referrer, a Play Store whose install referrer service answers with it.
// Tests use its helpers to launch the app and drive it the same way.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVibrator;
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
        installApps();
        AppActivity activity = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            long start = System.currentTimeMillis();
            try {
                execute(activity, line.trim());
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            idle();
            if (!report(activity, start)) {
                return;
            }
        }
    }

    /** Drives the launched activity's lifecycle. */
    public static ActivityController<AppActivity> controller;

    public static AppActivity launch() {
        String referrer = System.getProperty("install.referrer");
        if (referrer != null) {
            installPlayStore(referrer);
        }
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

    /** The browser and the mail app: activities that resolve web pages and mailto. */
    private static void installApps() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addDataScheme("https");
        installApp(new ComponentName("device.browser", "device.browser.Browser"), web);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        installApp(new ComponentName("device.mail", "device.mail.Mail"), mail);
    }

    private static void installApp(ComponentName app, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
    }

    /**
     * The Play Store, at the version the install referrer client needs, with its install referrer
     * service answering with the referrer, the install time as click and install times, and the
     * instant flag false.
     */
    private static void installPlayStore(String referrer) {
        Application application = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        packages.installPackage(store);
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        long installed = System.currentTimeMillis() / 1000;
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        details.putLong("referrer_click_timestamp_seconds", installed);
                        details.putLong("install_begin_timestamp_seconds", installed);
                        details.putBoolean("google_play_instant", false);
                        return details;
                    }
                });
    }

    /**
     * Prints what the app asked of the device since the last call, alarms with their delay from
     * start; false once the activity finishes or the process is killed.
     */
    private static boolean report(Activity activity, long start) {
        for (ShadowActivity.IntentForResult started : started(activity)) {
            Intent intent = started.intent;
            System.out.println("device: starts " + (Intent.ACTION_CHOOSER.equals(intent.getAction())
                    ? "a chooser around " + describe(intent.getParcelableExtra(Intent.EXTRA_INTENT)) : describe(intent))
                    + (started.requestCode >= 0 ? ", awaiting a result line" : ""));
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getMilliseconds() > 0) {
            System.out.println("device: vibrates " + vibrator.getMilliseconds() + " ms");
            ShadowVibrator.reset();
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null; ) {
            System.out.println("device: alarm in " + (alarm.triggerAtTime - start) + " ms fires "
                    + describe(shadowOf(alarm.operation).getSavedIntent()));
        }
        if (activity.isFinishing()) {
            System.out.println("device: the activity finishes");
            return false;
        }
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("device: the process is killed");
            return false;
        }
        return true;
    }

    private static String describe(Intent intent) {
        return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getDataString())
                + (intent.getComponent() == null ? "" : " " + intent.getComponent().flattenToShortString());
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
        Exception refused = new NoSuchMethodException(target + " with " + args.size() + " arguments");
        for (Method method : type.getMethods()) {
            int count = valueCount(method);
            if (!method.getName().equals(name) || (method.isVarArgs() ? args.size() < count - 1 : args.size() != count)) {
                continue;
            }
            Object[] values;
            try {
                values = values(activity, method, args);
            } catch (IllegalArgumentException e) {
                // The words don't convert to this overload's parameters; another may take them.
                refused = e;
                continue;
            }
            Object target0 = Modifier.isStatic(method.getModifiers()) ? null : type.getMethod("getInstance").invoke(null);
            return method.invoke(target0, values);
        }
        throw refused;
    }

    /** A String... parameter, last, takes the remaining words. */
    private static Object[] values(Activity activity, Method method, List<String> args) {
        Class<?>[] params = method.getParameterTypes();
        Object[] values = new Object[params.length];
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            if (isFilled(params[i])) {
                values[i] = fill(activity, params[i]);
            } else if (method.isVarArgs() && i == params.length - 1) {
                values[i] = args.subList(next, args.size()).toArray(new String[0]);
            } else {
                values[i] = convert(params[i], args.get(next++));
            }
        }
        return values;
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
        } else if (type == Uri.class) {
            Uri uri = Uri.parse(word);
            if (uri.getScheme() == null) {
                throw new IllegalArgumentException("no URI: " + word);
            }
            return uri;
        } else if (type == Bitmap.class) {
            // Decoded from its bytes: decoding a file reaches for a FileDescriptor field that Java 17
            // keeps closed.
            Bitmap bitmap = null;
            try {
                byte[] image = Files.readAllBytes(Paths.get(word));
                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            } catch (IOException | InvalidPathException e) {
                // not a file
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("no image file: " + word);
            }
            return bitmap;
        } else if (type == Bundle.class) {
            return strings(word.split("&"));
        }
        return word;
    }

    /** The name=value pairs as a Bundle of strings. */
    private static Bundle strings(String... pairs) {
        Bundle bundle = new Bundle();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return bundle;
    }

    /** The screen last started for a result, until it is answered. */
    private static ShadowActivity.IntentForResult awaiting;

    /** The screens started since the last call, each with its request code (-1: no result). */
    private static List<ShadowActivity.IntentForResult> started(Activity activity) {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
            if (next.requestCode >= 0) {
                awaiting = next;
            }
        }
        return started;
    }

    /** Answers the screen last started for a result with the name=value extras. */
    public static void answer(Activity activity, int resultCode, String... extras) {
        started(activity);
        ShadowActivity.IntentForResult started = awaiting;
        if (started == null) {
            throw new IllegalStateException("no screen is waiting for a result");
        }
        awaiting = null;
        shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, new Intent().putExtras(strings(extras)));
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
