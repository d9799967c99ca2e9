/*
 * Supplies the base URL and request headers that ClientFactory uses to build a client.
 */
package se.rensavia.silentorder.clientcommon;

import java.util.Map;

public interface ClientConfig {
    String getUserAgent();
    String getBaseUrl();
    String getAcceptLanguage();
    Map<String, String> getAdditionalHeaders();



}
