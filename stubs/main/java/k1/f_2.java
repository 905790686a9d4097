/*
 * Stand-in for Google Mobile Vision's Tracker (not served). Its callbacks do nothing by default and
 * the app overrides none, so it has no members.
 */
package k1;

public class f_2<T> {
}
