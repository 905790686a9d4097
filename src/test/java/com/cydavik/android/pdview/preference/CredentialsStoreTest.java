/*
 * Checks CredentialsStore's slot rules against the application context. A slot returns its default
 * until it is set and again after it is cleared, and an empty user and password read as unset.
 * Slots fill in order until findFirstEmptySlot gives -1, and plain preferences written under an
 * older version number are migrated. setUp creates an AndroidHost whose instance is not kept.
 */
package com.cydavik.android.pdview.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The slot rules the login and the settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new AndroidHost();
    }

    @Test
    public void slotsFallBackToDefaultsUntilSetAndAfterReset() {
        // Slot 1 has a built-in default pair, while slot 3 has none.
        assertEquals(Pair.create("admin", "fabrikam"), CredentialsStore.getCredentials(context, 1));
        assertNull(CredentialsStore.getCredentials(context, 3));
        // Storing empty strings makes the slot read as null instead of falling back to the
        // default. Clearing it brings the default back.
        CredentialsStore.setCredentials(context, 1, "", "");
        assertNull(CredentialsStore.getCredentials(context, 1));
        CredentialsStore.clearCredentials(context, 1);
        assertEquals(Pair.create("admin", "fabrikam"), CredentialsStore.getCredentials(context, 1));
    }

    @Test
    public void noEmptySlotOnceAllAreFull() {
        for (int i = 0; i < 5; i++) {
            // Slots are reported empty in order 0 to 4, and once all five are set the answer is
            // -1.
            assertEquals(i, CredentialsStore.findFirstEmptySlot(context));
            CredentialsStore.setCredentials(context, i, "user" + i, "pass" + i);
        }
        assertEquals(-1, CredentialsStore.findFirstEmptySlot(context));
    }

    @Test
    public void oldPlainPreferencesMigrate() {
        // Writes slot 3 in the old plain form under version 20. The first read migrates it and
        // leaves the default preferences with no keys at all, the version key included.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("version", 20).putString("username-3", "oldu").putString("password-3", "oldp").commit();
        assertEquals(Pair.create("oldu", "oldp"), CredentialsStore.getCredentials(context, 3));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getAll().isEmpty());
        // Before version 24 the defaults were kept in slots too: they fill the free ones
        assertEquals(4, CredentialsStore.findFirstEmptySlot(context));
    }
}
