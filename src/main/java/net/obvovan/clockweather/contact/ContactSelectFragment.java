/*
 * Shows the device's contacts in a sectioned, searchable list from which the user picks people to
 * link to a city, then saves them or texts them. Loading starts in onActivityCreated through
 * ContactLoader, and both its immediate result and its callback feed updateContactList. Typing in
 * the search box re-filters through that same method. The right-hand letter bar and list scrolling
 * both drive a floating letter overlay that is added straight to the WindowManager, shown while
 * active and hidden by a delayed HideOverlayTask posted on the shared handler. The overlay is
 * added in onActivityCreated and removed in onDetach.
 */
package net.obvovan.clockweather.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.obvovan.clockweather.kinship.CityKinshipInfo;
import net.obvovan.clockweather.kinship.KinshipInfo;
import net.obvovan.clockweather.view.sectionlist.PinnedHeaderListView;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.ForegroundCacheManager;
import unnamed.ContactBase;
import unnamed.ContactPicker;
import unnamed.ListScrollHelper;
import unnamed.ContactLoader;

public class ContactSelectFragment extends Fragment implements
		RightSideLetterBar.LetterBarListener, OnItemClickListener {

	public final static String TAG = ContactSelectFragment.class
			.getSimpleName();

	public City city;
	/**
	 * Posts and cancels hideOverlayTask; it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	public Handler handler = new Handler();
	public HideOverlayTask hideOverlayTask;
	public EditText searchInput;
	public PinnedHeaderListView listView;
	public ContactSelectAdapter adapter;
	public RightSideLetterBar letterBar;
	public TextView overlayText;
	/**
	 * Adapter count captured on the first scroll-state change and not refreshed afterwards; -1
	 * means it has not been captured yet.
	 */
	public int itemCount = -1;
	public View refreshLayout;
	public ContactLoader contactDataManager;
	public View emptyLayout;
	public TextView emptyText;

	public class HideOverlayTask implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects each contact's phone number in set iteration order; a null set yields an empty
	 * array.
	 */
	private String[] getPhoneNumbers(Set<ContactInfo> contacts) {
		ArrayList<String> tmp = new ArrayList<String>();
		if (contacts != null) {
			for (ContactInfo info : contacts) {
				tmp.add(info.mPhoneNum);
			}
		}

		String[] phone = new String[tmp.size()];
		phone = tmp.toArray(phone);
		return phone;
	}

	/**
	 * The overlay is its own 60dp square window, not a view in the fragment's layout, and its
	 * not-touchable and not-focusable flags let touches pass through to the list. At a density of
	 * 2.0 it is 120px square, positioned at x=120, y=-300.
	 */
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		overlayText = (TextView) inflater
				.inflate(R.layout.contact_overlay, null);

		final float scale = getActivity().getResources().getDisplayMetrics().density;
		int overlayWidth = (int) (60 * scale);
		int offsetY = (int) (150 * scale);
		LayoutParams lp = new LayoutParams(overlayWidth, overlayWidth,
				overlayWidth, -offsetY, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		WindowManager mWindowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(overlayText, lp);

		// Starts hidden; the letter bar and the scroll listener make it visible.
		overlayText.setVisibility(View.GONE);
		hideOverlayTask = new HideOverlayTask();
	}

	/**
	 * Shared sink for the initial load and for every search change. isSearch only chooses which
	 * empty-state message appears. firstClick seeds the adapter's selection from the hosting
	 * activity's "selected_phone" intent extra, so numbers chosen earlier start out checked.
	 * Returns early once the fragment has no activity.
	 */
	private void updateContactList(Map<String, List<ContactInfo>> contacts, boolean isSearch, boolean firstClick) {
		if (getActivity() == null) return;
		refreshLayout.setVisibility(View.GONE);

		if (firstClick) {
			HashSet<String> selectedPhones = new HashSet<String>();
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				String[] selectedPhoneArray = intent.getStringArrayExtra("selected_phone");
				if (selectedPhoneArray != null && selectedPhoneArray.length > 0) {
					for (int i = 0; i < selectedPhoneArray.length; i++) {
						selectedPhones.add(selectedPhoneArray[i]);
					}
				}
			}
			adapter.setSelectedItems(selectedPhones);
		}

		// A null or empty map hides the letter bar and shows the empty layout; the adapter still
		// receives the map below.
		if (contacts == null || contacts.size() <= 0) {
			letterBar.setVisibility(View.GONE);
			if (isSearch) {
				emptyText.setText(R.string.contact_view_text_search_none);
			} else {
				emptyText.setText(R.string.contact_view_text_emptycontact);
			}
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			letterBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
		adapter.addAllGroupBySection(contacts, false);
		// Sections are ordered by plain String.compareTo, which is case-sensitive and compares
		// char codes.
		adapter.setSectionComparator(new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return (lhs).compareTo(rhs);
			}
		});
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onLetterChanged(String letter) {
        if (adapter.getCount() == 0) {
            return;
        }

		overlayText.setVisibility(View.VISIBLE);
		overlayText.setText(letter);
        int position = adapter.getSectionPositionOriginal(letter.toLowerCase(Locale.ENGLISH));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

	@Override
	public void onLetterPressed(String letter) {
		if (adapter.getCount() == 0) {
			return;
		}

		overlayText.setVisibility(View.VISIBLE);
		overlayText.setText(letter);
		int position = adapter.getSectionPositionOriginal(letter.toLowerCase(Locale.ENGLISH));
		if (position != -1) {
			handler.removeCallbacks(hideOverlayTask);
			listView.setSelection(position);
		}
	}

	@Override
	public void onLetterReleased() {
		handler.postDelayed(hideOverlayTask, 300);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		contactDataManager = ContactLoader.getInstance(getActivity());
		Map<String, List<ContactInfo>> contacts = contactDataManager
				.loadContacts(new ContactLoader.LoadCallback() {

					@Override
					public void onStart() {
						refreshLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoaded(Map<String, List<ContactInfo>> contacts) {
						updateContactList(contacts, false, true);
					}

					@Override
					public void onCancel() {

					}
				});

		if (contacts == null || contacts.isEmpty()) {
			refreshLayout.setVisibility(View.VISIBLE);
		} else {
			updateContactList(contacts, false, true);
		}

		// Both the letter bar and the scroll listener use overlayText directly, so the overlay has
		// to exist before either of them fires.
		initOverlay();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			city = (City) arguments.getParcelable("city");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contact_select_fragment_layout,
				container, false);
		letterBar = (RightSideLetterBar) rootView
				.findViewById(R.id.rs_fc_letter_select_bar);
		letterBar.setRightSideLetterBarListener(this);
		letterBar.setVisibility(View.GONE);
		emptyLayout = rootView.findViewById(R.id.empty_layout);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		refreshLayout = rootView.findViewById(R.id.ll_fc_RefreshLayout);

		listView = (PinnedHeaderListView) rootView
				.findViewById(R.id.pl_fc_contact_list);

		searchInput = (EditText) rootView.findViewById(R.id.search_edittext);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			// Each edit re-queries. Empty text restores the full list from contactDataManager.
			// Otherwise cacheContacts fills a fresh map with matches for the keyword, and the
			// result is shown as a search, so an empty map shows the no-results text. firstClick
			// is false here, so the current selection is kept.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

                if (s == null) {
                    Map<String, List<ContactInfo>> tempContacts = contactDataManager
							.getContacts();
                    updateContactList(tempContacts, false, false);
                    return;
                }

				String keyword = s.toString();
				if (TextUtils.isEmpty(s)) {
					Map<String, List<ContactInfo>> tempContacts = contactDataManager
							.getContacts();
					updateContactList(tempContacts, false, false);
				} else {
					Map<String, List<ContactInfo>> tempContacts = new HashMap<String, List<ContactInfo>>();
					contactDataManager.cacheContacts(keyword, tempContacts);
					updateContactList(tempContacts, true, false);
				}
			}
		});
		adapter = new ContactSelectAdapter(getActivity(), getActivity(), city);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (itemCount == -1) {
					itemCount = adapter.getCount();
				}
				if (itemCount == 0) {
					overlayText.setVisibility(View.GONE);
					return;
				}

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					handler.postDelayed(hideOverlayTask, 300);
				} else {
					handler.removeCallbacks(hideOverlayTask);
					overlayText.setVisibility(View.VISIBLE);

					ListScrollHelper.getInstance().onScrollStarted();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount <= 0) {
				} else {
					Object obj = adapter.getItem(listView.getFirstVisiblePosition() + 1);
					if (obj == null) obj = adapter.getItem(listView.getFirstVisiblePosition());

					char c = '#';
					if (obj instanceof ContactInfo) {
						c = ((ContactInfo)obj).mFullName.charAt(0);
					} else if (obj instanceof String) {
						c = ((String)obj).charAt(0);
					}
					if (c >= '0' && c <= '9') c = '#';

					DebugLog.log(TAG, "section = " + c);
					overlayText.setText((""+c).toUpperCase(Locale.getDefault()));
				}

			}
		});

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
        final Activity activity = getActivity();
		WindowManager mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.removeView(overlayText);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DebugLog.log(TAG, "onItemclick");
	}

	public Set<ContactInfo> getSelectedContacts() {
		return adapter.getSelectedItems();
	}

	/**
	 * Turns each selected contact into a KinshipInfo tagged with the city code and pushes the
	 * array to the ForegroundCacheManager connection. It then saves the numbers through
	 * ContactPicker and finishes the activity with result code 301. With nothing selected, it only
	 * shows a toast. Both arrays are filled in the same set iteration, so kinshipInfos[i] and
	 * contactNums[i] describe the same contact.
	 */
	public void submitKinship() {
        Set<ContactInfo> contacts = adapter.getSelectedItems();
        final int count = contacts.size();
        if (count == 0) {
            AppUtils.showToast(getActivity(), R.string.kinship_no_selected_contacts);
            return;
        }
		KinshipInfo[] kinshipInfos = new KinshipInfo[count];
        String[] contactNums = new String[count];
        final String cityCode = city.getCode();
        CityKinshipInfo cityKinshipInfo = new CityKinshipInfo(cityCode);
		int index = 0;
		for (ContactInfo info : contacts) {
			KinshipInfo kinshipInfo = new KinshipInfo();
			kinshipInfo.mCityCode = city.getCode();
			kinshipInfo.mContactId = info.contact_id;
			kinshipInfo.mContactName = info.mFullName;
			kinshipInfo.mPhoneNumber = info.mPhoneNum;
			kinshipInfo.mPhotoId = info.mPhotoId;
			kinshipInfos[index] = kinshipInfo;
            contactNums[index] = kinshipInfo.mPhoneNumber;
            cityKinshipInfo.addKinship(kinshipInfo);
			index++;
		}
        final Activity activity = getActivity();
        ForegroundCacheManager.getInstance()
                .getConnectedInstance(activity.getApplicationContext())
				.updateKinshipInfos(kinshipInfos, activity.getApplicationContext());

        ContactPicker.saveContacts(activity, cityCode, contactNums, true);

        activity.setResult(301);
        activity.finish();

	}

	public void sendMessage(String content) {
	    ContactLoader.sendSms(getPhoneNumbers(adapter.getSelectedItems()), content, getActivity());
    }

    /**
     * Keeps at most one dialog tagged "dialog". An existing one is dismissed and removed in the
     * same transaction before the new one is shown, and the transaction is added to the back stack
     * so Back pops it.
     */
    public void showDialog(DialogFragment newFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        newFragment.show(ft, "dialog");
    }

	/**
	 * equals compares contact_id alone, ignoring name and phone number; the -1 defaults mark ids
	 * that were never filled in.
	 */
	public static class ContactInfo extends ContactBase implements Serializable {
		public static final long serialVersionUID = -8105576375490238435L;
		
		public long contact_id = -1;
		public long mPhotoId = -1;
		public String mPhoneNum = "";
		@Override
		public boolean equals(Object o) {
			return o instanceof ContactInfo && contact_id == ((ContactInfo) o).contact_id;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
}
