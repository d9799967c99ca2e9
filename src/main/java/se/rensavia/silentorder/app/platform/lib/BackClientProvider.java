/*
 * Lazily builds one Retrofit client from a BackClientConfig and reuses it on every later call. The
 * OkHttp builder comes from ClientFactory with no device id, then gets a connection pool and a
 * socket factory that tags each socket for traffic statistics. The finished client adds the custom
 * call adapter and a Moshi converter that includes DateAdapter.
 */
package se.rensavia.silentorder.app.platform.lib;

import android.net.TrafficStats;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import se.rensavia.silentorder.app.platform.common.lib.com.SoCallAdapterFactory;
import se.rensavia.silentorder.clientcommon.ClientFactory;
import se.rensavia.silentorder.clientcommon.DateAdapter;
import se.vellador.pinchos.com.BackClientConfig;

public class BackClientProvider {

	/**
	 * Stays null until the first client() call, which builds and stores the instance that all
	 * later calls return.
	 */
	private static Retrofit retrofit;

	public static Retrofit client() {

		if (retrofit == null) {

			BackClientConfig clientConfig = new BackClientConfig();
			OkHttpClient.Builder okb = ClientFactory.createOkHttpBuilder(clientConfig, null);

			// Keeps at most 30 idle connections and evicts each one after 5 * 60 = 300 seconds
			// without use.
			ConnectionPool cp = new ConnectionPool(30, 5 * 60L, TimeUnit.SECONDS);
			okb.connectionPool(cp);

			okb.socketFactory(new StaticsClientProvider.DelegatingSocketFactory(SocketFactory.getDefault()) {
				@Override
				protected Socket configureSocket(Socket socket) throws IOException {
					// The tag is set on the calling thread before tagSocket, so this socket's
					// traffic counts under tag 1 in Android's network statistics.
					TrafficStats.setThreadStatsTag(1);
					TrafficStats.tagSocket(socket);

					return socket;
				}
			});

			retrofit = ClientFactory.createBuilder(clientConfig)
					.client(okb.build())
					.addCallAdapterFactory(new SoCallAdapterFactory())
					.addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().add(new DateAdapter()).build()))
					.build();
		}
		return retrofit;
	}
}
