/*
 * Marker event with no data; subscribers react to its type alone.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class BillablePlacedEvent {
}
