/*
 * Installs one process-wide handler for uncaught exceptions. The first init creates the instance,
 * and its constructor registers it as the default handler; init then stores the context used for
 * reporting. On a crash outside debug mode, the error is sent to MobclickAgent and logged, and the
 * process is killed. In debug mode it is logged and passed to the handler that was installed
 * before this one.
 */
package oms.mmc.app.core;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.DebugConfig;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * Field initialisers run before the constructor body, so this captures the earlier default
     * before the constructor replaces it with this handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static void init(Context context) {
        getInstance().setContext(context);
    }

    private static CrashHandler getInstance() {
        // Locking on the class means concurrent first calls create only one instance, so the
        // default handler is replaced only once.
        synchronized (CrashHandler.class) {
            if (instance == null) {
                instance = new CrashHandler();
            }
            return instance;
        }
    }

    private Context context;

    private void setContext(Context context) {
        this.context = context;
    }

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean handleException(Throwable ex) {
        if (ex != null) {
            if (!DebugConfig.debugMode) {
                MobclickAgent.reportError(context, ex);
                DebugConfig.log("程序异常退出", ex);
                ex.printStackTrace();
            } else {
                Log.e("MMCDebug", "程序异常退出", ex);
            }
        }
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else if (DebugConfig.debugMode) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Tells MobclickAgent that the process is ending, then kills it without passing the
            // exception on.
            MobclickAgent.onKillProcess(context);
            Process.killProcess(Process.myPid());
        }
    }

}
