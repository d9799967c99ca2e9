/*
 * Marker event with no data, posted by SmsErrorHandler on network failures.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

public class SmsCodeErrorEvent {
}
