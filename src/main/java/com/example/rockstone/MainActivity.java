/*
 * Hosts the app's four main tabs in one container and keeps a running location reading. onCreate
 * builds the fragment array and the matching tab views, sends every tab click to showTab, and
 * shows tab 0. It then starts the Baidu LocationClient, whose listener writes the static latitude
 * and longitude that other screens read. showTab hides the current fragment, adds the target on
 * first use and shows it, so each fragment keeps its state while hidden. onFOneBtnClick replaces
 * the login-bound fragments so that a later login starts them fresh, and onDestroy stops the
 * location client.
 */
package com.example.rockstone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChatManager;

/**
 * The launcher: a tab bar over the four tabs (home, community, contacts, me), each fragment added once
 * and then shown or hidden. It keeps the last location fix for the other screens.
 */
public class MainActivity extends FragmentActivity implements MyActivity.FOneBtnClickListener {

	/**
	 * Static so any screen can read the latest position without a reference to this activity; both
	 * stay 0.0 until the first callback arrives.
	 */
	public static double mylongitude = 0.0;
	public static double mylatitude = 0.0;
	public static String myAddress = "";

	private LocationClient mLocClient;
	private Fragment[] fragments;
	private TextView[] tabs;
	/**
	 * Index into fragments of the one shown, or -1 when none is shown, so that showTab has nothing
	 * to hide.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		// The order here must match tabs below, because showTab indexes both arrays with one
		// number.
		fragments = new Fragment[] { new HomePageActivty(), new CommunityFragment(), new MailListActivity(),
				new MyActivity() };
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_community),
				(TextView) findViewById(R.id.tab_contacts), (TextView) findViewById(R.id.tab_my) };
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local so each anonymous listener captures its own index rather
			// than the loop variable.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		showTab(0);

		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mylatitude = location.getLatitude();
				mylongitude = location.getLongitude();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The listener stores these values, so MainActivity's latitude and longitude are bd09ll
		// coordinates.
		option.setCoorType("bd09ll");
		option.setScanSpan(500000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/** The "me" and contacts tabs need a login; without one they lead to the login screen. */
	void showTab(int index) {
		// Example: with no cmobexorno stored, showTab(3) opens LoginAct and returns, so currentTab
		// and the tab selection stay as they were; showTab(1) goes on regardless.
		SharedPreferences settings = getSharedPreferences("hunttingjobinfo", 0);
		if (index >= 2 && settings.getString("cmobexorno", "notexist").equals("notexist")) {
			startActivity(new Intent(this, LoginAct.class));
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Skipped on the first call and after a logout, when currentTab is -1.
		if (currentTab >= 0) {
			ft.hide(fragments[currentTab]);
		}
		// Adding only once keeps one instance per tab in the container; later visits just show it.
		if (!fragments[index].isAdded()) {
			ft.add(R.id.tab_content, fragments[index]);
		}
		ft.show(fragments[index]).commit();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
		currentTab = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pushes the current Easemob unread count into the contacts tab each time this activity
		// returns to the front.
		MailListActivity.updateUnreanmess(EMChatManager.getInstance().getUnreadMsgsCount());
	}

	/** A logout in the settings: the "me" and contacts tabs are dropped and the home tab shows. */
	@Override
	public void onFOneBtnClick() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only indexes 2 and up are torn down; home and community keep their fragments and state.
		for (int i = 2; i < fragments.length; i++) {
			if (fragments[i].isAdded()) {
				ft.remove(fragments[i]);
			}
		}
		ft.commit();
		// New instances take the removed ones' places so the next visit adds them fresh; the
		// removed instances are not reused.
		fragments[2] = new MailListActivity();
		fragments[3] = new MyActivity();
		// Reset so showTab(0) does not try to hide the new, not-yet-added fragment that now sits
		// at the old index.
		currentTab = -1;
		showTab(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so the listener stops writing the static fields once the activity
		// is gone.
		mLocClient.stop();
	}
}
