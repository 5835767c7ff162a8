/*
 * Loads the server's FAQ page into a WebView below a toolbar that carries a custom back-arrow
 * view, and wires each drawer entry as a plain TextView click handler. onCreate must find the
 * toolbar before setUpCustomToolBar and bindDrawerToggle run, since both use mToolBar. It must
 * also find the drawer before binding the toggle and wiring the entries. menuItemsOnClick reads
 * the login state from preferences once, when the screen is created, and the handlers that branch
 * on it use those captured values, so a login or logout made elsewhere only shows after this
 * screen is recreated. The settings entry is the only one that writes the preferences.
 */
package com.torlatec.app.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * FAQ screen: shows the FAQ page in a WebView and carries the same navigation drawer as the other
 * screens. The drawer items route by login state read from the "torlatec" preferences.
 */
public class FAQAppCompatActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


	private WebView mWebview;
	protected Toolbar mToolBar;
	private DrawerLayout drawer;
	private ActionBarDrawerToggle toggle;
	private NavigationView navigationView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_drawer_view);

		// The field starts null, so this lookup runs on every fresh creation; setUpCustomToolBar
		// adds to mToolBar without checking, so faq_drawer_view must contain R.id.toolbar.
		if (mToolBar == null) {
			mToolBar = (Toolbar) findViewById(R.id.toolbar);
			if (mToolBar != null) {
				setSupportActionBar(mToolBar);
				ActionBar mActionBar = getSupportActionBar();
				// Home icon and title are turned off and custom views on, so the back-arrow layout
				// added in setUpCustomToolBar is what the bar shows.
				mActionBar.setDisplayShowHomeEnabled(false);
				mActionBar.setDisplayShowTitleEnabled(false);
				mActionBar.setDisplayShowCustomEnabled(true);
				mActionBar.invalidateOptionsMenu();
				// Zero insets let that custom view start at the toolbar's left edge instead of
				// after the default start inset.
				mToolBar.setContentInsetsAbsolute(0, 0);
			}
		}

		setUpCustomToolBar();
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout_faq);
		// Runs after the drawer lookup because bindDrawerToggle does nothing while drawer is still
		// null.
		bindDrawerToggle();
		navigationView = (NavigationView) findViewById(R.id.nav_view_h9);
		navigationView.setNavigationItemSelectedListener(this);

		final WebView webView = (WebView) findViewById(R.id.faq_webview);

		// onCreate already runs on the UI thread, where runOnUiThread executes the Runnable at
		// once, so the page starts loading during onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Set before loadUrl so links tapped inside the FAQ page stay in this WebView;
				// JavaScript is enabled before the load so the page's scripts run.
				webView.setWebViewClient(new myWebClient());
				webView.getSettings().setJavaScriptEnabled(true);
				// The path is appended to the server_url resource as is, so that string is
				// expected without a trailing slash.
				webView.loadUrl(getString(R.string.server_url) + "/mobile/faq");
			}
		});

		// Called last, after the drawer field is set; it receives the drawer so every entry can
		// close it before acting.
		menuItemsOnClick(drawer);
	}


	/**
	 * Precondition: mToolBar is non-null. Inflates the back-arrow layout into the toolbar; its
	 * back image finishes this screen rather than opening another one.
	 */
	protected void setUpCustomToolBar(){

		View mCustomView = getLayoutInflater().inflate(R.layout.custom_actionbar_back, null);
		TextView mTitle = (TextView) mCustomView.findViewById(R.id.title_text_back);
		mToolBar.addView(mCustomView);

		mCustomView.findViewById(R.id.imgVbackAr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The title font is loaded from the app's bundled assets by its file path.
		mTitle.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Avenir-Next/Avenir-Next-Medium.otf"));
		mTitle.setText(getResources().getString(R.string.faq));

	}

	/**
	 * Creates the drawer toggle only when both drawer and toolbar exist; otherwise toggle stays
	 * null and nothing is attached to the drawer.
	 */
	public void bindDrawerToggle() {

		if (drawer != null && mToolBar != null) {
			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			toggle = new ActionBarDrawerToggle(
					this, drawer, mToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					// Each open or close of the drawer asks the activity to rebuild its options
					// menu.
					FAQAppCompatActivity.this.invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					FAQAppCompatActivity.this.invalidateOptionsMenu();
				}
			};

			drawer.addDrawerListener(toggle);
			// syncState runs before the indicator is switched off, so the toggle still follows the
			// drawer while the toolbar shows no drawer icon.
			toggle.syncState();
			toggle.setDrawerIndicatorEnabled(false);
		}
	}


	@Override
	public void onBackPressed() {
		// Default back handling finishes the screen, then the slide animation replaces the default
		// transition.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Returning false leaves NavigationView menu selections unhandled; the drawer's entries
		// are TextViews wired in menuItemsOnClick instead.
		return false;
	}

	/**
	 * Keeps navigation inside the WebView: every requested URL is loaded into the same view, and
	 * returning true tells the WebView the load was handled here, so no external browser opens.
	 */
	private class myWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private void menuItemsOnClick(final DrawerLayout drawer)
	{
		// Values are read once into finals captured by the click handlers below; needToPay
		// defaults to true, so a missing key takes the needToPay branch.
		SharedPreferences appSharedPref = getSharedPreferences("torlatec", Context.MODE_PRIVATE);
		final String token = appSharedPref.getString("accessToken", null);
		final String voucher = appSharedPref.getString("voucherCode", null);
		final boolean needToPay = appSharedPref.getBoolean("needToPay", true);
		String currency = appSharedPref.getString("currency", "SE");
		double price = appSharedPref.getFloat("price", 0);
		String voucherCodeIssuer = appSharedPref.getString("voucherCodeIssuer", "unknown");

		TextView textViewHome = (TextView) findViewById(R.id.nav_drawer_home);
		textViewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Every entry first closes the drawer if it is open, then acts.
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// Token and voucher lead to HomeVoucherAppCompatActivity, a token alone to
				// HomeAppCompatActivity, no token to GuestAppCompatActivity; each branch finishes
				// this screen so back does not return to the FAQ.
				if (token != null) 
				{
					if (voucher != null) 
					{

						Intent intent = new Intent(FAQAppCompatActivity.this, HomeVoucherAppCompatActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						finish();
					} 
					else 
					{
						Intent intent = new Intent(FAQAppCompatActivity.this, HomeAppCompatActivity.class);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						finish();
					}
				} 
				else 
				{
					Intent intent = new Intent(FAQAppCompatActivity.this, GuestAppCompatActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();
				}
			}
		});

		TextView textViewProfile = (TextView) findViewById(R.id.nav_drawer_my_profile);
		textViewProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// Profile needs a token; without one only a toast appears. This screen is not
				// finished, so back from the profile returns here.
				if (token != null) {
					Intent intent = new Intent(FAQAppCompatActivity.this, MyProfileAppCompatActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					Toast.makeText(getApplicationContext(), R.string.please_login_signup, Toast.LENGTH_SHORT).show();
				}
			}
		});

		TextView textViewTargetAreas = (TextView) findViewById(R.id.nav_drawer_target_areas);
		textViewTargetAreas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// Target areas open for logged-in and guest users alike and replace this screen.
				Intent intent = new Intent(FAQAppCompatActivity.this, PainAreasAppCompatActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		TextView textViewMyWellness = (TextView) findViewById(R.id.nav_drawer_my_wellness);
		textViewMyWellness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// With token and voucher, needToPay false opens the video list with category
				// Custom package, while needToPay true shows a toast and replaces this screen with
				// HomeVoucherAppCompatActivity; with a token but no voucher, or with no token,
				// UnassignedMyProgrammeAppCompactActivity opens on top of this screen.
				if (token != null) {
					if (voucher != null) {

						if (!needToPay) {
							Intent intent1 = new Intent(FAQAppCompatActivity.this, VideoListAppCompatActivity.class);
							intent1.putExtra("category", "Custom package");
							startActivity(intent1);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							Toast.makeText(getApplicationContext(), R.string.tap_recommend_exercises, Toast.LENGTH_SHORT).show();
							Intent i = new Intent(FAQAppCompatActivity.this, HomeVoucherAppCompatActivity.class);
							startActivity(i);
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}

					} else {

						Intent intent1 = new Intent(FAQAppCompatActivity.this, UnassignedMyProgrammeAppCompactActivity.class);
						startActivity(intent1);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					}

				} else {

					Intent intent1 = new Intent(FAQAppCompatActivity.this, UnassignedMyProgrammeAppCompactActivity.class);
					startActivity(intent1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				}
			}
		});


		TextView textViewFindProfessional = (TextView) findViewById(R.id.nav_drawer_map);
		textViewFindProfessional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// The map opens on top of this screen, which stays on the back stack.
				Intent intent = new Intent(FAQAppCompatActivity.this, MapsAppCompatActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		TextView textViewFAQ = (TextView) findViewById(R.id.nav_drawer_faq);
		textViewFAQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This is already the FAQ screen, so its own entry only closes the drawer.
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

			}
		});

		TextView textAboutUs = (TextView) findViewById(R.id.nav_drawer_about_us);
		textAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// About us replaces this screen.
				Intent intent = new Intent(FAQAppCompatActivity.this,
						AboutUsAppCompactActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				finish();

			}
		});

		TextView textProfile = (TextView) findViewById(R.id.nav_drawer_app_settings);
		// With no token the settings entry is hidden but still takes its space in the layout, and
		// its listener is still attached.
		if (token == null) {
			textProfile.setVisibility(View.INVISIBLE);
		}
		textProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
					drawer.closeDrawer(Gravity.START | Gravity.LEFT);
				}

				// Logging off needs a confirmation; the No button has no listener, so it only
				// dismisses the dialog.
				new AlertDialog.Builder(FAQAppCompatActivity.this)
						.setMessage(R.string.log_off_torlatec)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										Toast.makeText(getApplicationContext(), R.string.reset_app, Toast.LENGTH_SHORT).show();

										//Clearing shared preferences
										SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sharedPref.edit();
										// A null string value removes the key, so later reads fall
										// back to their defaults: token and voucher become null,
										// and needToPay is set back to true.
										editor.putString("accessToken", null);
										editor.putString("voucherCode", null);
										editor.putString("myImage", null);
										editor.putBoolean("needToPay", true);
										editor.putString("currency", null);
										editor.putFloat("price", 0.0f);
										editor.putString("voucherCodeIssuer", null);
										// apply updates the in-memory preferences at once and
										// writes to disk in the background, so the guest screen
										// started next already reads the logged-out values.
										editor.apply();

										Intent intent = new Intent(FAQAppCompatActivity.this, GuestAppCompatActivity.class);
										startActivity(intent);
										overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										finish();
									}
								}).setNegativeButton(R.string.no, null).show();
			}
		});


	}
}
