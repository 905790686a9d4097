/*
 * Stand-in for Google Mobile Vision's Tracker (not served). Its callbacks do nothing by default and
 * the app overrides none, so it has no members.
 */
package com.google.android.gms.vision;

public class Tracker<T> {
}
