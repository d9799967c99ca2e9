/*
 * A bill of orderables that can be reached by index or by id, with a total in Money and string
 * key-value metadata. updateOrderable returns an Orderable, and clearOrderables takes a set of
 * ids.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

import java.util.Map;
import java.util.Set;

import se.vellador.pinchos.enduserclient.model.Money;

public interface Billable {
    String getOrderableName(Orderable orderable);
    int getOrderableCount();
    void clearOrderables(Set<String> orderableId);
    Set<String> getOrderableIds();
    Orderable updateOrderable(Orderable orderable);
    Orderable getOrderable(int i);
    Orderable getOrderable(String id);
    Money getTotal();

    void updateMetaData(String key, String value);
    Map<String, String> getMetaData();
}
