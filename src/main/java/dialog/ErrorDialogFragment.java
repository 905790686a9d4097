/*
 * Builds the password-change dialog in onCreateDialog, keeping the four views in fields so later
 * callbacks can read and update them. onStart then rewires the OK button to changePassword, which
 * reads the typed values and sends one SetAdminPasswordRequest to the port stored in the fragment
 * arguments by newInstance. Its onResult either hands the new credentials to the hosting activity
 * or shows the matching entry of RESULT_MESSAGES. The activity must implement
 * RetryAuthenticationListener, or the cast on success throws.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cydavik.android.pdview.R;

import rpc.PasswordChangeResult;
import rpc.SetAdminPasswordRequest;

/**
 * Shown when the device asks for a new administrator password. OK sends the change through the
 * proxy port; on success the hosting activity, a RetryAuthenticationListener, logs in with the new
 * password. Any other result is shown in the dialog, which stays open.
 */
public class ErrorDialogFragment extends DialogFragment {
    public interface RetryAuthenticationListener {
        /**
         * On success this receives the username and new password typed here, with save set to
         * true.
         */
        void onCredentialsEntered(String username, String password, boolean save);
    }

    /**
     * Message for each PasswordChangeResult, in the enum's order. Success closes the dialog
     * instead.
     */
    private static final int[] RESULT_MESSAGES = {
            0,
            R.string.password_change_wrong,
            R.string.password_change_equal,
            R.string.password_change_too_short,
            R.string.password_change_too_long,
            R.string.password_change_invalid_characters,
            R.string.password_change_needs_lower_case,
            R.string.password_change_needs_upper_case,
            R.string.password_change_needs_numeric,
            R.string.password_change_needs_special,
            R.string.password_change_in_history,
            R.string.password_change_failed,
    };

    /**
     * Set in onCreateDialog and read by changePassword and onResult, so they hold the views of the
     * current dialog.
     */
    private EditText usernameField;
    private EditText passwordField;
    private EditText newPasswordField;
    private TextView errorView;

    /**
     * The port goes in the arguments bundle rather than a field, so it is still there when the
     * fragment is re-created.
     */
    public static ErrorDialogFragment newInstance(int port) {
        final Bundle bundle = new Bundle();
        bundle.putInt("port", port);
        final ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Inflating from the builder's context gives the view the dialog's theme. The null parent
        // is fine because setView attaches the view.
        final View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.password_change, null);
        usernameField = view.findViewById(R.id.username);
        passwordField = view.findViewById(R.id.password);
        newPasswordField = view.findViewById(R.id.new_password);
        errorView = view.findViewById(R.id.error_message);
        // The dialog opens with the reason it was shown. The same view later shows each failed
        // result.
        errorView.setText(R.string.status_message_need_password_change);

        // Both listeners are null. Cancel keeps the default behaviour of closing the dialog, and
        // OK is given its own listener in onStart.
        return builder.setTitle(R.string.password_change_title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // The button exists only after the dialog is shown, so it is looked up here and not in
        // onCreateDialog.
        super.onStart();
        // Replaces the button's own handling, which would close the dialog before the result.
        ((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        final String username = usernameField.getText().toString();
        final String newPassword = newPasswordField.getText().toString();
        // Each click sends a new request. The dialog stays open while it runs, so the user can
        // press OK again.
        new SetAdminPasswordRequest(requireArguments().getInt("port"), username,
                passwordField.getText().toString(), newPassword, true) {
            @Override
            public void onResult(PasswordChangeResult result) {
                // The result can arrive after the fragment has been removed. Without this check,
                // requireActivity and the views would belong to a fragment that is gone.
                if (!isAdded())
                    return;
                if (result == PasswordChangeResult.Success) {
                    // The dialog is closed before the login starts, so the activity is free to
                    // show another prompt.
                    dismiss();
                    ((RetryAuthenticationListener) requireActivity())
                            .onCredentialsEntered(username, newPassword, true);
                } else {
                    // The array must list one entry per PasswordChangeResult in ordinal order. For
                    // example ordinal 3 gives password_change_too_short. Entry 0 is never read,
                    // because Success is handled above.
                    errorView.setText(RESULT_MESSAGES[result.ordinal()]);
                }
            }
        }.changePassword();
    }
}
