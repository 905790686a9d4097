/*
 * Changes the default admin account's password on the /security endpoint, authenticating with the
 * username and current password by Basic auth. Every outcome is reduced to one
 * PasswordChangeResult passed to onResult. changePassword sends the new password, and the reply
 * reaches onSuccess or onError through RpcRequest; each of those calls onResult once.
 */
package rpc;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SetAdminPasswordRequest extends RpcRequest {
    private final String password;
    private final boolean strongPasswordRequired;

    public abstract void onResult(PasswordChangeResult result);

    public SetAdminPasswordRequest(int port, String username, String currentPassword, String newPassword, boolean strongPwRequired) {
        super(port, "/security", "setDefaultAdminAccountPassword", username, currentPassword);

        this.password = newPassword;
        this.strongPasswordRequired = strongPwRequired;
    }

    @Override
    protected void onError(JsonRpc.RpcException e) {
        PasswordChangeResult result = PasswordChangeResult.RpcCallFailed;

        // Only an HTTP 401 counts as wrong credentials. Other statuses, transport errors, JSON-RPC
        // error replies and parse errors all give RpcCallFailed.
        if (e.getCause() instanceof JsonRpc.HttpStatusException
                && ((JsonRpc.HttpStatusException) e.getCause()).statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            result = PasswordChangeResult.UserNameOrPasswordWrong;

        onResult(result);
    }

    @Override
    protected void onSuccess(JSONObject resultJson) {
        PasswordChangeResult result = PasswordChangeResult.RpcCallFailed;

        try {
            // Codes 2, 3 and 11 all mean too short. A code outside 0 to 11, or a missing or
            // non-numeric _ret_, leaves RpcCallFailed; for example, 12 gives RpcCallFailed.
            switch (resultJson.getInt("_ret_")) {
                case 0:  result = PasswordChangeResult.Success; break;
                case 1:  result = PasswordChangeResult.OldAndNewPasswordEqual; break;
                case 2:
                case 3:
                case 11: result = PasswordChangeResult.PasswordTooShort; break;
                case 4:  result = PasswordChangeResult.PasswordTooLong; break;
                case 5:  result = PasswordChangeResult.PasswordContainsInvalidCharacters; break;
                case 6:  result = PasswordChangeResult.PasswordNeedsLowerCaseCharacter; break;
                case 7:  result = PasswordChangeResult.PasswordNeedsUpperCaseCharacter; break;
                case 8:  result = PasswordChangeResult.PasswordNeedsNumericCharacter; break;
                case 9:  result = PasswordChangeResult.PasswordNeedsSpecialCharacter; break;
                case 10: result = PasswordChangeResult.PasswordInHistory; break;
            }
        } catch (JSONException e) {}

        onResult(result);
    }

    public void changePassword() {
        try {
            JSONObject params = new JSONObject();
            params.put("password", password);
            // The server takes the inverse flag, so strongPwRequired true sends
            // disableStrongPasswordReq false.
            params.put("disableStrongPasswordReq", !strongPasswordRequired);

            send(params);
        } catch (JSONException unexpected) {
            /* This cannot happen. */
        }
    }
}
