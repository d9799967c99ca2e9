/*
 * A ClientConfig that can also supply the Authorization header value.
 */
package se.rensavia.silentorder.clientcommon;

public interface AuthenticatedClientConfig extends ClientConfig {
    String getBasicAuth();
}
