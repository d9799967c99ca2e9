/*
 * Fetches the current policies from the server, reduces them to the newest version of each policy
 * type, and handles opening and accepting policies. refreshCurrentPolicies posts each outcome into
 * currentPoliciesResult, which getLatestPolicies maps to a list for observers, and also passes the
 * reduced list to an optional callback. Accepting runs an AcceptPolicyTask and refreshes on
 * success, so observers see the new accepted state. Opening a policy posts a WebViewRequestEvent
 * on the injected bus.
 */
package se.vellador.pinchos.pinchos_ui.policies;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.vellador.pinchos.enduserclient.model.Policy;
import se.vellador.pinchos.enduserclient.routes.PolicyInterface;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.pinchos_data.policies.AcceptPolicyTask;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.util.Result;

public class PoliciesViewModel extends ViewModel {

    public static final String TAG = "PoliciesViewModel";

    @Inject Bus bus;

    /**
     * Retrofit service created from the shared client when the view model is constructed.
     */
    PolicyInterface policyInterface = ClientProvider.client().create(PolicyInterface.class);

    /**
     * Holds the last fetch outcome, success or failure. It starts as null, which getLatestPolicies
     * maps to an empty list.
     */
    private MutableLiveData<Result<Map<String, List<Policy>>>> currentPoliciesResult =
            new MutableLiveData<>(null);

    private LiveData<List<Policy>> latestPolicies;

    public PoliciesViewModel() {
        ObjectGraphHelper.inject(this);
    }

    /**
     * Created once and cached, so all observers share the same mapped LiveData. The mapping runs
     * on every newly posted result.
     */
    public LiveData<List<Policy>> getLatestPolicies() {
        if (latestPolicies == null) {
            latestPolicies =
                Transformations.map(currentPoliciesResult, PoliciesViewModel::getLatestPolicies);
        }
        return latestPolicies;
    }

    public void showPolicy(Policy policy) {
        showPolicy(policy, false);
    }

    /**
     * When shouldAccept is true, the accept request starts before the page opens, but the page
     * does not wait for it to finish.
     */
    public void showPolicy(Policy policy, boolean shouldAccept) {
        if (shouldAccept) {
            accept(policy);
        }
        bus.post(new WebViewRequestEvent(
                policy.getUrl(),
                policy.getTitle(),
                false, false));
    }

    public void refreshCurrentPolicies(Callback<List<Policy>> latestPoliciesCallback) {

        // enqueue runs the request asynchronously. postValue may be called from any thread and
        // hands the value to observers on the main thread.
        policyInterface.getCurrentPolicies().enqueue(new retrofit2.Callback<Map<String, List<Policy>>>() {
            @Override
            public void onResponse(Call<Map<String, List<Policy>>> call, Response<Map<String, List<Policy>>> response) {
                Log.d(TAG, Thread.currentThread().toString() + ", " + Thread.currentThread().getId());
                if (!response.isSuccessful()) {
                    // A non-success status goes into onFailure with a message such as "HTTP 500",
                    // so observers and the callback see a single failure path.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // A successful HTTP response counts as success here. A null body maps to an empty list
                // further on.
                Result<Map<String, List<Policy>>> result = Result.success(response.body());
                currentPoliciesResult.postValue(result);

                if (latestPoliciesCallback != null) {
                    // The callback gets a list computed here directly, without waiting for the
                    // posted LiveData value.
                    latestPoliciesCallback.onResult(Result.success(getLatestPolicies(result)));
                }
            }

            @Override
            public void onFailure(Call<Map<String, List<Policy>>> call, Throwable t) {
                Result<Map<String, List<Policy>>> errorResult = Result.failure(t);
                currentPoliciesResult.postValue(errorResult);

                if (latestPoliciesCallback != null) {
                    latestPoliciesCallback.onResult(Result.failure(t));
                }
            }
        });
    }

    public void acceptLatestVersion(String policyType) {
        // Accepts using the literal version string "latest" rather than a number.
        accept(policyType, "latest");
    }

    public void accept(List<Policy> policyList) {
        if (policyList == null) {
            return;
        }

        for (Policy policy : policyList) {
            accept(policy);
        }

    }

    public void accept(Policy policy) {
        // The version becomes text by string concatenation; for example, version 3 becomes "3".
        accept(policy.getPolicyType(), policy.getVersion() + "");
    }

    private void accept(String policyType, String version) {
        AcceptPolicyTask acceptPolicyTask =
                new AcceptPolicyTask(policyType, version);

        // Success triggers a refresh so the new accepted state reaches observers. Failure is only
        // logged and is not retried.
        new ApiTask<>(acceptPolicyTask, new ApiTask.Callback[]{result -> {
            if (result instanceof Result.Success) {
                refreshCurrentPolicies(null);
            } else if (result instanceof Result.Failure) {
                Log.e(TAG, "Failed to accept policy", ((Result.Failure)result).getThrowable());
            }
        }}).execute();
    }

    /**
     * Keeps only policies whose showUser is true and isAccepted is false. Any throwable from
     * unwrapping the result or from filtering is passed to the callback as a failure.
     */
    public void fetchPoliciesThatUserNeedsToSee(Callback<List<Policy>> callback) {
        refreshCurrentPolicies(result -> {
            try {
                List<Policy> needToSeePolicies = PredicateUtils.filterAND(
                        result.get(),
                        Policy::showUser,
                        PredicateUtils.NOT(Policy::isAccepted)
                );
                callback.onResult(Result.success(needToSeePolicies));
            } catch (Throwable t) {
                callback.onResult(Result.failure(t));
            }
        });
    }

    /**
     * A null result, or any throwable while unwrapping it, becomes an empty list, so observers
     * never receive null.
     */
    static List<Policy> getLatestPolicies(Result<Map<String, List<Policy>>> result) {
        if (result == null) {
            return Collections.emptyList();
        }

        try {
            return getLatestPolicies(result.get());
        } catch (Throwable throwable) {
            return Collections.emptyList();
        }
    }

    /**
     * Picks one policy per map key and skips keys whose list is null or empty. For example,
     * {"terms": [v1, v2], "privacy": [v4]} gives [terms v2, privacy v4], in the map's iteration
     * order.
     */
    static List<Policy> getLatestPolicies(Map<String, List<Policy>> currentPolicies) {
        List<Policy> latestPolicies = new ArrayList<>();

        if (currentPolicies == null || currentPolicies.isEmpty()) {
            return latestPolicies;
        }

        for (Map.Entry<String, List<Policy>> current : currentPolicies.entrySet()) {
            Policy latestPolicy = getLatestPolicy(current.getValue());
            if (latestPolicy != null) {
                latestPolicies.add(latestPolicy);
            }
        }

        return latestPolicies;
    }

    static Policy getLatestPolicy(List<Policy> policies) {

        if (policies == null || policies.isEmpty()) {
            return null;
        }

        // sort ascending by version so the latest one is last
        Collections.sort(policies, (o1, o2) -> o1.getVersion() - o2.getVersion());
        return policies.get(policies.size() - 1);
    }

    /**
     * Result-based callback for one-off answers, used alongside the LiveData.
     */
    public interface Callback<T> {
        void onResult(Result<T> result);
    }
}
