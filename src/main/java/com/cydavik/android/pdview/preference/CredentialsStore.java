/*
 * Keeps up to five username/password slots in EncryptedSharedPreferences and falls back to
 * built-in default pairs for slots that were never written. All access goes through getPrefs,
 * which opens the encrypted store once into a static field and runs migrate that first time. A
 * slot is empty when either value is missing or blank, and unset when either key is absent.
 * getCredentials uses that difference to choose between a default pair and null.
 */
package com.cydavik.android.pdview.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.cydavik.android.pdview.R;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class CredentialsStore {
	/**
	 * Shared by every call and every Context passed in. It is assigned before migrate runs, so
	 * getPrefs calls made inside migrate return it without migrating again.
	 */
	private static SharedPreferences prefs;

	public static class DefaultCredential {
		public final String username;
		public final String password;
		public final int labelResId;

		private DefaultCredential(String username, String password, int labelResId) {
			this.username = username;
			this.password = password;
			this.labelResId = labelResId;
		}
	}
	/**
	 * Indexed by slot, so only slots 0 to 2 have defaults. DefaultUserNamePreference also uses
	 * this list to label a slot whose stored pair equals one of these.
	 */
	public static final List<DefaultCredential> defaultCredentials = Collections.unmodifiableList(Arrays.asList(
			new DefaultCredential("admin", "contoso", R.string.default_creds_cydavik),
			new DefaultCredential("admin", "fabrikam", R.string.default_creds_legrand),
			new DefaultCredential("admn", "admn", R.string.default_creds_servertech)
	));

	private static SharedPreferences openEncryptedPrefs(Context context) throws IOException, GeneralSecurityException {
		return EncryptedSharedPreferences.create("default_creds",
				MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
				context,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
		);
	}

	/**
	 * Scans slots 0 to 4 in order; -1 means every slot has both values non-empty.
	 */
	public static int findFirstEmptySlot(Context context) {
		for (int i = 0; i < 5; i++) {
			if (isSlotEmpty(context, i)) {
				return i;
			}
		}
		return -1;
	}

	private static void checkSlot(int slot) {
		if (slot < 0 || slot >= 5) {
			throw new IllegalArgumentException("Must provide valid slot index");
		}
	}

	/**
	 * Example: stored values "user1"/"pass1" are returned as they are. After clearCredentials
	 * removes both keys, slot 1 returns the second default pair. After setCredentials with two
	 * empty strings, the keys exist but are blank, so the result is null. Slots 3 and 4 never fall
	 * back to a default.
	 */
	public static Pair<String,String> getCredentials(Context context, int slot) {
		checkSlot(slot);
		if (!isSlotEmpty(context, slot)) {
			final SharedPreferences prefs = getPrefs(context);
			return Pair.create(prefs.getString("username-" + slot, null), prefs.getString("password-" + slot, null));
		}
		if (isSlotUnset(context, slot) && slot < defaultCredentials.size()) {
			final DefaultCredential cred = defaultCredentials.get(slot);
			return Pair.create(cred.username, cred.password);
		}
		return null;
	}

	/**
	 * Opening is tried twice, and a second failure becomes an AssertionError instead of a checked
	 * exception.
	 */
	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			try {
				prefs = openEncryptedPrefs(context);
			} catch (IOException | GeneralSecurityException ignored) {
				try {
					prefs = openEncryptedPrefs(context);
				} catch (IOException | GeneralSecurityException e) {
					throw new AssertionError(e);
				}
			}
			migrate(context);
		}
		return prefs;
	}

	private static boolean isSlotEmpty(Context context, int slot) {
		checkSlot(slot);
		final SharedPreferences prefs = getPrefs(context);
		final String u = prefs.getString("username-" + slot, null);
		final String p = prefs.getString("password-" + slot, null);
		return TextUtils.isEmpty(u) || TextUtils.isEmpty(p);
	}

	private static boolean isSlotUnset(Context context, int slot) {
		checkSlot(slot);
		final SharedPreferences prefs = getPrefs(context);
		return !prefs.contains("username-" + slot) || !prefs.contains("password-" + slot);
	}

	public static void setCredentials(Context context, int slot, String username, String password) {
		checkSlot(slot);
		// Rejects one empty value paired with one filled value. Two empties are allowed and mark
		// the slot explicitly blank, which stops getCredentials from supplying the default.
		if (TextUtils.isEmpty(username) != TextUtils.isEmpty(password)) {
			throw new IllegalArgumentException("Either both username and password or neither must be empty");
		}
		getPrefs(context)
				.edit()
				.putString("username-" + slot, username)
				.putString("password-" + slot, password)
				.apply();
	}

	/**
	 * Removing the keys, instead of blanking them, makes the slot unset again, so slots 0 to 2
	 * fall back to their default pair.
	 */
	public static void clearCredentials(Context context, int slot) {
		checkSlot(slot);
		getPrefs(context)
			.edit()
			.remove("username-" + slot)
			.remove("password-" + slot)
			.apply();
	}

	private static void migrate(Context context) {
		int version = prefs.getInt("version", 0);
		// 46 is the number this method writes at its end, so a store that was already migrated
		// returns here.
		if (version == 46) {
			return; // up to date
		}
		if (version == 0) {
			// version 0 refers to the old plain text preferences store
			final SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(context);
			// The old store's own version replaces 0, so the checks below follow the plain-text
			// store's history. A fresh install keeps 0.
			version = old.getInt("version", 0);

			if (version != 0) {
				// copy all existing credentials
				final SharedPreferences.Editor edit = prefs.edit();
				// Only String values are copied; values of other types are not carried over.
				for (final Map.Entry<String, ?> e : old.getAll().entrySet()) {
					final String key = e.getKey();
					final Object value = e.getValue();
					if (value instanceof String) {
						edit.putString(key, (String) value);
					}
				}
				edit.apply();

				// remove credentials from old prefs store
				old.edit().clear().apply();
			}
		}
		// Writes the default pairs as explicit values, but only when at least one slot already has
		// keys. Each pair goes into the next empty slot, and the whole loop stops once no slot is
		// free. On a fresh store every slot is unset, so nothing is written.
		if (version < 24) {
			// set up default credentials
			outer: for (int i = 0; i < 5; i++) {
				if (!isSlotUnset(context, i)) {
					for (DefaultCredential cred : defaultCredentials) {
						final int slot = findFirstEmptySlot(context);
						if (slot < 0) {
							break outer;
						}
						setCredentials(context, slot, cred.username, cred.password);
					}
					break;
				}
			}
		}
		// Written even when nothing was copied, so a later opening returns early at the version
		// check above.
		prefs.edit().putInt("version", 46).apply();
	}
}
