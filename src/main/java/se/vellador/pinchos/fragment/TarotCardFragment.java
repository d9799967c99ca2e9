/*
 * Shows a golden ticket as a card that arrives by a shared-element transition and then flips from
 * its front image to its back image. The ticket comes from the arguments on first creation and
 * from saved state after that. It is held in a fragment-scoped GoldenTicketViewModel and written
 * back to saved state. onViewCreated holds the enter transition until the front image has loaded,
 * then calls flipCard one second later.
 */
package se.vellador.pinchos.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionInflater;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.GoldenTicketViewModel;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.view.ToolbarHiding;

public class TarotCardFragment extends Fragment implements ToolbarHiding {
    public static final String GOLDEN_TICKET_KEY = "GOLDEN_TICKET_KEY";
    /**
     * Transition name given to the front image, so the shared-element enter transition can pair it
     * with a view that has the same name.
     */
    public static final String CARD_VIEW_TRANSITION_NAME = "CARD_VIEW";
    GoldenTicketViewModel goldenTicketViewModel;

    /**
     * True while the flip-in animator runs; cleared when it ends or is cancelled.
     */
    boolean isAnimating = false;
    public static TarotCardFragment newInstance(final GoldenTicket goldenTicket) {
        final Bundle args = new Bundle();
        args.putSerializable(GOLDEN_TICKET_KEY, goldenTicket);
        final TarotCardFragment fragment = new TarotCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the ticket the view model holds, so onCreate can restore it from this bundle
        // instead of the arguments.
        outState.putSerializable(GOLDEN_TICKET_KEY, goldenTicketViewModel.getGoldenTicket());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goldenTicketViewModel = new ViewModelProvider(this).get(GoldenTicketViewModel.class);
        // Saved state wins over arguments: after recreation the ticket comes from
        // onSaveInstanceState, on first creation from newInstance.
        final Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        final GoldenTicket goldenTicket = BundleUtils.getSerializableValue(GOLDEN_TICKET_KEY, GoldenTicket.class, bundle);
        goldenTicketViewModel.setGoldenTicket(goldenTicket);
        setSharedElementEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(R.transition.shared_element_transition));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tarot_card_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Holds the shared-element animation until the front image is ready, so the card does not
        // animate in empty.
        postponeEnterTransition();
        final URLImageView backgroundView =  view.findViewById(R.id.background_image);
        final URLImageView frontImage =  view.findViewById(R.id.card_front);
        final URLImageView backImage =  view.findViewById(R.id.card_back);
        ViewCompat.setTransitionName(frontImage, CARD_VIEW_TRANSITION_NAME);
        String backGroundImageUrl = goldenTicketViewModel.getBackgroundImage();
        if (backGroundImageUrl != null) {
            backgroundView.loadImage(backGroundImageUrl);
        }

        // The hero image goes on the back face, which flipCard reveals; the ticket image goes on
        // the front face, which is the shared element.
        String backImageUrl = goldenTicketViewModel.getHeroImageUrl();
        if (backImageUrl != null) {
            backImage.loadImage(backImageUrl);
        }

        String frontImageUrl = goldenTicketViewModel.getImageUrl();
        if (frontImageUrl != null) {
            frontImage.loadImage(frontImageUrl, imageInfo -> {
                // Once loading is done, this releases the postponed transition and then flips the
                // card 1000 ms later to show the back face.
                startPostponedEnterTransition();
                view.postDelayed(() -> flipCard(getContext(), backImage, frontImage), 1000L);
            });

        } else {
            // With no front image there is nothing to wait for, and a transition left postponed
            // would never start.
            startPostponedEnterTransition();
        }
    }
    /**
     * Animates hideImage out with flip_out and showImage in with flip_in, both started at once.
     * showImage is made visible first so flip_in has a visible target, and hideImage is set to
     * GONE only when flip_in ends.
     */
    private void flipCard(Context context, View showImage, View hideImage) {
        try {
            showImage.setVisibility(View.VISIBLE);
            final float scale = getResources().getDisplayMetrics().density;
            // Scales the camera distance by screen density so the perspective of the rotation
            // stays alike across densities; with density 2.0 this is 8000 × 2.0 = 16000.
            float cameraDistance = 8000 * scale;
            showImage.setCameraDistance(cameraDistance);
            hideImage.setCameraDistance(cameraDistance);
            // load the animations
            AnimatorSet out = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_out);
            out.setTarget(hideImage);
            AnimatorSet in = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.flip_in);
            in.setTarget(showImage);

            out.start();

            in.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isAnimating = true;
                    hideImage.setOnClickListener(null);
                    showImage.setOnClickListener(null);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                    hideImage.setVisibility(View.GONE);
                    showImage.setOnClickListener(v -> {
                        if (isAnimating) return;
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            in.start();
        } catch (Exception ignored) {


        }

    }
    @Override
    public boolean hideToolbar() {
        // Tells ToolbarHiding that the toolbar is to be hidden while this card is shown.
        return true;
    }
}
