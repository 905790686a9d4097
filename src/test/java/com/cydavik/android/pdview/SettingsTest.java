/*
 * Opens the settings screen from MainActivity's menu and checks the credential slot preferences:
 * their summaries, the edit dialog, when the save button is enabled, the neutral button's reset,
 * and Back leading to the status screen. Each preference's key is its slot number as a string. Its
 * dialog is found in the fragment manager under the tag "SettingsFragment.DIALOG:" followed by
 * that key.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.util.Pair;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cydavik.android.pdview.preference.CredentialsStore;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen edits the five credential slots. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;
    private SettingsFragment settings;

    private String summary(String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    private AlertDialog openSlot(String key) {
        // The click only queues the dialog fragment, so the looper is run before it is looked up
        // by tag.
        settings.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment.DIALOG:" + key)).requireDialog();
    }

    private static void type(AlertDialog dialog, String user, String password) {
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
    }

    @Test
    public void slotsAreEditedAndReset() {
        // The host is created but not kept, and plugIn() is never called, so no device is attached
        // here.
        new AndroidHost();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();
        FragmentManager fm = activity.getSupportFragmentManager();
        settings = (SettingsFragment) fm.findFragmentById(R.id.container);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        // The up arrow is shown on the settings screen.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Slots 0 and 2 show built-in defaults, while slot 3 reads "unset" until it is saved.
        assertEquals("set: Cydavik default", summary("0"));
        assertEquals("set: Server Technology default", summary("2"));
        assertEquals("unset", summary("3"));

        AlertDialog dialog = openSlot("3");
        type(dialog, "user1", "pw");
        // A two-character password leaves the save button disabled, while "pw12" enables it.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        type(dialog, "user1", "pw12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("set: user1", summary("3"));
        // The stored pair for slot 3 matches what was typed.
        assertEquals(Pair.create("user1", "pw12"), CredentialsStore.getCredentials(activity, 3));

        dialog = openSlot("0");
        type(dialog, "other", "other1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("set: other", summary("0"));
        // The neutral button on slot 0 drops the saved pair, and the summary shows the default
        // again.
        openSlot("0").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("set: Cydavik default", summary("0"));

        // Back leaves settings, and the container holds StatusFragment again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(fm.findFragmentById(R.id.container) instanceof StatusFragment);
    }
}
