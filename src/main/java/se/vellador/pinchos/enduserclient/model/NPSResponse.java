/*
 * Rating answer holding the given metrics; the list is kept, not copied.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class NPSResponse {

    private List<Metric> metrics;

    public NPSResponse(List<Metric> metrics) {
        this.metrics = metrics;
    }
}
