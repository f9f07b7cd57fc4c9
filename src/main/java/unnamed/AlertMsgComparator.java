/*
 * Sorts alert messages in descending order of their publish-time strings, compared
 * case-insensitively, and logs each comparison through DebugLog.
 */
package unnamed;

import java.util.Comparator;

import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;

public class AlertMsgComparator implements Comparator<AlertMsg> {
    @Override
    public int compare(AlertMsg left, AlertMsg right) {
        int result = 0;

        // 根据发布时间倒序排列
        result = left.pubTime.compareToIgnoreCase(right.pubTime);
        DebugLog.log("AlertMsgComparator", "left = " + left.pubTime + " right = " + right.pubTime
                + " result = " + result);
        // Negating the ascending comparison puts larger pubTime strings first.
        result = -result;
        return result;
    }
}
