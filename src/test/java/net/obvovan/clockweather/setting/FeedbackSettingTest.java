/*
 * Checks the feedback screen against the test server that StoredCity holds, with one stored city
 * as default. A draft in the "foreground_pref" preferences is restored into the edit box together
 * with its character count. Blank text is refused with a toast. A real submission is posted as
 * content, the default city and the trimmed contact cut to 40 characters, and the stored draft is
 * then emptied. try-with-resources closes StoredCity when the test ends.
 */
package net.obvovan.clockweather.setting;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.brother.android.weather.R;

import net.obvovan.clockweather.StoredCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSettingTest {

    @Test
    public void feedbackWithCityAndContactIsPostedAndTheDraftCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("foreground_pref", 0).edit().putString("feedback_content", "草稿").commit();
        try (StoredCity stored = new StoredCity(app)) {
            stored.add("北京", "101010100");
            FeedbackSetting a = Robolectric.buildActivity(FeedbackSetting.class).setup().get();
            EditText content = a.findViewById(R.id.feedback_content_edit);
            assertEquals("草稿", content.getText().toString()); // the draft is restored
            // The counter is the text length over 500; the two-character draft gives "2/500".
            assertEquals("2/500", ((TextView) a.findViewById(R.id.text_num)).getText().toString());
            // Only spaces, so the content counts as blank after trimming.
            content.setText("  ");
            a.findViewById(R.id.feedback_commit_btn).performClick(); // blank: refused
            assertEquals(a.getString(R.string.feedback_commit_blank), ShadowToast.getTextOfLatestToast());
            content.setText("预报有雨，没下");
            // After trim this is 45 characters, and substring(0, 40) keeps the 40 digits and drops
            // "abcde".
            String contact = " 1234567890123456789012345678901234567890abcde";
            ((EditText) a.findViewById(R.id.feedback_number_edit)).setText(contact);
            a.findViewById(R.id.feedback_commit_btn).performClick();
            // The activity finishes once the post is done, so the server's feedback list is read
            // only after that.
            StoredCity.await(a::isFinishing);
            assertEquals(1, stored.server.feedbacks.size());
            String sent = stored.server.feedbacks.get(0);
            assertTrue(sent, sent.startsWith("预报有雨，没下, city: ") && sent.contains(" 北京 ")); // the default city is told
            assertTrue(sent, sent.endsWith(" | " + contact.trim().substring(0, 40))); // a long contact is cut to 40
            assertEquals(a.getString(R.string.feedback_commit_success), ShadowToast.getTextOfLatestToast());
            // The draft key is kept with an empty string, not removed, so the default null is not
            // returned.
            assertEquals("", app.getSharedPreferences("foreground_pref", 0).getString("feedback_content", null));
        }
    }
}
