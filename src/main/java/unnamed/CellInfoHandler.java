/*
 * Handles two message codes while owner.running is true. Code 1 passes
 * owner.telephonyManager.getAllCellInfo() to owner.listener, or null if that call throws, and
 * repeats every 30 seconds while periodicCollection is set. Code 2 sends owner.pendingSnapshot,
 * when present, while holding lock. Any exception is swallowed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellInfo;

import java.util.List;

public final class CellInfoHandler extends Handler {

    public CellMonitor owner;
    public byte[] lock;

    public CellInfoHandler(CellMonitor owner, Looper looper) {
        super(looper);
        this.lock = new byte[0];
        this.owner = owner;
    }

    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        // Messages that arrive after the owner stops are dropped, which also ends the 30-second
        // loop.
        if (!this.owner.running) {
            return;
        }
        try {
            switch (message.what) {
            case 1: {
                if (this.owner.periodicCollection != null) {
                    // Scheduled before the query, so the loop keeps running even if the query or
                    // the listener throws.
                    this.sendEmptyMessageDelayed(1, 30000L);
                }
                if (this.owner.telephonyManager != null) {
                    List<CellInfo> allCellInfo = null;
                    try {
                        allCellInfo = this.owner.telephonyManager.getAllCellInfo();
                    } catch (Throwable t) {
                    }
                    this.owner.listener.onCellInfoChanged(allCellInfo);
                    break;
                }
                break;
            }
            case 2: {
                final CellSnapshot pendingSnapshot = this.owner.pendingSnapshot;
                synchronized (this.lock) {
                    if (pendingSnapshot != null) {
                        this.owner.sendSnapshot(pendingSnapshot);
                    }
                    break;
                }
            }
            }
        } catch (Throwable t2) {
        }
    }
}
