/*
 * Hosts one fragment at a time in the container and switches among a status screen, a main view, a
 * QR scanner screen and a settings screen based on state reports from the proxy service client. A
 * USB device taken from the intent, or found through a device filter lookup, triggers a permission
 * request whose pending intent starts the proxy service. With no device, the service is stopped.
 * Each state report goes through onServiceStateChanged, which picks a fragment and shows or
 * removes the password dialog. Every change of the current fragment goes through
 * setCurrentFragment, which refreshes the toolbar, the up navigation, the status bar inset color
 * and the top spacer height.
 */
package com.cydavik.android.pdview;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydavik.android.pdview.preference.CredentialsDialogFragment;
import com.cydavik.android.pdview.proxy.ProxyService;
import com.cydavik.android.pdview.widget.ScrimInsetsLinearLayout;

import dialog.ErrorDialogFragment;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements FragmentManager.OnBackStackChangedListener, CredentialsDialogFragment.CredentialsListener, ErrorDialogFragment.RetryAuthenticationListener, ScrimInsetsLinearLayout.OnInsetsCallback {

	/**
	 * Optional contract for a hosted fragment that wants to control the toolbar; a fragment
	 * without it gets the app title, a visible action bar and no inset color.
	 */
	public interface ToolbarContent {
		public String getTitle(Context ctx);
		public boolean showsUpNavigation();
		public boolean showsAppTitle();
		public int getInsetColor();
	}
	
    // Preference keys
    private static final String PREF_SCANNER_SUPPORT = "scanner_supported",
        PREF_SCANNER_MODE = "scanner_mode";

    // Log tag
    private static final String LOG_TAG = "MainActivity";

	// Fragment tags
	static final String TAG_STATUS = "status", TAG_MAIN = "main", TAG_SETTINGS = "settings", TAG_QR_SCANNER = "qr";
	
	/**
	 * Current fragment, and its toolbar content if the fragment provides one
	 */
	private Fragment currentFragment;
	/**
	 * Null when currentFragment does not implement ToolbarContent, so updateToolbarState falls
	 * back to its defaults.
	 */
	private ToolbarContent currentContent;
	
	// Fragments
    private StatusFragment statusFragment;
    /**
     * The fragments are created lazily, reused across switches, and looked up by tag in onCreate
     * so that instances restored by the fragment manager are reused rather than duplicated.
     */
    private MainViewFragment mainFragment;
    private SettingsFragment settingsFragment;
    private QrScannerFragment scannerFragment;

    // UI elements
    private ScrimInsetsLinearLayout rootLayout;
    private View topSpacer;
	private MenuItem modeItem;

    // Current state
    private boolean hasInset;
    /**
     * Top window inset in pixels from onInsetsChanged; it is applied to the spacer only while
     * hasInset is true.
     */
    private int topInset;

    // Shared preferences
    private SharedPreferences preferences;

    // Proxy client
    private final ProxyService.ProxyClient serviceStateListener = new ProxyService.ProxyClient() {
        @Override
        public void onStateChanged(int state) {
            // Forwards every state report; reports only arrive between bind in onStart and unbind
            // in onStop.
            onServiceStateChanged(state);
        }


    };

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Set layout
	    setContentView(R.layout.activity_main);
        topSpacer = findViewById(R.id.top_spacer);
        rootLayout = findViewById(R.id.root);
        // Registers this activity so that onInsetsChanged receives the top inset.
        rootLayout.setOnInsetsCallback(this);

        // Set up toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setLogo(R.drawable.ic_logo_with_text_white);
            // Use logo, show home and show title
            ab.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_USE_LOGO
                    | androidx.appcompat.app.ActionBar.DISPLAY_SHOW_HOME
                    | androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Set up recents class color and img
        setTaskDescription(new ActivityManager.TaskDescription(
                getString(R.string.app_name),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_white),
                androidx.core.content.ContextCompat.getColor(this, R.color.primary)));

		// Set up fragment manager
        final FragmentManager fm = getSupportFragmentManager();
        // Every back stack change, including pops from back or up navigation, re-reads the
        // container fragment through onBackStackChanged.
        fm.addOnBackStackChangedListener(this);

        // Set content fragment
        statusFragment = (StatusFragment) fm.findFragmentByTag(TAG_STATUS);
        mainFragment = (MainViewFragment) fm.findFragmentByTag(TAG_MAIN);
        settingsFragment = (SettingsFragment) fm.findFragmentByTag(TAG_SETTINGS);
        scannerFragment = (QrScannerFragment) fm.findFragmentByTag(TAG_QR_SCANNER);
        // After recreation the container may already hold a restored fragment; on a first start it
        // is null, which gives the default toolbar state.
        setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.container));

		// Initialize Preferences
	    preferences = getPreferences(MODE_PRIVATE);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUsbIntent(intent);
    }

    /**
     * Prefers the device carried in the intent's EXTRA_DEVICE; otherwise it searches the attached
     * devices against the filter resource. It is called with the launching intent from onStart and
     * with each new intent from onNewIntent.
     */
    private void handleUsbIntent(Intent intent) {
        UsbDevice device = null;
        if (intent != null) {
            device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        }

        if (device == null) {
            device = UsbDeviceFinder.findDevice(
                    this, R.xml.usb_device_filter);
        }

        final Intent serviceIntent = new Intent(this, ProxyService.class);
        if (device != null) {
            // FLAG_MUTABLE lets the USB manager add its permission result extras to the intent
            // delivered to the service, and FLAG_UPDATE_CURRENT replaces any earlier pending
            // intent for the same service intent and request code 0.
            final PendingIntent pi = PendingIntent.getService(
                    this, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            ((UsbManager) getSystemService(USB_SERVICE)).requestPermission(
                    device, pi);
        } else {
            // No matching device was found, so any running proxy service is stopped.
            stopService(serviceIntent);
        }
    }

    private void onServiceStateChanged(int state) {
        Log.d(LOG_TAG, "Got service state change: " + state);

        // Every state other than connected shows the status screen, though showStatus returns
        // early while settings is the current fragment.
        switch (state) {
            case ProxyService.ProxyClient.STATE_DISCONNECTED:
            case ProxyService.ProxyClient.STATE_CONNECTING:
            case ProxyService.ProxyClient.STATE_LOGGING_IN:
            case ProxyService.ProxyClient.STATE_CONNECT_ERROR:
            case ProxyService.ProxyClient.STATE_AUTH_ERROR:
            case ProxyService.ProxyClient.STATE_PASSCHANGE_REQUIRED:
            case ProxyService.ProxyClient.STATE_BROKEN_DRIVER:
                showStatus();
                break;
            case ProxyService.ProxyClient.STATE_CONNECTED:
                // A valid connected client stores scanner support permanently, and the menu is
                // rebuilt so the mode item can appear.
                final boolean valid = serviceStateListener.isValid();
                if (valid) {
                    preferences.edit().putBoolean(PREF_SCANNER_SUPPORT, true)
                            .apply();
                    invalidateOptionsMenu();
                }
                // For example, valid with a camera present and scanner mode on leads to the
                // scanner; if any of the three is false, the main fragment is shown.
                if (valid && isScannerSupported() && isScannerMode()) {
                    showScannerFragment();
                } else {
                    showMainFragment();
                }
        }

        // Runs after the switch for every state: a required password change shows the error
        // dialog, an auth error shows the credentials dialog, and any other state removes
        // whichever prompt is showing.
        if (state == ProxyService.ProxyClient.STATE_PASSCHANGE_REQUIRED)
            showPasswordPrompt(true);
        else if (state == ProxyService.ProxyClient.STATE_AUTH_ERROR)
            showPasswordPrompt(false);
        else
            hidePasswordPrompt();
    }

    private void hidePasswordPrompt() {
        final FragmentManager fm = getSupportFragmentManager();
        // Same tag that showPasswordPrompt uses, so either dialog type is found.
        final Fragment f = fm.findFragmentByTag("passwordprompt");
        if (f != null)
            fm.beginTransaction().remove(f).commit();
    }

    private boolean isScannerMode() {
        return preferences.getBoolean(PREF_SCANNER_MODE, false);
    }

    private boolean isScannerSupported() {
        // The stored flag alone is not enough; the device must also report a camera.
        return preferences.getBoolean(PREF_SCANNER_SUPPORT, false) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The error variant is built with the service port. Both variants share the tag that
     * hidePasswordPrompt looks up.
     */
    private void showPasswordPrompt(boolean error) {
        (error ? ErrorDialogFragment.newInstance(serviceStateListener.getPort())
                : new CredentialsDialogFragment()).show(getSupportFragmentManager(), "passwordprompt");
    }

    private void replaceFragment(Fragment fragment, int enter, int exit, String tag, boolean modal) {
        // Skipped when the fragment is already added, but the menu is still invalidated below.
        if (!fragment.isAdded()) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();

            // Animations are set only when the container already holds a fragment, so the first
            // fragment appears without a transition. Modal transactions reuse the same pair for
            // the pop.
            if (fm.findFragmentById(R.id.container) != null) {
                if (modal)
                    ft.setCustomAnimations(enter, exit, enter, exit);
                else
                    ft.setCustomAnimations(enter, exit);
            }

            // Only modal transactions, used here for settings, go on the back stack, so back and
            // up navigation return from them.
            if (modal)
                ft.addToBackStack(tag);

            ft.replace(R.id.container, fragment, tag);
            // Unlike commit, this does not throw when called after the activity state has been
            // saved; such a transaction may be lost if the activity is recreated.
            ft.commitAllowingStateLoss();

            // Runs before the asynchronous commit executes, so for a modal transaction the back
            // stack count read inside is still the old one. onBackStackChanged fires once the
            // transaction executes and recomputes the up navigation.
            setCurrentFragment(fragment);
        }

        invalidateOptionsMenu();
    }

    private void showSettings() {
        if (settingsFragment == null)
            settingsFragment = new SettingsFragment();
        replaceFragment(settingsFragment, android.R.animator.fade_in, android.R.animator.fade_out, TAG_SETTINGS, true);
    }

    private void showStatus() {
        // Status updates do not replace the settings screen while it is open.
        if (currentFragment != null && currentFragment == settingsFragment)
            return;

        if (statusFragment == null)
            statusFragment = new StatusFragment();
        // The status screen slides in from the left, while the main and scanner screens slide in
        // from the right.
        replaceFragment(statusFragment, R.animator.slide_in_left, R.animator.slide_out_right, TAG_STATUS, false);
    }

    private void toggleScannerMode() {
        final boolean scannerMode = isScannerMode();
        // Only flips the stored flag; the displayed fragment changes at the next connected state,
        // since only onServiceStateChanged chooses the scanner.
        preferences.edit().putBoolean(PREF_SCANNER_MODE, !scannerMode)
                .apply();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Kept so that updateModeMenuItem can refresh the item after a selection without
		// rebuilding the menu.
		modeItem = menu.findItem(R.id.mode);

        // Settings and mode are offered only on the status screen; on the main, scanner or
        // settings screens both items are hidden.
        if (statusFragment == null || currentFragment != statusFragment) {
            menu.findItem(R.id.action_settings).setVisible(false);
            modeItem.setVisible(false);
        } else
            updateModeMenuItem();

		return true;
	}

    private void updateModeMenuItem() {
        // Visible only when scanner support is known and a camera exists; the title and icon show
        // the current mode.
        modeItem.setVisible(isScannerSupported());
        if (isScannerMode()) {
            modeItem.setTitle(R.string.menu_sensor_scanner);
            modeItem.setIcon(R.drawable.ic_qr_scanner);
        } else {
            modeItem.setTitle(R.string.menu_web_ui);
            modeItem.setIcon(R.drawable.ic_web_ui);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
		    showSettings();
		    return true;
        case R.id.mode:
            toggleScannerMode();
            // Refreshed directly because the menu is not re-inflated on toggle.
            updateModeMenuItem();
            return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

        // Binding comes before handleUsbIntent, so reports from a service that the intent starts
        // arrive through this client.
        serviceStateListener.bind(this);

        // Process Intent
        handleUsbIntent(getIntent());
        // Clearing the intent keeps a later onStart from reprocessing the same device extra; it
        // then falls back to the filter lookup.
        setIntent(null);
    }

	@Override
	protected void onStop() {
	    // Unbound before super.onStop(), mirroring bind after super.onStart().
	    serviceStateListener.unbind();
        super.onStop();
    }

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation is enabled only when the back stack is non-empty, so this pops the modal
		// entry.
		getSupportFragmentManager().popBackStack();
		return true;
	}
	
	/**
	 * Order of attempts: the main fragment consumes the press if it is added and handles it,
	 * otherwise the back stack is popped, and if nothing was popped the activity finishes.
	 */
	@Override
	public void onBackPressed() {
	    // The main fragment may handle the back press itself
	    if ((mainFragment == null || !mainFragment.isAdded() || !mainFragment.handleBackPress()) && !getSupportFragmentManager().popBackStackImmediate())
    	    supportFinishAfterTransition();
	}
	
    @Override
    public void onCredentialsEntered(String userName, String password,
            boolean saveAsDefault) {
        // Credentials go to the service as a foreground service start carrying the retry action
        // and the user's choice to save them as default.
        final Intent intent = new Intent(this, ProxyService.class);
        intent.setAction("com.cydavik.android.pdview.RETRY_AUTHENTICATION");
        intent.putExtra("userName", userName);
        intent.putExtra("password", password);
        intent.putExtra("saveAsDefault", saveAsDefault);
        androidx.core.content.ContextCompat.startForegroundService(this, intent);
    }

    @Override
	public void onBackStackChanged() {
    	// A pop changes the container fragment, so the fragment is re-read to keep the toolbar,
    	// the up arrow and the menu in step.
    	setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.container));
    	invalidateOptionsMenu();
	}

    public void showScannerFragment() {
        // Avoids replacing the scanner, and rebuilding the menu, when it is already current.
        if (currentFragment != null && currentFragment == scannerFragment)
            return;

        if (scannerFragment == null)
            scannerFragment = new QrScannerFragment();
        replaceFragment(scannerFragment, R.animator.slide_in_right, R.animator.slide_out_left, TAG_QR_SCANNER, false);
    }

	public void showMainFragment() {
        if (mainFragment == null)
            mainFragment = new MainViewFragment();
        replaceFragment(mainFragment, R.animator.slide_in_right, R.animator.slide_out_left, TAG_MAIN, false);
	}

	public void updateToolbarState() {
		// With no content or a null title, the app title is used with no subtitle; otherwise the
		// content title is shown, with the app title as subtitle when showsAppTitle is true.
		String title = currentContent != null ? currentContent.getTitle(this) : null;
		String subtitle = null;
		if (title == null)
			title = getString(R.string.app_title);
		else if (currentContent.showsAppTitle())
			subtitle = getString(R.string.app_title);

		// Apply new toolbar state
		final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(subtitle);
			// The bar is hidden only when the content declines up navigation.
			if (currentContent == null || currentContent.showsUpNavigation())
				actionBar.show();
			else
				actionBar.hide();
		}
		
		// Update status bar color
        final Window window = getWindow();
        final int insetColor = currentContent != null ? currentContent.getInsetColor() : 0;
        // An inset color of 0 means no inset: the translucent status flag is cleared and the
        // spacer collapses to height 0.
        hasInset = insetColor != 0;
        rootLayout.setInsetColor(insetColor);

        // Update status bar translucency
        if (hasInset)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Update top spacer
        updateTopSpacer();
	}

    private void updateTopSpacer() {
        // For example, a topInset of 63 with hasInset true gives the spacer a minimum height of 63
        // px; without an inset it gets 0.
        topSpacer.setMinimumHeight(hasInset ? topInset : 0);
    }

    private void setCurrentFragment(Fragment f) {
	    currentFragment = f;
	    currentContent = f instanceof ToolbarContent ? (ToolbarContent) f : null;
	    updateToolbarState();
	    final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	    	// At top level the logo and home are shown; with any back stack entry the up arrow
	    	// replaces them.
	    	final boolean topLevel = getSupportFragmentManager().getBackStackEntryCount() == 0;
	    	actionBar.setDisplayHomeAsUpEnabled(!topLevel);
	    	actionBar.setDisplayShowHomeEnabled(topLevel);
	    }
	}

    @Override
    public void onInsetsChanged(Rect insets) {
        topInset = insets.top;
        // Deferred by posting to the spacer's queue instead of resizing inside the inset callback.
        topSpacer.post(new Runnable() {
            @Override
            public void run() {
                updateTopSpacer();
            }
        });
    }
}
