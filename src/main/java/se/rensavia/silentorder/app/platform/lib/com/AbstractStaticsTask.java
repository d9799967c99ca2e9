/*
 * Base for tasks that fetch localized static content. Each instance gets dependency injection, a
 * StaticsInterface client and the device language when it is built. A subclass supplies the
 * request through createCall(language). doInBackgroundImpl first asks in the device language and,
 * if that fails, asks once more in defaultLanguageCode.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.routes.StaticsInterface;

public abstract class AbstractStaticsTask<T> extends AbstractApiWorker<T> {

    /**
     * Fallback language for every statics task. It is public and static, so changing it affects
     * all instances that fall back later.
     */
    public static String defaultLanguageCode = "en";

    StaticsInterface staticsInterface;

    String language;

    AbstractStaticsTask(Class<T> clazz) {
        super(clazz);
        commonInit();
    }

    AbstractStaticsTask(Class<T> clazz, long maxCacheAge) {
        super(clazz, maxCacheAge);
        commonInit();
    }

    public AbstractStaticsTask(Class<T> clazz, String entityName) {
        super(clazz, entityName);
        commonInit();
    }

    public AbstractStaticsTask(Class<T> clazz, String entityName, long maxCacheAge) {
        super(clazz, entityName, maxCacheAge);
        commonInit();
    }

    public AbstractStaticsTask(Class<?> base, Class<T> clazz, String entityName, long maxCacheAge) {
        super(base, clazz, entityName, maxCacheAge);
        commonInit();
    }

    /**
     * Injection runs first so that any injected members exist before the client and language are
     * set. Locale.getLanguage gives a lowercase ISO code, such as "sv" on a Swedish device.
     */
    private void commonInit() {
        ObjectGraphHelper.inject(this);
        staticsInterface = StaticsClientProvider.client().create(StaticsInterface.class);
        language = Locale.getDefault().getLanguage();
    }

    public abstract String getVersion();

    /**
     * Builds the request for the given language code. It is called once per attempt, so it is
     * called twice when the fallback is used.
     */
    abstract Call<T> createCall(String language);

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }

    /**
     * A non-2xx response or an IOException on the first attempt leads to one retry in the default
     * language. For example, device language "sv" with a 404 reply retries with "en". An
     * IOException from the retry is thrown to the caller.
     */
    @Override
    public T doInBackgroundImpl() throws IOException {
        try {
            Call<T> call = createCall(language);
            Response<T> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                return doInBackgroundImplDefault();
            }
        } catch (IOException e) {
            return doInBackgroundImplDefault();
        }
    }

    T doInBackgroundImplDefault() throws IOException {
        // The field is overwritten, so any later run of this same instance also uses the default
        // language.
        language = defaultLanguageCode;
        Call<T> call = createCall(language);
        // No success check here. On an unsuccessful response Retrofit's body() is null, so the
        // fallback then returns null.
        return call.execute().body();
    }
}
