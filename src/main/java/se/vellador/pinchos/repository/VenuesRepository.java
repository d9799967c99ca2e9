/*
 * Fetches the venue list from the statics API through Retrofit and keeps the last good list in a
 * cache that getVenues reads. fetchVenues picks the request language from the device locale and
 * retries once in the default language when the server does not answer 200. It reports the outcome
 * through the Callback and stores only non-empty lists.
 */
package se.vellador.pinchos.repository;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.model.CachedListStorageWithTTL;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.routes.StaticsInterface;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;

public class VenuesRepository {

    public interface Callback {
        void onResult(Result<List<Venue>> venuesResult);
    }

    /**
     * Built when the class is first loaded, so the Retrofit client creation and injection in the
     * constructor run at that moment.
     */
    private static final VenuesRepository instance = new VenuesRepository();

    @Inject AppStorage appStorage;

    public static final VenuesRepository getInstance() {
        return instance;
    }

    private StaticsInterface staticsInterface;
    private CachedListStorageWithTTL<Venue> venuesCache;

    private VenuesRepository() {
        this.staticsInterface = StaticsClientProvider.client().create(StaticsInterface.class);
        this.venuesCache = new CachedListStorageWithTTL<>("venuesCache");
        this.supportedLanguages = new HashSet<>(Arrays.asList(
                "en",
                "sv",
                "nb",
                "da",
                "fi"
        ));

        ObjectGraphHelper.inject(this);
    }

    /**
     * For a device locale of "sv" this returns "sv"; for "de", or when no language can be read, it
     * returns the default "en".
     */
    private String getLanguage() {
        String language = GetUtils.get(Locale.getDefault(), Locale::getLanguage);
        if (language == null) return getDefaultLanguage();

        if (this.supportedLanguages.contains(language)) return language;

        return getDefaultLanguage();
    }

    public List<Venue> getVenues() {
        return this.venuesCache.getList(this.appStorage, Venue.class);
    }

    private Set<String> supportedLanguages;

    public void fetchVenues(Callback callback) {
        fetchVenues(getLanguage(), callback);
    }

    private void fetchVenues(final String language, Callback callback) {

        Call<List<Venue>> call = this.staticsInterface.getVenues(language, StaticsClientProvider.version(StaticsClientProvider.Route.VENUES));

        call.enqueue(new retrofit2.Callback<List<Venue>>() {
            @Override
            public void onResponse(Call<List<Venue>> call, Response<List<Venue>> response) {

                // A non-200 answer in e.g. "sv" triggers one retry in "en". The retry cannot
                // repeat because its language equals the default, so its failure falls through to
                // the body check.
                if (response.code() != 200 && !language.equals(getDefaultLanguage())) {
                    // fallback to default language if we get anything else than a success
                    fetchVenues(getDefaultLanguage(), callback);
                    return;
                }

                List<Venue> venues = response.body();
                // A null body, which Retrofit gives for unsuccessful responses, or an empty list
                // is a failure and leaves the existing cache untouched.
                if (venues == null || venues.isEmpty()) {
                    callback.onResult(Result.failure(new Exception("Failed to fetch venues")));
                }
                else {
                    venuesCache.set(appStorage, venues, Venue.class, 1000 * 60);
                    callback.onResult(Result.success(venues));
                }
            }

            @Override
            public void onFailure(Call<List<Venue>> call, Throwable throwable) {
                callback.onResult(Result.failure(new Throwable("Failed to fetch venues")));
            }
        });
    }
    private String getDefaultLanguage() {
        return "en";
    }
}
