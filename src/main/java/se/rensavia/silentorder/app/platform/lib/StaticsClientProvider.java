/*
 * Provides the Retrofit client for static content, plus per-route version strings and a socket
 * factory base class that the other providers reuse. init must set the config before the first
 * client() call, because client() builds once from it and caches the result.
 * DelegatingSocketFactory passes every socket it creates through configureSocket, a hook that each
 * provider overrides to tag traffic.
 */
package se.rensavia.silentorder.app.platform.lib;

import android.net.TrafficStats;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import se.rensavia.silentorder.app.platform.common.lib.com.SoCallAdapterFactory;
import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.rensavia.silentorder.clientcommon.ClientFactory;
import se.rensavia.silentorder.clientcommon.DateAdapter;

public class StaticsClientProvider {

	private static ClientConfig clientConfig;
	private static Retrofit retrofit;

	public enum Route {
		VENUES, APP_INFO, PINCHOGRAM_TEMPLATE, THE_CIRCUS_SIGNUP
	}

	/**
	 * Each of the four constants matches an explicit case. For example, version(VENUES) returns
	 * "4" and version(APP_INFO) returns "2"; the default of "1" is reached only by a constant
	 * without a case.
	 */
	public static String version(Route route) {

		String version;
		switch (route) {
			default:
				version = "1";
				break;

			case VENUES:
				version = "4";
				break;

			case APP_INFO:
			case PINCHOGRAM_TEMPLATE:
			case THE_CIRCUS_SIGNUP:
				version = "2";
				break;
		}
		return version;
	}


	/**
	 * The new config is used only if client() has not built its instance yet.
	 */
	public static void init(ClientConfig clientConfig) {
		StaticsClientProvider.clientConfig = clientConfig;
	}

	public static Retrofit client() {

		if (retrofit == null) {

			OkHttpClient.Builder okb = ClientFactory.createOkHttpBuilder(clientConfig, null);

			// Keeps up to 30 idle connections, each evicted after 300 seconds without use.
			ConnectionPool cp = new ConnectionPool(30, 5 * 60L, TimeUnit.SECONDS);
			okb.connectionPool(cp);

			okb.socketFactory(new DelegatingSocketFactory(SocketFactory.getDefault()) {
				@Override
				protected Socket configureSocket(Socket socket) throws IOException {
					// Sets tag 1 on the thread, then applies it to the socket, so this client's
					// traffic is counted under that tag.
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

	/**
	 * Protected and static so that providers in this package can subclass it with an anonymous
	 * class that overrides only configureSocket.
	 */
	protected static class DelegatingSocketFactory extends SocketFactory {
		private final SocketFactory delegate;

		public DelegatingSocketFactory(SocketFactory delegate) {
			this.delegate = delegate;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Every overload creates the socket through the delegate first and then hands it to
			// configureSocket, so the hook sees sockets from all creation paths.
			return configureSocket(delegate.createSocket());
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return configureSocket(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
				throws IOException {
			return configureSocket(delegate.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return configureSocket(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port,
								   InetAddress localAddress, int localPort) throws IOException {
			return configureSocket(delegate.createSocket(address, port, localAddress, localPort));
		}

		/**
		 * The default hook returns the socket unchanged; subclasses tag it here and must return
		 * the socket to use.
		 */
		protected Socket configureSocket(Socket socket) throws IOException {
			return socket;
		}
	}

}
