/*
 * Tests the two login prompts. Each test sets up a DeviceWebServer, plugs it in, starts
 * MainActivity, and waits for the prompt fragment with the tag "passwordprompt". It then types
 * into the dialog's fields and presses its buttons. A test passes when the logged states, the text
 * in the dialog and the stored or changed credentials match. State 5 goes with
 * CredentialsDialogFragment and state 6 with ErrorDialogFragment.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cydavik.android.pdview.preference.CredentialsDialogFragment;
import com.cydavik.android.pdview.preference.CredentialsStore;

import dialog.ErrorDialogFragment;
import host.AndroidHost;
import host.DeviceWebServer;
import host.StateLog;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device refuses the stored credentials, or asks for a new admin password. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    private AndroidHost host;
    private final StateLog log = new StateLog();
    /**
     * Set by start and read by waitForPrompt, so start must run before any waitForPrompt.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        host = new AndroidHost();
    }

    @After
    public void tearDown() {
        log.unbind();
        host.shutdown();
    }

    /**
     * The log is bound after plugging in and before the activity starts, so the first logged state
     * is 0.
     */
    private AlertDialog start(DeviceWebServer server, int state, Class<?> prompt) {
        host.plugIn(server);
        log.bind(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return waitForPrompt(state, prompt);
    }

    /**
     * Both the state and the fragment class must match. A leftover prompt of another class, or a
     * stale state, does not count as the prompt being ready.
     */
    private AlertDialog waitForPrompt(int state, Class<?> prompt) {
        host.runUntil("prompt", () -> log.last() == state && prompt.isInstance(
                activity.getSupportFragmentManager().findFragmentByTag("passwordprompt")));
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("passwordprompt")).requireDialog();
    }

    /**
     * Setting the text fires the field's TextWatchers, so OK's enabled state is updated at once.
     */
    private static void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void enteredCredentialsLogInAndAreSaved() throws Exception {
        AlertDialog dialog = start(new DeviceWebServer("service", "letmein99", false, true, 4), 5,
                CredentialsDialogFragment.class);
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK starts enabled with the fields untouched. It becomes disabled for a three-letter
        // username ("srv") or password ("let"). It becomes enabled again for "wrongpass".
        assertTrue(ok.isEnabled());
        type(dialog, R.id.username, "srv");
        assertFalse(ok.isEnabled());
        type(dialog, R.id.username, "service");
        type(dialog, R.id.password, "let");
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password, "wrongpass");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Waiting for more than four states first ensures the retry has started. Otherwise
        // waitForPrompt could return the first dialog at once, because the state is still 5.
        host.runUntil("retried login", () -> log.states.size() > 4);

        // Wrong: asked again; right and saved: connected, stored in the first free slot
        dialog = waitForPrompt(5, CredentialsDialogFragment.class);
        type(dialog, R.id.username, "service");
        type(dialog, R.id.password, "letmein99");
        CheckBox save = dialog.findViewById(R.id.save);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil("connected", () -> log.last() == 3);
        // The wrong password adds one more 2 then 5 pair before the correct one leads to 2 and
        // then 3.
        assertEquals(Arrays.asList(0, 1, 2, 5, 2, 5, 2, 3), log.states);
        // Slot 0 is expected to hold the saved pair, as the first free slot.
        assertEquals(Pair.create("service", "letmein99"), CredentialsStore.getCredentials(activity, 0));
    }

    @Test
    public void requiredPasswordChangeLogsInWithTheNewPassword() throws Exception {
        // The second default slot is the device's: the first is refused and the login falls back
        DeviceWebServer server = new DeviceWebServer("admin", "fabrikam", true, true, 4);
        AlertDialog dialog = start(server, 6, ErrorDialogFragment.class);
        // The same dialog and error view are used for all three attempts, because failed results
        // leave the dialog open.
        TextView error = dialog.findViewById(R.id.error_message);
        type(dialog, R.id.username, "admin");
        type(dialog, R.id.password, "fabrikam");
        type(dialog, R.id.new_password, "short");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A five-character new password is expected to be refused as too short before the old
        // password is checked.
        host.runUntil("too short", () -> error.getText().toString().equals(activity.getString(R.string.password_change_too_short)));

        // A valid new password with a wrong old one is expected to give the wrong-password
        // message.
        type(dialog, R.id.password, "guessed1");
        type(dialog, R.id.new_password, "Longer-pass-1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil("wrong", () -> error.getText().toString().equals(activity.getString(R.string.password_change_wrong)));

        type(dialog, R.id.password, "fabrikam");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil("connected", () -> log.last() == 3);
        // Success changes the server's admin password, and the dialog's save flag stores the new
        // pair in slot 0.
        assertEquals("Longer-pass-1", server.adminPassword());
        assertEquals(Pair.create("admin", "Longer-pass-1"), CredentialsStore.getCredentials(activity, 0));
    }
}
