/*
 * Dialog that collects a username, a password and an optional save flag, and hands them to the
 * hosting activity. CredentialsTextWatcher validates both fields as the user types and calls back
 * updateOkButton, which enables OK only while there are no errors. The OK button exists only once
 * the dialog is shown, so onStart fetches it and applies the current validation state.
 */
package com.cydavik.android.pdview.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cydavik.android.pdview.R;

public class CredentialsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, CredentialsTextWatcher.ValidationListener {
	public interface CredentialsListener {
		void onCredentialsEntered(String username, String password, boolean save);
	}

	private EditText usernameField;
	private EditText passwordField;
	private CompoundButton saveCheckBox;
	private Button okButton;
	private CredentialsTextWatcher validator;

	@Override
	public void onStart() {
		super.onStart();
		okButton = ((androidx.appcompat.app.AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		updateOkButton();
	}

	@Override
	public void updateOkButton() {
		// Both checks matter: validation callbacks can arrive before onStart has looked up the
		// button.
		if (okButton != null && validator != null) {
			okButton.setEnabled(!validator.hasErrors());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
		final View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.credentials_pref, null);

		validator = new CredentialsTextWatcher(view, this);

		usernameField = view.findViewById(R.id.username);
		passwordField = view.findViewById(R.id.password);

		saveCheckBox = view.findViewById(R.id.save);
		// The save option is offered only when CredentialsStore has a free slot.
		// findFirstEmptySlot returns -1 when all five slots hold both a username and a password,
		// and that hides the checkbox.
		final int emptySlot = CredentialsStore.findFirstEmptySlot(getActivity());
		saveCheckBox.setVisibility(emptySlot >= 0 ? View.VISIBLE : View.GONE);

		// Before onStart has run, okButton is null, so this call changes nothing at that point.
		updateOkButton();

		builder.setTitle(R.string.credentials_dialog_title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, this);
		builder.setNegativeButton(android.R.string.cancel, this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// the hosting activity receives the entered credentials
			final CredentialsListener listener = (CredentialsListener) requireActivity();
			listener.onCredentialsEntered(usernameField.getText().toString(), passwordField.getText().toString(), saveCheckBox.isChecked());
		}
	}
}
