/*
 * Lazily builds one Retrofit client from a BookingClientConfig and returns that same instance on
 * later calls. ClientFactory supplies the OkHttp builder without a device id. It is given a
 * 30-connection pool and a socket factory that tags sockets for traffic statistics. Retrofit then
 * gets the custom call adapter and a Moshi converter with DateAdapter.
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
import se.vellador.pinchos.com.BookingClientConfig;

public class BookingClientProvider {

	/**
	 * Null until the first client() call builds it; every later call returns this cached instance.
	 */
	private static Retrofit retrofit;

	public static Retrofit client() {

		if (retrofit == null) {

			BookingClientConfig clientConfig = new BookingClientConfig();
			OkHttpClient.Builder okb = ClientFactory.createOkHttpBuilder(clientConfig, null);

			// Up to 30 idle connections, each evicted after 300 seconds idle.
			ConnectionPool cp = new ConnectionPool(30, 5 * 60L, TimeUnit.SECONDS);
			okb.connectionPool(cp);

			okb.socketFactory(new StaticsClientProvider.DelegatingSocketFactory(SocketFactory.getDefault()) {
				@Override
				protected Socket configureSocket(Socket socket) throws IOException {
					// Setting the thread tag before tagSocket makes this socket's traffic count
					// under tag 1.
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
