/*
 * An IOException that wraps another IOException as its cause.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import java.io.IOException;

class NetworkErrorException extends IOException {
    public NetworkErrorException(IOException e) {
        super(e);
    }
}
