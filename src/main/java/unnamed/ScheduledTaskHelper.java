/*
 * Posts user feedback as a URL-encoded UTF-8 form using the Apache HTTP client. The form holds
 * content and contact, plus one repeated log field per log line. The request runs on the caller's
 * thread, and success is reported only for status 200.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/** Sends user feedback to the feedback server (AppConstants.FEEDBACK_URL, or the stand-in named by "weather.api.url"). */
public class ScheduledTaskHelper {
    public final Context context;
    public final ScheduledExecutorService executor;

    public ScheduledTaskHelper(Context context, ScheduledExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    /** Posts content, contact and each log line as a form; true when the server answers 200. Blocks. */
    public boolean submitFeedback(String content, String contact, List<String> logs) {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("content", content));
        form.add(new BasicNameValuePair("contact", contact));
        // logs must not be null, since this loop runs outside the try. An empty list sends only
        // content and contact.
        for (String log : logs) {
            form.add(new BasicNameValuePair("log", log));
        }
        try {
            // A weather.api.url system property overrides the target: its value plus /feedbacks
            // replaces AppConstants.FEEDBACK_URL.
            String base = System.getProperty("weather.api.url");
            HttpPost post = AppUtils3.createHttpRequest(context, base == null ? AppConstants.FEEDBACK_URL : base + "/feedbacks", false, false);
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            HttpResponse response = AppUtils3.createHttpClient().execute(post);
            // Any other status, including other 2xx codes, counts as failure.
            return response.getStatusLine().getStatusCode() == 200;
        } catch (Exception e) {
            // Any exception, from building the request through the network call, is logged and
            // reported as false instead of thrown.
            Log.w("ScheduledTaskHelper", "submitFeedback failed", e);
            return false;
        }
    }
}
