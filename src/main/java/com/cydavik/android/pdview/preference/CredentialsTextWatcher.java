/*
 * Validates the username and password fields of a credentials layout together. It listens to both
 * inputs and, after each edit, recomputes an error for each field and tells its listener to
 * refresh the OK button. Leaving both fields empty is accepted; otherwise each must be at least
 * four characters.
 */
package com.cydavik.android.pdview.preference;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cydavik.android.pdview.R;

import textinput.ValidatedInput;

class CredentialsTextWatcher implements TextWatcher {
	interface ValidationListener {
		void updateOkButton();
	}

	private final ValidatedInput usernameInput;
	private final ValidatedInput passwordInput;

	private final ValidationListener listener;

	/**
	 * Reflects the errors set by the latest afterTextChanged call.
	 */
	public boolean hasErrors() {
		return usernameInput.hasError() || passwordInput.hasError();
	}

	public CredentialsTextWatcher(View view, ValidationListener listener) {
		usernameInput = new ValidatedInput(view, R.id.username, R.id.user_wrapper);
		usernameInput.addTextChangedListener(this);

		passwordInput = new ValidatedInput(view, R.id.password, R.id.pass_wrapper);
		passwordInput.addTextChangedListener(this);

		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// unused
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// unused
	}

	@Override
	public void afterTextChanged(Editable s) {
		final Context context = usernameInput.getContext();
		final String username = usernameInput.getText();
		final String password = passwordInput.getText();

		String userError = null;
		String passError = null;

		// if either form field is non-empty, both must have valid values; otherwise we ignore the data
		if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password)) {
			if (username.length() < 4) {
				userError = context.getString(R.string.credentials_user_too_short);
			}
			if (password.length() < 4) {
				passError = context.getString(R.string.credentials_password_too_short);
			}
		}

		usernameInput.setError(userError);
		passwordInput.setError(passError);

		// The listener reads hasErrors, so both errors must be set before this call.
		listener.updateOkButton();
	}
}
