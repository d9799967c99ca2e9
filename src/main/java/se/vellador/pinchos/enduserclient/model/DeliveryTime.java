/*
 * Holds delivery time estimates as strings, a paused flag and pause messages keyed by language.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Map;

public class DeliveryTime {

    private String avg;
    private String min;
    private String max;
    private boolean paused;
    private Map<String, String> pausedText;

    public DeliveryTime() {
    }

    public DeliveryTime(String avg, String min, String max, boolean paused, Map<String, String> pausedText) {
        this.avg = avg;
        this.min = min;
        this.max = max;
        this.paused = paused;
        this.pausedText = pausedText;
    }

    public String getAvg() {
        return avg;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public boolean getPaused() {
        return paused;
    }

    public Map<String, String> getPausedText() {
        return pausedText;
    }

    /**
     * Looks up the message for the given language and falls back to the "en" entry. For example,
     * with only {"en": "Closed"}, a request for "sv" yields "Closed". Returns null when the map is
     * absent or neither key is present.
     */
    public String getPauseText(String language) {
        if (getPausedText() == null) {
            return null;
        }
        String pauseText = getPausedText().get(language);
        if (pauseText == null) {
            pauseText = getPausedText().get("en");
        }
        return pauseText;
    }
}
