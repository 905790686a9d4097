/*
 * Preference row for one credentials slot, whose key is the slot number, with a dialog for editing
 * that slot's username and password. The summary shows the label of a matching built-in pair, the
 * stored username, or an unset text. The dialog loads the slot through CredentialsStore, saves on
 * OK and clears on reset. The preference refreshes its summary whenever the dialog closes.
 */
package com.cydavik.android.pdview.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.cydavik.android.pdview.R;


public class DefaultUserNamePreference extends DialogPreference {

	public static class UserNamePreferenceDialog extends PreferenceDialogFragmentCompat implements CredentialsTextWatcher.ValidationListener {
		private EditText usernameField;
		private EditText passwordField;
		private androidx.appcompat.app.AlertDialog dialog;
		private Button okButton;
		private CredentialsTextWatcher validator;

		/**
		 * The "key" argument lets the base fragment find this preference again for getPreference.
		 * Slot and title are read back in onCreateDialog and in the close handlers.
		 */
		public static UserNamePreferenceDialog newInstance(DefaultUserNamePreference pref) {
			final Bundle bundle = new Bundle();
			bundle.putCharSequence("title", pref.getTitle());
			bundle.putInt("slot", pref.slot);
			bundle.putString("key", pref.getKey());

			final UserNamePreferenceDialog fragment = new UserNamePreferenceDialog();
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public void onStart() {
			super.onStart();
			okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			updateOkButton();
		}

		@Override
		public void updateOkButton() {
			// okButton stays null until onStart. validator is already set by then, because
			// onCreateDialog assigns it before loading any text.
			if (okButton != null) {
				okButton.setEnabled(!validator.hasErrors());
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = requireContext();
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.credentials_pref, null);
			final int slot = getArguments().getInt("slot");

			validator = new CredentialsTextWatcher(view, this);

			usernameField = view.findViewById(R.id.username);
			passwordField = view.findViewById(R.id.password);

			// Setting the text fires the watcher, so prefilled values are validated before the
			// dialog is shown. A slot that yields null opens with both fields empty.
			final Pair<String,String> credentials = CredentialsStore.getCredentials(context, slot);
			usernameField.setText(credentials != null ? credentials.first : null);
			passwordField.setText(credentials != null ? credentials.second : null);

			dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
					.setTitle(getArguments().getCharSequence("title"))
					.setView(view)
					.setPositiveButton(android.R.string.ok, this)
					.setNeutralButton(R.string.credentials_reset, this)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			return dialog;
		}

		@Override
		public void onDialogClosed(boolean positiveResult) {
			// Saves whatever passed validation, including two empty fields; that makes the slot
			// explicitly blank instead of reverting it to its default.
			if (positiveResult) {
				final int slot = getArguments().getInt("slot");
				CredentialsStore.setCredentials(getContext(), slot,
						usernameField.getText().toString(),
						passwordField.getText().toString());
			}
			((DefaultUserNamePreference)getPreference()).updateSummary();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reset removes the slot's keys and then reports the click as negative. That way
			// onDialogClosed does not write the field contents back over the cleared slot.
			if (which == DialogInterface.BUTTON_NEUTRAL) {
				final int slot = getArguments().getInt("slot");
				CredentialsStore.clearCredentials(getContext(), slot);
				which = DialogInterface.BUTTON_NEGATIVE;
			}
			super.onClick(dialog, which);
		}
	}

	private int slot;

	public DefaultUserNamePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultUserNamePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onAttachedToHierarchy(androidx.preference.PreferenceManager preferenceManager) {
		// The key must be a decimal integer, or parsing throws here. Values outside 0 to 4 fail
		// later in CredentialsStore.checkSlot.
		slot = Integer.parseInt(getKey());
		super.onAttachedToHierarchy(preferenceManager);
		updateSummary();
	}

	/**
	 * Example: if slot 0 still resolves to the first default pair, the summary uses that pair's
	 * label. A custom pair shows its username, and null shows the unset text.
	 */
	private void updateSummary() {
		final Pair<String,String> credentials = CredentialsStore.getCredentials(getContext(), slot);
		if (credentials != null) {
			String summary = credentials.first;
			for (CredentialsStore.DefaultCredential cred : CredentialsStore.defaultCredentials) {
				if (TextUtils.equals(credentials.first, cred.username) && TextUtils.equals(credentials.second, cred.password)) {
					summary = getContext().getString(cred.labelResId);
					break;
				}
			}
			setSummary(getContext().getString(R.string.credentials_set, summary));
		} else {
			setSummary(R.string.credentials_unset);
		}
	}
}
