/*
 * Empty interface with no members, so it imposes nothing on implementers.
 */
package app.ads.callback;

public interface AdLoadCallback {
}
