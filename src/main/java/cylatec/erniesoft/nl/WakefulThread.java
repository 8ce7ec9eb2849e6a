package cylatec.erniesoft.nl;

import android.os.HandlerThread;
import android.os.PowerManager;

/**
 * A HandlerThread that holds a wake lock taken by its starter. onPreExecute runs on the thread
 * once its looper is ready; then onPostExecute releases the lock, and onUnlocked runs when no
 * other holder is left. The looper keeps running (listeners registered in onPreExecute are
 * called on it) until quit().
 */
public class WakefulThread extends HandlerThread {
    private PowerManager.WakeLock lock;

    public WakefulThread(PowerManager.WakeLock lock, String name) {
        super(name);
        this.lock = lock;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute() {
        if (lock.isHeld()) {
            lock.release();
        }
        if (!lock.isHeld()) {
            onUnlocked();
        }
    }

    protected void onUnlocked() {
    }

    @Override
    protected void onLooperPrepared() {
        try {
            onPreExecute();
        } finally {
            onPostExecute();
        }
    }
}
