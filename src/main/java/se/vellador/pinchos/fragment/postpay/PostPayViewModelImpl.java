/*
 * Drives the post-payment flow: a landing page, an NPS question, an optional feedback page with
 * category tags and free text, and a closing page, each shown by posting NavigationEvents on the
 * Otto bus. The NPS form is fetched by a background task whose completion arrives as a
 * TaskDoneEvent. The task is held in fetchNPSTask, so isFetchingNPSForm is true while it runs.
 * Click listeners and text watchers handed to the fragments write the chosen answer, tags and text
 * into LiveData, and hasFeedbackInput combines the text and tag state. Each route to the end page
 * except the no-landing branch of show sends the collected answers with SendNPSTask.
 */
package se.vellador.pinchos.fragment.postpay;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Visibility;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.FetchNPSTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SendNPSTask;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.enduserclient.model.NPSForm;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.postpay.nps.NPSFeedbackFragment;
import se.vellador.pinchos.fragment.postpay.nps.NPSQuestionFragment;
import se.vellador.pinchos.fragment.postpay.nps.NPSViewModel;
import se.vellador.pinchos.fragment.postpay.nps.TagBottomSheetDialogFragment;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.viewmodel.MapLiveData;

public class PostPayViewModelImpl extends AndroidViewModel implements PostPayControllerInterface, PostPayViewModel, NPSViewModel {

    private final MutableLiveData<NPSForm> npsForm;
    /**
     * Holds the pending fetch task, or null when none runs. onTaskDone matches incoming events
     * against it by identity, and fetchNPSForm uses it to refuse a second concurrent fetch.
     */
    private final MutableLiveData<FetchNPSTask> fetchNPSTask;
    public final LiveData<Boolean> isFetchingNPSForm;
    /**
     * The answer the user tapped. A skip sets it to null, and its id is what SendNPSTask receives.
     */
    private final MutableLiveData<NPSForm.Question.Answer> answer;
    private final MutableLiveData<String> textInput;
    private final LiveData<Boolean> hasTextInput;
    /**
     * Selected value ids keyed by category id, written when the tag dialog is dismissed.
     */
    private final MapLiveData<String, Set<String>> categoryFeedback;
    private final LiveData<Boolean> hasCategoryInput;
    /**
     * Combines the two input flags with OR through the sources added in the constructor.
     */
    private final MediatorLiveData<Boolean> hasFeedbackInput;
    @Inject
    Bus bus;

    private String firstTag;

    /**
     * Bound to the looper of the constructing thread. It delays the move from the question page
     * and is cleared in onCleared.
     */
    private Handler handler = new Handler();
    /**
     * Set by show() and passed to FetchNPSTask when the form is fetched.
     */
    private String npsOverride;
    private String receiptUrl;
    /**
     * Callback of the fetch in flight, dropped after onTaskDone delivers the result.
     */
    private PostPayViewModel.Callback<NPSForm> callback;

    public PostPayViewModelImpl(@NonNull Application application) {

        super(application);

        this.npsForm = new MutableLiveData<>();
        this.fetchNPSTask = new MutableLiveData<>();
        // Mapping over the task gives true while a fetch is pending and false once onTaskDone
        // clears it.
        this.isFetchingNPSForm = Transformations.map(fetchNPSTask, task -> task != null);

        this.answer = new MutableLiveData<>();

        this.textInput = new MutableLiveData<>();
        this.hasTextInput = Transformations.map(textInput, s -> s != null && !s.isEmpty());

        this.categoryFeedback = new MapLiveData<>();
        // True only if some category maps to a non-empty set, so a map holding only empty or null
        // sets, e.g. after the user clears every tag, counts as no input.
        this.hasCategoryInput = Transformations.map(categoryFeedback, map -> {
            if (map == null) {
                return false;
            }
            for (Set<String> value : map.values()) {
                if (value != null && !value.isEmpty()) {
                    return true;
                }
            }
            return false;
        });

        this.hasFeedbackInput = new MediatorLiveData<>();

        // Injection has to come first because bus is null until ObjectGraphHelper fills it.
        // Registering is what lets onTaskDone receive TaskDoneEvents.
        ObjectGraphHelper.inject(this);
        bus.register(this);

        // Each source reads the other's current value, treating an unset one as false. For
        // example, text "ok" with no tags gives true, and clearing the text while one tag stays
        // selected still gives true.
        hasFeedbackInput.addSource(hasTextInput, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                boolean hasCategoryInput1 = PostPayViewModelImpl.this.hasCategoryInput.getValue() == null ? false : PostPayViewModelImpl.this.hasCategoryInput.getValue();
                hasFeedbackInput.setValue(aBoolean || hasCategoryInput1);
            }
        });

        hasFeedbackInput.addSource(hasCategoryInput, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                boolean hasTextInput1 = hasTextInput.getValue() == null ? false : hasTextInput.getValue();
                hasFeedbackInput.setValue(aBoolean || hasTextInput1);
            }
        });

    }

    public LiveData<NPSForm> npsForm() {
        return npsForm;
    }

    @Override
    public LiveData<Map<String, Set<String>>> getCategoryFeedback() {
        return categoryFeedback;
    }

    /**
     * Maps the selected value ids for this category back to their titles in the category's value
     * order. A category with no selection or no values yields an empty list. For example,
     * selection {b} over values a:"Slow", b:"Cold" returns ["Cold"].
     */
    @Override
    public List<String> getSelectedTitles(NPSForm.Feedback.Category category) {
        Set<String> selected = categoryFeedback == null ? new HashSet<>() : categoryFeedback.getValue().get(category.getId());

        ArrayList<String> titles = new ArrayList<>();
        if (selected == null) {
            return titles;
        }

        List<NPSForm.Feedback.Category.Value> values = category.getValues();
        if (values == null) {
            return titles;
        }

        for (NPSForm.Feedback.Category.Value value : values) {
            String valid = value.getId();
            String title = value.getTitle();

            // Values without a title are left out even when selected.
            if (value != null && title != null) {
                if (selected.contains(valid)) {
                    titles.add(title);
                }
            }
        }

        return titles;
    }

    /**
     * Records the answer and marks the view selected, then waits 300 ms before moving on. Removing
     * pending callbacks first means rapid taps on several answers advance only once, carrying the
     * last answer.
     */
    @Override
    public View.OnClickListener onClick(final NPSForm.Question.Answer answer, final NPSQuestionFragment frag) {
        return v -> {
            this.answer.setValue(answer);
            v.setSelected(true);
            Log.d("NPS", "User selected " + answer);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> continueFrom(frag), 300);
        };
    }

    /**
     * A skip clears any earlier answer and jumps straight to the end page, which still sends an
     * NPS result with a null answer id.
     */
    @Override
    public View.OnClickListener onSkip(final NPSQuestionFragment frag) {
        return v -> {
            this.answer.setValue(null);
            Log.d("NPS", "User skipped nps question");
            showPostPayEndFragment();
        };
    }

    /**
     * Only the URL is stored. A null URL hides the receipt button and makes its click do nothing.
     */
    @Override
    public void setReceipt(String venueName, String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    @Override
    public View.OnClickListener onShowReceiptClick(PostPayEndFragment frag) {
        return v -> {
            // Opens the receipt through a WebViewRequestEvent titled with the receipt string
            // resource.
            if (receiptUrl != null) {
                bus.post(new WebViewRequestEvent(
                        receiptUrl,
                        getApplication().getApplicationContext().getString(R.string.receipt), false, true));
            }
        };
    }

    /**
     * Stores the receipt URL and the override, then shows either the landing page or the end page
     * directly. The direct route passes sendNPS as false, so no NPS result is sent on that path.
     */
    @Override
    public void show(boolean showLandingPage, final String receiptUrl, final String npsOverride) {
        setReceipt(null, receiptUrl);
        this.npsOverride = npsOverride;
        if (showLandingPage) {
            PostPayStartFragment fragment = new PostPayStartFragment();
            firstTag = "PostPayStartFragment";
            bus.post(NavigationEvent.showFragment(fragment, R.id.fragContainer, "PostPayStartFragment", true));
        } else {
            this.firstTag = "PostPayEndFragment";
            showPostPayEndFragment("PostPayEndFragment", false);
        }
    }

    /**
     * Goes to the question page only if the form has already arrived. Otherwise it goes straight
     * to the end page, which sends a result with no answer.
     */
    @Override
    public void continueFrom(PostPayStartFragment frag) {
        if (npsForm.getValue() != null) {
            NPSQuestionFragment fragment = new NPSQuestionFragment();
            fragment.setEnterTransition(new Fade(Visibility.MODE_IN));
            bus.post(NavigationEvent.showFragment(fragment));
        } else {
            showPostPayEndFragment();
        }
    }

    /**
     * Runs from the delayed handler after an answer tap. The feedback page is shown only when the
     * form has a feedback section; otherwise the end page is shown.
     */
    public void continueFrom(NPSQuestionFragment frag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frag.setExitTransition(new Slide(Gravity.LEFT));
        }
        if (GetUtils.get(npsForm,
                LiveData::getValue,
                NPSForm::getFeedback) != null) {
            bus.post(NavigationEvent.showFragment(new NPSFeedbackFragment()));
        } else {
            showPostPayEndFragment();
        }
    }

    @Override
    public void continueFrom(NPSFeedbackFragment frag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frag.setExitTransition(new Slide(Gravity.LEFT));
        }
        showPostPayEndFragment();
    }

    /**
     * Opens the tag sheet for one category, prefilled with its current selection (null when
     * nothing was chosen). The choice comes back through onDismiss.
     */
    @Override
    public View.OnClickListener onClick(final NPSForm.Feedback.Category category, final NPSFeedbackFragment frag) {
        return view -> {
            Set<String> selected = categoryFeedback.getValue().get(category.getId());
            Log.d("NPS", selected == null ? "null" : selected.toString());
            bus.post(NavigationEvent.showDialog(TagBottomSheetDialogFragment.newInstance(category, selected)));
        };
    }

    /**
     * Stores the dialog's selection under the category id that the dialog reports.
     */
    @Override
    public void onDismiss(TagBottomSheetDialogFragment frag) {
        this.categoryFeedback.put(frag.getCategoryId(), frag.getSelected());
    }

    @Override
    public List<NPSForm.Question.Answer> getAnswers() {
        return GetUtils.getWithDefaultValue(npsForm,
                LiveData::getValue,
                NPSForm::getQuestion,
                NPSForm.Question::getAnswers,
                new ArrayList<>());
    }

    @Override
    public List<NPSForm.Feedback.Category> getFeedbackCategories() {
        return GetUtils.getWithDefaultValue(npsForm,
                LiveData::getValue,
                NPSForm::getFeedback,
                NPSForm.Feedback::getCategories,
                new ArrayList<>());
    }

    /**
     * Searches the form's categories in order for a matching id. It returns null for a null id or
     * when no category matches.
     */
    @Override
    public NPSForm.Feedback.Category getCategory(final String categoryId) {
        if (categoryId == null) {
            return null;
        }
        return GetUtils.Builder.add(npsForm, LiveData::getValue)
                .add(NPSForm::getFeedback)
                .add(NPSForm.Feedback::getCategories)
                .add(list -> {
                    if (list == null) {
                        return null;
                    }
                    for (NPSForm.Feedback.Category category : list) {
                        if (categoryId.equals(category.getId())) {
                            return category;
                        }
                    }
                    return null;
                })
                .get();
    }

    private NPSForm.Feedback.TextInput getTextInput() {
        return GetUtils.get(npsForm,
                LiveData::getValue,
                NPSForm::getFeedback,
                NPSForm.Feedback::getTextInput);
    }

    /**
     * The text box is shown only when the form's feedback section defines a text input.
     */
    @Override
    public boolean showTextInput() {
        return getTextInput() != null;
    }

    @Override
    public String getTextInputPlaceholder() {
        return GetUtils.get(this,
                PostPayViewModelImpl::getTextInput,
                NPSForm.Feedback.TextInput::getPlaceholder);
    }

    /**
     * Only afterTextChanged acts: it copies the full text into textInput on each edit, which
     * drives hasTextInput and is the text SendNPSTask later sends.
     */
    @Override
    public TextWatcher getTextWatcher(NPSFeedbackFragment frag) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textInput.setValue(s.toString());
            }
        };
    }

    @Override
    public boolean showReceiptButton() {
        return receiptUrl != null;
    }

    @Override
    public String getQuestionTitle() {
        return GetUtils.get(npsForm,
                LiveData::getValue,
                NPSForm::getQuestion,
                NPSForm.Question::getQuestion);
    }

    @Override
    public String getFeedbackTitle() {
        return GetUtils.Builder.add(npsForm, LiveData::getValue).add(NPSForm::getFeedback).add(
                NPSForm.Feedback::getTitle).get();
    }

    @Override
    public String noSelectionText() {
        return GetUtils.Builder.add(npsForm, LiveData::getValue).add(NPSForm::getFeedback).add(
                NPSForm.Feedback::getNoSelection).get();
    }

    @Override
    public LiveData<Boolean> hasFeedbackInput() {
        return hasFeedbackInput;
    }

    /**
     * Unregistering and dropping the pending delayed advance keep bus events and the handler from
     * reaching this object after it is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        bus.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts a pop-to navigation naming the main activity's menu and venue tags, which leaves the
     * post-pay pages.
     */
    @Override
    public void onDone(PostPayEndFragment frag) {
        bus.post(NavigationEvent.popTo(MainActivity.MENU_TAG, MainActivity.VENUE_TAG));
    }

    @Override
    public String paymentReceivedTitle() {
        return getApplication().getApplicationContext().getString(R.string.we_have_received_your_payment);
    }

    /**
     * Builds a check-circle icon at sizeDp, tinted with the colour resource colorId resolved from
     * the application context.
     */
    @Override
    public Drawable paymentReceivedIcon(int sizeDp, int colorId) {
        Context ctx = getApplication().getApplicationContext();
        return new IconicsDrawable(getApplication().getApplicationContext(), MaterialDesignIconic.Icon.gmi_check_circle)
                .sizeDp(sizeDp)
                .color(ctx.getResources().getColor(colorId));
    }

    /**
     * While a task is pending, further calls return at once and their callback is not kept, so
     * only the first caller of a fetch is told the result.
     */
    @Override
    public void fetchNPSForm(PostPayViewModel.Callback<NPSForm> callback) {
        if (fetchNPSTask.getValue() == null) {
            fetchNPSTask.setValue(Runner.runAndReturn(new FetchNPSTask(npsOverride)));

            this.callback = callback;
        }
    }

    /**
     * Ignores events from other workers by comparing identity with the pending task. On a match it
     * publishes the result, which may be null, and clears the pending task so isFetchingNPSForm
     * turns false and a new fetch is allowed. It then hands the result to the saved callback once.
     */
    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        if (event.getWorker() == null || event.getWorker() != fetchNPSTask.getValue()) {
            return;
        }

        FetchNPSTask task = (FetchNPSTask) event.getWorker();
        this.npsForm.setValue(task.getResult());
        this.fetchNPSTask.setValue(null);

        if (callback != null) {
            callback.onDone(task.getResult());
        }

        this.callback = null;
    }

    private void showPostPayEndFragment() {
        showPostPayEndFragment("PostPayEndFragment", true);
    }

    /**
     * When sendNPS is true, the answer id, category selections, free text and form are sent in the
     * background before the end page is shown under the given tag. The answer id is null after a
     * skip or when no answer was chosen.
     */
    private void showPostPayEndFragment(String tag, boolean sendNPS) {
        if (sendNPS) {
            String answerId = GetUtils.Builder.add(answer, LiveData::getValue)
                    .add(NPSForm.Question.Answer::getId)
                    .get();

            Runner.run(new SendNPSTask(
                    answerId == null ? null : answerId,
                    getCategoryFeedback().getValue(),
                    textInput.getValue(),
                    npsForm.getValue()));
        }

        PostPayEndFragment fragment = new PostPayEndFragment();
        fragment.setEnterTransition(new Fade(Visibility.MODE_IN));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.setExitTransition(new Slide(Gravity.BOTTOM));
        }
        bus.post(NavigationEvent.showFragment(fragment, R.id.fragContainer, tag, true));
    }

}
