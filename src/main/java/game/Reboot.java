/*
 * Restarts the app by scheduling its own launch intent with the alarm service and then killing the
 * current process. The system alarm performs the relaunch after the given delay.
 */
package game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class Reboot {
    //restartDurationTimeMillis 延迟重启时间
    public static void reboot(Context context, long restartDurationTimeMillis) {
        //重启应用，得使用PendingIntent
        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        restartIntent.putExtra("REBOOT", "reboot");

        PendingIntent restartPendingIntent = PendingIntent.getActivity(context, 0,
                restartIntent, PendingIntent.FLAG_ONE_SHOT);
	    
	    /*设置PendingIntent 响应系统 alarm 进程延迟恢复 */
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms use wall-clock time and do not wake a sleeping device, so the relaunch may
        // wait until the device wakes.
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + restartDurationTimeMillis,
                restartPendingIntent);

        // Must come after the alarm is set; nothing after this line runs.
        Process.killProcess(Process.myPid());
    }

}
