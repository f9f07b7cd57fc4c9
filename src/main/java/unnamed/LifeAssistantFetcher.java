package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.obvovan.launcher.widget.clockweather.bean.AlertMsg;

/** Merges a city's alert messages into one list for the life assistant, newest first. */
public class LifeAssistantFetcher {
    public static List<AlertMsg> mergeMessages(Context context, List<AlertMsg> alerts) {
        List<AlertMsg> merged = new ArrayList<>();
        for (AlertMsg msg : alerts) {
            if (msg != null && !merged.contains(msg)) merged.add(msg);
        }
        for (AlertMsg msg : merged) {
            if (msg.pubTime == null) return merged;
        }
        Collections.sort(merged, new AlertMsgComparator());
        return merged;
    }
}
