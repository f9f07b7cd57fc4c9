/*
 * Lets the user choose contacts for one city in a ContactSelectFragment, placed in a layout built
 * in code above a confirm button. onCreate copies the phone numbers of any existing
 * CityKinshipInfo onto the activity's own intent as "selected_phone" before the fragment is added.
 * The fragment is added once both permissions are already granted, or when the permission answer
 * arrives. The confirm button finds the fragment by tag and asks it to submit.
 */
package net.obvovan.clockweather.kinship;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.contact.ContactSelectFragment;

/**
 * Picks the family contacts of a city ("contact_extra_city"): hosts ContactSelectFragment with the
 * contacts of "city_kinship" chosen, and its confirm button stores the choice (result 301). The list is read, and
 * the alert SMS later sent, once the user has allowed contacts and SMS (denied: the list stays empty).
 */
public class KinshipActivity extends FragmentActivity {
    private static final String TAG_CONTACTS = "contacts";
    private static final int REQUEST_CONTACTS = 300;
    /**
     * Both permissions are checked together; one missing permission triggers a request for both.
     */
    private final String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityKinshipInfo kinship = getIntent().getParcelableExtra("city_kinship");
        if (kinship != null && kinship.getKinshipInfos() != null) {
            List<String> phones = new ArrayList<>();
            for (KinshipInfo info : kinship.getKinshipInfos()) {
                phones.add(info.mPhoneNumber);
            }
            // Stored on the activity's own intent, so whatever reads that intent after onCreate
            // sees the preselected numbers.
            getIntent().putExtra("selected_phone", phones.toArray(new String[0]));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // This id is the container addContacts puts the fragment into.
        container.setId(android.R.id.widget_frame);
        // Height 0 with weight 1 makes the container fill the space left above the button.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText(R.string.confirm_str);
        root.addView(confirm);
        setContentView(root);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second one.
        if (savedInstanceState == null) {
            boolean allowed = true;
            for (String permission : permissions) {
                // &= keeps the result false once any permission is missing.
                allowed &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (allowed) {
                addContacts();
            } else {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CONTACTS);
            }
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null before the fragment is added, for example while the permission dialog is
                // open, so a tap then does nothing.
                ContactSelectFragment contacts = (ContactSelectFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONTACTS);
                if (contacts != null) {
                    contacts.submitKinship();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // The fragment is added whatever grantResults say.
            addContacts();
        }
    }

    private void addContacts() {
        ContactSelectFragment fragment = new ContactSelectFragment();
        Bundle args = new Bundle();
        args.putParcelable("city", (Parcelable) getIntent().getParcelableExtra("contact_extra_city"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.widget_frame, fragment, TAG_CONTACTS).commit();
    }
}
