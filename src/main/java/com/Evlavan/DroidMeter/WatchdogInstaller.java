/*
 * Prepares a watchdog jar in the app's private files directory and runs shell commands. runCommand
 * pipes one command line into an sh process and returns its exit code. getJarFile names the
 * destination file, and extractResource copies the bundled raw resource there when the file is
 * missing or has a different size. clearFlag deletes a flag file and resets the static installed
 * flag, which every instance shares.
 */
package com.Evlavan.DroidMeter;

import android.content.Context;
import android.content.res.Resources;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WatchdogInstaller {
    /**
     * Static, so one value is shared by all instances; within this class only clearFlag writes it.
     */
    public static boolean installed = false;
    public Context context;

    public WatchdogInstaller(Context context) {
        this.context = context;
    }

    /**
     * Blocks until the shell exits. Any exception leaves the result at 0, the same value a
     * successful command returns.
     */
    public static int runCommand(String command) {
        Integer exitValue = 0;
        try {
            Process exec = Runtime.getRuntime().exec("sh");
            DataOutputStream os = new DataOutputStream(exec.getOutputStream());
            os.writeBytes(command + "\n");
            os.flush();
            // Without this exit line the shell keeps reading stdin, and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();
            exec.waitFor();
            exitValue = Integer.valueOf(exec.exitValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exitValue.intValue();
    }

    public static File getJarFile(Context context) {
        return new File(context.getFilesDir() + "/watchdog_dx.jar");
    }

    // Copies the bundled watchdog jar unless a file of the same size is already there
    public static boolean extractResource(int resource, File destFile, Context context) {
        InputStream is = null;
        Resources res = context.getResources();
        // A destination whose length equals the raw resource's length counts as current, and the
        // method returns false without copying. So false means either already present or a failed
        // copy.
        if (!destFile.exists() || destFile.length() != res.openRawResourceFd(R.raw.watchdog_dx).getLength()) {
            FileOutputStream fos = null;
            boolean copied = false;
            try {
                // Append is false, so an existing file of the wrong size is overwritten from the
                // start.
                fos = new FileOutputStream(destFile, false);
                is = context.getResources().openRawResource(R.raw.watchdog_dx);
                byte[] buffer = new byte[8192];
                while (true) {
                    int bytesRead = is.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if (bytesRead <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, bytesRead);
                }
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // True only when the whole stream was written and no exception was thrown before this
            // point.
            return copied;
        }
        return false;
    }

    public final void clearFlag() {
        File flag = new File(this.context.getFilesDir(), "watchdog_flag");
        if (flag.exists()) {
            // The result of delete is not checked; installed is reset either way.
            flag.delete();
        }
        installed = false;
    }
}
