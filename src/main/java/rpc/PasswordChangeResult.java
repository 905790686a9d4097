/*
 * Outcomes of an admin password change as reported to callers, mapped from the server's return
 * code or from a failed call.
 */
package rpc;

public enum PasswordChangeResult {
    Success,
    UserNameOrPasswordWrong,
    OldAndNewPasswordEqual,
    PasswordTooShort,
    PasswordTooLong,
    PasswordContainsInvalidCharacters,
    PasswordNeedsLowerCaseCharacter,
    PasswordNeedsUpperCaseCharacter,
    PasswordNeedsNumericCharacter,
    PasswordNeedsSpecialCharacter,
    PasswordInHistory,
    RpcCallFailed,
}
