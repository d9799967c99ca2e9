/*
 * Lazily builds one Apollo client on the first request and returns that same client afterwards.
 * Its adapter maps the DATETIME scalar through DateAdapter in both directions.
 */
package se.vellador.pinchos.repository;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.CustomTypeAdapter;
import com.apollographql.apollo.api.CustomTypeValue;

import java.util.Date;

import se.rensavia.silentorder.clientcommon.DateAdapter;
import se.vellador.pinchos.type.CustomType;

/**
 * Holds the one Apollo client of the chat's GraphQL endpoint. DateTime values arrive as Dates.
 */
public class GraphQL {
    /**
     * Read once at class load. "graphql" is appended with no separator, so any value set for
     * pinchos.server must end with a slash.
     */
    private static final String SERVER_URL = System.getProperty("pinchos.server", "https://chat.app.example/") + "graphql";

    private static ApolloClient apolloClient;

    public static ApolloClient getApolloClient() {
        if (apolloClient == null) {
            apolloClient = ApolloClient.builder()
                    .serverUrl(SERVER_URL)
                    .addCustomTypeAdapter(CustomType.DATETIME, new CustomTypeAdapter<Object>() {
                        @Override
                        public Object decode(CustomTypeValue<?> value) {
                            // Parses the scalar's string form into a Date.
                            return DateAdapter.fromJson(value.value.toString());
                        }

                        @Override
                        public CustomTypeValue<?> encode(Object value) {
                            // Because of the cast, any non-Date value given for a DATETIME field
                            // throws a ClassCastException.
                            return new CustomTypeValue.GraphQLString(DateAdapter.toJson((Date) value));
                        }
                    })
                    .build();
        }
        return apolloClient;
    }
}
