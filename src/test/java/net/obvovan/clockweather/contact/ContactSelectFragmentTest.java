/*
 * Follows one path from the detail screen's family button to a sent SMS. KinshipActivity asks for
 * the contacts and SMS permissions, and its contact fragment lists entries from a test
 * address-book provider. The chosen contact is saved for the stored city, an alert notification is
 * posted for that contact and city, and sending its tap intent hands the message to the SMS
 * manager. setUp clears two singletons, registers the provider, marks the privacy hint as agreed
 * and stores one city. tearDown closes the StoredCity, so its background disk work ends before the
 * next test.
 */
package net.obvovan.clockweather.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obvovan.clockweather.StoredCity.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.brother.android.weather.R;

import java.util.Arrays;
import java.util.List;

import net.obvovan.clockweather.StoredCity;
import net.obvovan.clockweather.WeatherDetailActivityNew;
import net.obvovan.clockweather.kinship.KinshipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import unnamed.ContactLoader;
import unnamed.WeatherNotifier;

/** J19: family contacts picked for a city get its weather alert, and its tap sends them the SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectFragmentTest {
    /** The phone's address book: contact_id, display_name, data1 (the number), photo_id, sort_key. */
    public static class Contacts extends ContentProvider {
        /**
         * Names the columns in the same order as the values in each row, so indexOf maps a
         * projection column to its position in a row.
         */
        static final List<String> COLUMNS = Arrays.asList("contact_id", "display_name", "data1", "photo_id", "sort_key");
        static final String[][] ROWS = {{"1", "Alice", "13800000001", "0", "alice"}, {"2", "张三", "13800000002", "0", "zhangsan"}, {"3", "No Phone", "", "0", "nophone"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns every row when args is null; otherwise only the row whose contact_id equals
            // args[0] and whose number equals args[1].
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                if (args != null && !(row[0].equals(args[0]) && row[2].equals(args[1]))) continue; // "contact_id=? AND data1=?"
                Object[] values = new Object[projection.length];
                // A projection column missing from COLUMNS makes indexOf return -1 and fails with
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < values.length; i++) values[i] = row[COLUMNS.indexOf(projection[i])];
                c.addRow(values);
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    StoredCity stored;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing these static instances makes the code under test create new ones for this
        // test's application.
        WeatherNotifier.instance = null;
        ContactLoader.instance = null;
        // Registers Contacts under the contacts authority, so queries for ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Marks the privacy hint as agreed before any service or weather work starts.
        app.getSharedPreferences("com.mobile.hiweather_preferences", Context.MODE_PRIVATE).edit().putBoolean("preferences_hint_flag", true).commit();
        stored = new StoredCity(app);
        stored.add("北京", "101010100");
    }

    @After
    public void tearDown() throws Exception {
        stored.close();
    }

    @Test
    public void pickedContactsGetTheCityAlertAndItsTapSendsThemTheSms() throws Exception {
        // the main screen's family button opens the picker for the city shown; it asks for contacts and SMS first
        WeatherDetailActivityNew main = Robolectric.buildActivity(WeatherDetailActivityNew.class).setup().get();
        main.findViewById(R.id.detail_kinship).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The family button starts the picker for a result, with request code 200.
        assertEquals(200, open.requestCode);
        KinshipActivity activity = Robolectric.buildActivity(KinshipActivity.class, open.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The permission result is delivered by hand, with 0 for each permission, which is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        ContactSelectFragment fragment = (ContactSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("contacts");
        // The Supplier form of await fails if the adapter is still empty after 20 s; the empty
        // string only marks completion.
        await(() -> fragment.adapter.getCount() > 0 ? "" : null);
        // sections "a" and "z", the contact without a phone left out
        assertEquals(4, fragment.adapter.getCount());
        assertEquals(View.GONE, fragment.emptyLayout.getVisibility());
        // The confirm button is reached as the second child of the parent of the widget_frame
        // view.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.widget_frame).getParent();
        // confirming with nobody chosen keeps the screen open
        root.getChildAt(1).performClick();
        assertFalse(activity.isFinishing());
        // a search narrows the list; then choose Alice from the whole list and confirm
        fragment.searchInput.setText("张");
        // Searching 张 leaves one header and one contact, so 2 entries.
        assertEquals(2, fragment.adapter.getCount());
        fragment.searchInput.setText("");
        // Measuring and laying out the list creates its child views, so getChildAt(1) is the first
        // contact row, after the header at 0.
        fragment.listView.measure(480, 800);
        fragment.listView.layout(0, 0, 480, 800);
        CheckBox alice = (CheckBox) fragment.listView.getChildAt(1);
        assertTrue(alice.getText().toString().startsWith("Alice"));
        alice.performClick();
        root.getChildAt(1).performClick();
        assertEquals(301, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification id is the hash of the city code joined to the contact's number; await
        // polls until that notification exists.
        Notification alert = await(() -> shadowOf(nm).getNotification(("101010100" + "13800000001").hashCode()));
        // SmsManager calls the system service registered as isms; this binder reports subscription
        // 0 and no IMS SMS support.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() { // the phone's SMS service
            public int getPreferredSmsSubscription() { return 0; }
            public boolean isImsSmsSupportedForSubscriber(int subId) { return false; }
        });
        // Sending the content intent runs the alert's tap action, which sends the multipart SMS
        // that is read back below.
        alert.contentIntent.send();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams sent = await(sms::getLastSentMultipartTextMessageParams);
        assertEquals("13800000001", sent.getDestinationAddress());
        // The parts are joined because the message may be split across several parts.
        assertEquals("Alice，北京 今天有6级以上大风，请注意防范。", String.join("", sent.getParts()));
    }
}
