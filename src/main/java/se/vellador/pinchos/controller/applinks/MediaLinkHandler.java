/*
 * Turns media app links into MediaEvent play/pause requests for the bus delegate. Both radio paths
 * are rewritten into a play-media link and passed back through handle, so only the PLAY_MEDIA
 * branch posts events.
 */
package se.vellador.pinchos.controller.applinks;

import android.content.Context;
import android.net.Uri;

import se.vellador.pinchos.event.MediaEvent;

public class MediaLinkHandler extends LessAbstractAppLinksHandler{
    public static final String PLAY_MEDIA = "/play-media";
    public static final String PINCHO_RADIO = "/pincho-radio";
    public static final String PINCHO_NATION_RADIO = "/pincho-nation-radio";

    /**
     * Registers the three paths in the inherited paths list.
     */
    public MediaLinkHandler(Context context, BusDelegate delegate) {
        super(delegate);
        paths.add(PLAY_MEDIA);
        paths.add(PINCHO_RADIO);
        paths.add(PINCHO_NATION_RADIO);

    }

    @Override
    public void handle(Uri uri) {
        switch (uri.getPath()){
            case PLAY_MEDIA:
                // A link without a link query parameter is dropped and nothing is posted.
                String url = uri.getQueryParameter("link");
                if (url != null) {
                    MediaEvent event = new MediaEvent(MediaEvent.MediaAction.PLAY_PAUSE, url);
                    String name = uri.getQueryParameter("name");
                    if(name != null){
                        // Underscores stand for spaces, so name=Late_Show becomes "Late Show".
                        event.setMediaName(name.replace("_", " "));
                    }
                    busDelegate.postOrQueue(event);
                }
                break;
            case PINCHO_RADIO:
            case PINCHO_NATION_RADIO:
                // The server base comes from the pinchos.server system property, with a built-in
                // fallback. The rebuilt uri has the path /play-media, so the recursive call lands
                // in the PLAY_MEDIA case after one step.
                handle(Uri.parse("https://open.app.example/play-media?link=" + System.getProperty("pinchos.server", "http://203.0.113.19:8000/") + "Station_26.mp3&name=Nation%20Radio&media-type=audio"));
                break;
        }
    }
}
