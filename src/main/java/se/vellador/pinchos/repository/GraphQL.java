package se.vellador.pinchos.repository;

import com.apollographql.apollo.ApolloClient;

/**
 * Holds the one Apollo client of the chat's GraphQL endpoint.
 */
public class GraphQL {
    private static final String SERVER_URL = System.getProperty("pinchos.server", "https://chat.app.example/") + "graphql";

    private static ApolloClient apolloClient;

    public static ApolloClient getApolloClient() {
        if (apolloClient == null) {
            apolloClient = ApolloClient.builder()
                    .serverUrl(SERVER_URL)
                    .build();
        }
        return apolloClient;
    }
}
