/*
 * Final post-pay screen. It shows the payment-received icon and title from the shared post-pay
 * view model, an optional receipt button, and a loyalty bonus fragment inside a container that
 * starts shrunk and transparent. On each resume it asks the loyalty view model to refresh. When
 * that refresh calls back, the container pops to full size and a sound plays. A progress bar
 * follows the loyalty refresh state, and both the done button and system back end the flow through
 * onDone.
 */
package se.vellador.pinchos.fragment.postpay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;

import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.LoyaltyStateFragment;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.view.ToolbarHiding;
import se.vellador.pinchos.viewmodel.LoyaltyInfoViewModel;

public class PostPayEndFragment extends Fragment implements ToolbarHiding {
    PostPayViewModel postPayViewModel;
    LoyaltyInfoViewModel loyaltyInfoViewModel;
    FrameLayout bonusContainer;
    ProgressBar progressBar;

    String bonusTag = "ProfileBonusFragment";
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to the activity, so this is the same PostPayViewModelImpl
        // instance that PostPayStartFragment gets.
        postPayViewModel = new ViewModelProvider(getActivity()).get(PostPayViewModelImpl.class);
        // The factory hands the application and the repository singleton to the view model;
        // activity scope lets other fragments of the activity share the same instance.
        LoyaltyInfoViewModel.Factory factory = new LoyaltyInfoViewModel.Factory(getActivity().getApplication(), LoyaltyInfoRepository.getInstance());
        loyaltyInfoViewModel = new ViewModelProvider(getActivity(), factory).get(LoyaltyInfoViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.post_pay_end_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);

        IconTextView iconText = (IconTextView)fragmentView.findViewById(R.id.icon_text_view);

        // The icon size is 24 dp, and the color is a color resource id that the view model turns
        // into a drawable.
        iconText.setIcon(postPayViewModel.paymentReceivedIcon(24, R.color.md_white_1000));

        iconText.setText(postPayViewModel.paymentReceivedTitle(), 14, R.color.md_white_1000);

        bonusContainer = fragmentView.findViewById(R.id.bonus_container);
        // The tag check keeps a second LoyaltyStateFragment from being added when the view is
        // rebuilt and the child fragment manager has already restored the first one.
        if(getChildFragmentManager().findFragmentByTag(bonusTag) == null) {
            LoyaltyStateFragment loyaltyInfoFragment = new LoyaltyStateFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(bonusContainer.getId(), loyaltyInfoFragment, bonusTag)
                    .commit();
        }

        // Start state for the pop-in animation run in onResume; it is applied again to every new
        // view.
        bonusContainer.setAlpha(0.0f);
        bonusContainer.setScaleX(0.7f);
        bonusContainer.setScaleY(0.7f);

        // Loader
        progressBar = fragmentView.findViewById(R.id.progress_bar);

        // Observed with the view lifecycle, so the observer goes away with the view and never
        // touches a progress bar from a destroyed view.
        loyaltyInfoViewModel.isRefreshing().observe(getViewLifecycleOwner(), isRefreshing -> {
            if(isRefreshing) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });


        Button showReceiptButton = (Button)fragmentView.findViewById(R.id.show_receipt_button);
        // Both the button's visibility and its click listener come from the view model, and the
        // listener is built for this fragment.
        showReceiptButton.setVisibility(postPayViewModel.showReceiptButton() ? View.VISIBLE : View.GONE);
        showReceiptButton.setOnClickListener(postPayViewModel.onShowReceiptClick(PostPayEndFragment.this));

        // Done button
        Button doneButton = (Button)fragmentView.findViewById(R.id.done_button);
        doneButton.setOnClickListener(v -> postPayViewModel.onDone(PostPayEndFragment.this));

        // Back press ends the flow the same way as the done button. The callback is tied to the
        // view lifecycle owner, so it is removed when the view is destroyed and a rebuilt view
        // registers a fresh one.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                postPayViewModel.onDone(PostPayEndFragment.this);
            }
        };

        backPressedCallback.setEnabled(true);
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backPressedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback animates alpha and both scales from the onViewCreated start state to 1, all
        // at once.
        loyaltyInfoViewModel.refresh(res -> {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(bonusContainer, "alpha", 1.0f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(bonusContainer, "scaleX", 1.0f);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(bonusContainer, "scaleY", 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new OvershootInterpolator());

            // 300 ms with an overshoot interpolator, so the container grows slightly past full
            // size before it settles.
            animatorSet.setDuration(300);
            animatorSet.playTogether(Arrays.asList(anim1, anim2, anim3));
            animatorSet.start();

            playSound(getContext(), R.raw.short_logo_4);
        });
    }

    private void playSound(Context context, int resid) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resid);
        // Each call creates a new MediaPlayer, so the player is released once playback ends.
        mediaPlayer.setOnCompletionListener(mp -> mp.release());
        mediaPlayer.start();
    }

    @Override
    public boolean hideToolbar() {
        // Returning true marks this screen as one whose toolbar is hidden.
        return true;
    }
}
