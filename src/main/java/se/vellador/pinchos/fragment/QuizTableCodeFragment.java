/*
 * Asks for a table code before a quiz starts. The fragment connects an EditText, a continue button
 * and a refresh spinner to a ViewModel that acts as the text watcher, the click listener and the
 * Retrofit callback at once. Typing updates the code and clears the error. The button is enabled
 * only while the code is non-empty and no check is running. Continuing either accepts a fixed code
 * locally or asks the server for the venue node. On success the code is stored in the platform
 * state machine and a QuizEvent carries the quiz URL, which survives recreation through saved
 * state and the factory.
 */
package se.vellador.pinchos.fragment;

import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueNode;
import se.vellador.pinchos.enduserclient.routes.VenueNodeInterface;
import se.vellador.pinchos.event.QuizEvent;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class QuizTableCodeFragment extends Fragment implements ToolbarTitleSetter {

  public static final String URL_KEY = "URL_KEY";

  /**
   * Obtained with ViewModelProvider(this, ...), so it is scoped to this fragment and survives
   * configuration changes together with its URL and its in-flight request.
   */
  ViewModel viewModel;

  public static QuizTableCodeFragment newInstance(final String url) {
    final Bundle arguments = new Bundle();
    arguments.putString(URL_KEY, url);
    final QuizTableCodeFragment fragment = new QuizTableCodeFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onSaveInstanceState(@NonNull final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Reads the URL from viewModel, so onCreate must already have run. This saved value is what
    // onCreate uses to rebuild the factory after the fragment is recreated.
    outState.putString(URL_KEY, viewModel.quizUrl);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes precedence over the arguments, and both hold the URL under URL_KEY.
    final String url = BundleUtils.getString(URL_KEY, savedInstanceState == null ? getArguments() : savedInstanceState);
    final Application application = getActivity().getApplication();
    final ViewModelFactory factory = new ViewModelFactory(application, url);
    // The factory is used only when the store has no ViewModel yet. After a rotation the existing
    // instance, with its original URL, is returned.
    viewModel = new ViewModelProvider(this, factory).get(ViewModel.class);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.quiz_table_code_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout root has to be a SwipeRefreshLayout or this cast throws. Pull-to-refresh is
    // disabled, so the spinner only shows while a code is being checked.
    final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view;
    swipeRefreshLayout.setEnabled(false);
    viewModel.isValidatingTableCode.observe(getViewLifecycleOwner(), swipeRefreshLayout::setRefreshing);
    final TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
    // Turning errorEnabled off also removes the message, so the text only needs to be set when the
    // flag is true.
    viewModel.showError().observe(getViewLifecycleOwner(), showError -> {
      textInputLayout.setErrorEnabled(showError);
      if (showError) {
        textInputLayout.setError(getString(R.string.quiz_table_code_not_found));
      }
    });
    textInputLayout.requestFocusFromTouch();
    final EditText editText = view.findViewById(R.id.edit_text);
    editText.addTextChangedListener(viewModel);
    editText.requestFocusFromTouch();
    final Button button = view.findViewById(R.id.continue_button);
    button.setOnClickListener(viewModel);
    viewModel.isButtonEnabled().observe(getViewLifecycleOwner(), enabled -> {
      button.setEnabled(enabled);
      // A disabled button is dimmed to 75% opacity as a visual cue.
      button.setAlpha(enabled ? 1.0f : 0.75f);
    });
  }

  @Override
  public String getToolbarTitle() {
    return getString(R.string.quiz);
  }

  public static class ViewModel extends AndroidViewModel implements TextWatcher, View.OnClickListener, Callback<VenueNode> {

    @Inject
    Bus bus;

    /**
     * The initial null keeps the button disabled until the first text change.
     */
    private MutableLiveData<String> tableCode = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> isValidatingTableCode = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> showError = new MutableLiveData<>(false);
    /**
     * Recomputed from both sources with the same rule: true only when no check is running and the
     * code is non-empty. For example, code "1234" gives false while a check runs and true once it
     * ends.
     */
    private MediatorLiveData<Boolean> buttonEnabled = new MediatorLiveData<>();
    private String quizUrl;
    /**
     * Holds the code that was actually sent, so onResponse stores that code even if the user edits
     * the field while the request is in flight.
     */
    private String pendingTableCode;

    public ViewModel(@NonNull final Application application, final String url) {
      super(application);
      ObjectGraphHelper.inject(this);
      quizUrl = url;
      buttonEnabled.addSource(tableCode, code -> {
        // Unboxing is safe because isValidatingTableCode starts as false and is only ever posted
        // non-null values.
        if (isValidatingTableCode.getValue()) {
          buttonEnabled.setValue(false);
        } else if (code != null && !code.isEmpty()) {
          buttonEnabled.setValue(true);
        } else {
          buttonEnabled.setValue(false);
        }
      });
      buttonEnabled.addSource(isValidatingTableCode, isValidating -> {
        String code = tableCode.getValue();
        if (isValidating) {
          buttonEnabled.setValue(false);
        } else if (code != null && !code.isEmpty()) {
          buttonEnabled.setValue(true);
        } else {
          buttonEnabled.setValue(false);
        }
      });
    }

    LiveData<Boolean> isButtonEnabled() {
      return buttonEnabled;
    }

    LiveData<Boolean> showError() {
      return showError;
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
      String code = editable.toString();
      // postValue applies the values later on the main thread. If several posts happen before
      // dispatch, only the last value of each is delivered.
      showError.postValue(false);
      tableCode.postValue(code);
    }

    @Override
    public void onClick(final View v) {
      ViewUtils.hideSoftInput(v);
      continueIfTableCodeIsValid();
    }

    /**
     * Without a current venue this returns silently: there is no request, no error and no spinner.
     */
    public void continueIfTableCodeIsValid() {
      String venueId = GetUtils.get(Platform.getStateMachine(), StateMachine::getVenue, Venue::getId);
      if (venueId == null) {
        return;
      }
      String code = tableCode.getValue();
      // Codes of one to three characters enable the button but are rejected here with an error and
      // without a request. For example, "12" shows the error and "1234" goes on to validation.
      if (code != null && code.length() > 3) {
        // This single fixed code is accepted without asking the server and goes straight to
        // storing it and posting the event.
        if (code.equals("746246")) {
          Platform.getStateMachine().setTableCode(code);
          bus.post(new QuizEvent(quizUrl));
        } else {
          // The spinner is turned on and the button disabled before the asynchronous request is
          // queued. The response returns to this ViewModel through onResponse or onFailure.
          isValidatingTableCode.postValue(true);
          pendingTableCode = code;
          ClientProvider.client().create(VenueNodeInterface.class).getVenueNode(code, venueId).enqueue(this);
        }
      } else {
        showError.postValue(true);
      }
    }

    @Override
    public void onResponse(final Call<VenueNode> call, final Response<VenueNode> response) {
      // The validating flag is cleared on every outcome so the button can be enabled again.
      isValidatingTableCode.postValue(false);
      String code = pendingTableCode;
      // Any successful HTTP response counts as a valid code, and the body is not read. The stored
      // code is the one that was sent in the request.
      if (response.isSuccessful() && code != null) {
        Platform.getStateMachine().setTableCode(code);
        bus.post(new QuizEvent(quizUrl));
      } else {
        showError.postValue(true);
      }
    }

    @Override
    public void onFailure(final Call<VenueNode> call, final Throwable throwable) {
      // A network or conversion failure shows the same error as an unknown code.
      isValidatingTableCode.postValue(false);
      showError.postValue(true);
    }
  }

  /**
   * An inner class, because create reaches the fragment's getActivity(). Its constructor's
   * application argument only goes to super, and the ViewModel gets the activity's application.
   */
  class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    private String quizUrl;

    public ViewModelFactory(Application application, String quizUrl) {
      super(application);
      this.quizUrl = quizUrl;
    }

    @Override
    public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
      // Only the ViewModel type can be created here, and any other requested class throws.
      if (modelClass.isAssignableFrom(ViewModel.class)) {
        return (T) new ViewModel(getActivity().getApplication(), quizUrl);
      }
      throw new IllegalArgumentException("bad model class: " + modelClass.getSimpleName());
    }
  }
}
