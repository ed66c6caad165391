/*
 * Reads and writes whole text files in three places: the app's private store through Context, a
 * fixed public external directory, and an explicit path under getFilesDir. Reads return an empty
 * string instead of failing when the file is absent. Text is converted with the platform default
 * charset in both directions. The static helpers request external storage permission and delete
 * file trees recursively.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    /**
     * Overwrites the file in the app's private storage; MODE_PRIVATE replaces existing content
     * rather than appending.
     */
    public void write(Context context, String filename, String content) throws Exception {
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(content.getBytes());
        }
    }

    /**
     * A file that openFileInput can't find reads as "".
     */
    public String read(Context context, String filename) throws Exception {
        if (!context.getFileStreamPath(filename).exists()) {
            return "";
        }
        // Reads in 1 KB chunks until read reports end of stream, then decodes all bytes at once.
        // This keeps multi-byte characters that are split across chunks intact.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int len = 0;
        try (FileInputStream fis = context.openFileInput(filename)) {
            while ((len = fis.read(buffer)) > 0)
                bytes.write(buffer, 0, len);
        }
        return bytes.toString();
    }

    private boolean fileNotExists(String filename) {
        File file = new File(filename);
        return !file.exists();
    }

    /**
     * Returns null when external storage is not mounted, which callers treat as a reason to skip.
     * Otherwise it joins the public directory with the name, so an empty name yields the directory
     * path with a trailing separator.
     */
    private String externalPath(String filename) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File sdCardDir = Environment.getExternalStoragePublicDirectory("joyluckgames");
        return sdCardDir + File.separator + filename;
    }

    public void writeExternal(String filename, String content) throws IOException {
        String sdfilename = externalPath(filename);
        if (sdfilename == null) {
            return;
        }
        // The directory is created with mkdir, which makes only the last path level. If that
        // fails, the write is skipped without an error.
        String path = externalPath("");
     	/*Java文件操作   如果不存在,就创建一个文件夹*/
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return;
            }
        }
        try (FileOutputStream fos = new FileOutputStream(sdfilename)) {
            fos.write(content.getBytes());
        }
    }

    public String readExternal(String filename) throws IOException {
        String sdfilename = externalPath(filename);
        if (sdfilename == null) {
            return "";
        }
        // A missing file and unmounted storage both read as an empty string, so callers cannot
        // tell either apart from an empty file.
        if (fileNotExists(sdfilename)) {
            return "";
        }
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int len = 0;
        try (FileInputStream fis = new FileInputStream(sdfilename)) {
            while ((len = fis.read(buffer)) > 0)
                bytes.write(buffer, 0, len);
        }
        return bytes.toString();
    }

    /**
     * Builds an absolute path under getFilesDir. This is the same directory openFileOutput uses,
     * so write and readInternal reach the same file for the same name.
     */
    private String internalPath(Context context, String filename) {
        File cmDir = context.getFilesDir();
        return cmDir.getAbsolutePath() + File.separator + filename;
    }

    public boolean writeInternal(Context context, String filename, String content) throws IOException {
        String path = internalPath(context, filename);
        if (!path.equals("")) {
            try (FileOutputStream fos = new FileOutputStream(path)) {
                fos.write(content.getBytes());
            }
            return true;
        }
        return false;
    }

    public String readInternal(Context context, String filename) throws IOException {
        String path = internalPath(context, filename);
        if (path.equals("")) {
            return "";
        }
        // A directory at the path reads as empty instead of failing when it is opened as a stream.
        if (fileNotExists(path) || new File(path).isDirectory()) {
            return "";
        }
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int len = 0;
        try (FileInputStream fis = new FileInputStream(path)) {
            while ((len = fis.read(buffer)) > 0)
                bytes.write(buffer, 0, len);
        }
        return bytes.toString();
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Shorthand that always requests the permission when it is missing.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        return verifyStoragePermissions(activity, true);
    }


    /**
     * Returns true when write permission is already granted or need is false. Otherwise it asks
     * for read and write permission with request code 1 and returns false at once, because the
     * user's answer arrives later. Any exception is printed and reported as false.
     */
    public static boolean verifyStoragePermissions(Activity activity, boolean need) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED && need) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on
     * non-empty directories. The first failure stops the walk and returns false, and whatever was
     * already removed stays removed. Null or a missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
