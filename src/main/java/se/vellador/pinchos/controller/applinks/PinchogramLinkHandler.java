/*
 * Accepts links whose path starts with /giftcards and posts a BuildPinchogramEvent built from the
 * last path segment. It registers no paths and matches by prefix in canHandle instead.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

import se.vellador.pinchos.pinchogram.controller.BuildPinchogramEvent;

public class PinchogramLinkHandler extends LessAbstractAppLinksHandler{
    PinchogramLinkHandler(BusDelegate busDelegate) {
        super(busDelegate);
    }

    @Override
    public boolean canHandle(Uri uri){
        boolean bRet = false;
        if (uri == null){
            return false;
        }
        String path = uri.getPath();
        if (path == null){
            return false;
        }

        if (path.startsWith("/giftcards")){
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment != null){
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public void handle(Uri uri){
        // canHandle is checked again so that a direct call with a non-matching uri posts nothing.
        if (canHandle(uri)) {
            String verificationCode = uri.getLastPathSegment();
            BuildPinchogramEvent buildPinchogramEvent = new BuildPinchogramEvent(verificationCode);
            busDelegate.postOrQueue(buildPinchogramEvent);
        }
    }
}
