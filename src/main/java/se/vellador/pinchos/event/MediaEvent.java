/*
 * Describes a media action on a url; only action and url come from the constructor, while context
 * and mediaName stay null until their setters are called.
 */
package se.vellador.pinchos.event;

import android.content.Context;

public class MediaEvent {
    public enum MediaAction {
        PLAY_PAUSE
    }

    private MediaAction action;
    private String url;
    private Context context;
    private String mediaName;

    public MediaEvent(MediaAction action, String url) {
        this.action = action;
        this.url = url;
    }

    public MediaAction getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    /**
     * Called after construction; getContext returns null before this.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
