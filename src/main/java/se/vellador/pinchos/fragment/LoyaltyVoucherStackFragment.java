/*
 * Draws a fanned stack of up to eight voucher cards whose number follows a count. When the count
 * changes it animates each card's scale, opacity, vertical shift and rotation, and it fades a
 * progress bar in or out while refreshing. StackViewModel holds the count and the refreshing flag
 * as LiveData and computes every per-card value from the current count; the fragment only observes
 * and animates. Callers drive it through setCount and setIsRefreshing, which work only after
 * onCreate has created the view model.
 */
package se.vellador.pinchos.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.view.LoyaltyVoucherLevelView;

public class LoyaltyVoucherStackFragment extends Fragment {
  /**
   * Bundle keys read in onCreate, from saved state or, when there is none, from the arguments set
   * by newInstance.
   */
  public static final String COUNT = "count";
  public static final String MAX_COUNT = "maxCount";

  private StackViewModel viewModel;

  public void setCount(int count) {
    viewModel.setCount(count);
  }

  public void setIsRefreshing(boolean isRefreshing) {
    viewModel.setIsRefreshing(isRefreshing);
  }

  public static LoyaltyVoucherStackFragment newInstance(int count, int maxCount) {
    Bundle args = new Bundle();
    args.putInt(COUNT, count);
    args.putInt(MAX_COUNT, maxCount);

    LoyaltyVoucherStackFragment fragment = new LoyaltyVoucherStackFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if(savedInstanceState == null) {
      savedInstanceState = getArguments();
    }

    // With no bundle at all, both values default to 0, which gives the empty single-card
    // placeholder.
    int count = savedInstanceState == null ? 0 : savedInstanceState.getInt(COUNT);
    int maxCount = savedInstanceState == null ? 0 : savedInstanceState.getInt(MAX_COUNT);

    StackViewModel.Factory factory = new StackViewModel.Factory(
        count, maxCount);

    // Scoped to this fragment, so after a configuration change the retained view model keeps its
    // current count and the factory's values go unused.
    viewModel = new ViewModelProvider(this, factory).get(StackViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.loyalty_voucher_stack_fragment, container, false);
  }

  private boolean firstAnimation = true;
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);



    // A fixed set of eight card views; counts above eight still show all eight.
    final List<LoyaltyVoucherLevelView> voucherViews = Arrays.asList(
        view.findViewById(R.id.voucher_0),
        view.findViewById(R.id.voucher_1),
        view.findViewById(R.id.voucher_2),
        view.findViewById(R.id.voucher_3),
        view.findViewById(R.id.voucher_4),
        view.findViewById(R.id.voucher_5),
        view.findViewById(R.id.voucher_6),
        view.findViewById(R.id.voucher_7)
    );

    final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
    viewModel.isRefreshing().observe(getViewLifecycleOwner(), (isRefreshing) -> {
      // Fades the spinner to fully opaque or fully transparent over 300 ms on every emission,
      // including the initial false.
      final ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", isRefreshing ? 1.0f : 0.0f);
      animator.setDuration(300).start();
    });

    // Each count change recomputes all eight cards from the view model and plays their animations
    // as one set.
    viewModel.count().observe(getViewLifecycleOwner(), (count) -> {
      Collection<Animator> animators = new ArrayList<>();

      for(int i = 0; i < voucherViews.size(); i++) {
        final LoyaltyVoucherLevelView v = voucherViews.get(i);

        final boolean visible = viewModel.isVisible(i);
        final float scale = viewModel.calculateScale(i);
        final float opacity = viewModel.calculateOpacity(i);
        final float translationY = viewModel.calculateTranslationY(i);
        float rotation = viewModel.calculateRotation(i);

        // Visibility switches at once; only the transform properties animate.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);

        final List<ObjectAnimator> objectAnimators = Arrays.asList(
          ObjectAnimator.ofFloat(v, "scaleX", scale),
          ObjectAnimator.ofFloat(v, "scaleY", scale),
          ObjectAnimator.ofFloat(v, "alpha", opacity),
          ObjectAnimator.ofFloat(v, "translationY", translationY),
          ObjectAnimator.ofFloat(v, "rotation", rotation)
          );

        animators.addAll(objectAnimators);
      }

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new OvershootInterpolator());
      animatorSet.setDuration(300);
      // A non-zero count waits 500 ms before the cards move, while a zero count resets them at
      // once.
      animatorSet.setStartDelay(count == null || count == 0 ? 0 : 500);
      animatorSet.playTogether(animators);
      animatorSet.start();
    });
  }

  static class StackViewModel extends ViewModel {
    private MutableLiveData<Integer> count;
    /**
     * Starts false, so the spinner observer first fades the bar out.
     */
    private MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);

    private LiveData<Boolean> canIncrement;
    private LiveData<Boolean> canDecrement;

    private int maxCount;

    public LiveData<Integer> count() {
      return count;
    }

    StackViewModel(int count, int maxCount) {

      this.maxCount = maxCount;
      this.count = new MutableLiveData<>(count);

      // Derived from count while observed: canIncrement is true below maxCount, and canDecrement
      // is true above 0.
      canIncrement = Transformations.map(this.count, (c) -> c < maxCount);
      canDecrement = Transformations.map(this.count, (c) -> c > 0);
    }

    public LiveData<Boolean> isRefreshing() {
      return isRefreshing;
    }

    public void increment() {
      // Reads the current value and publishes it plus one through setCount, so the count observers
      // lay out the stack again.
      setCount(count.getValue() + 1);
    }

    public void decrement() {
      setCount(count.getValue() - 1);
    }

    /**
     * Uses setValue, which LiveData requires on the main thread; observers see the new count
     * synchronously.
     */
    public void setCount(int count) {
      this.count.setValue(count);
    }

    public void setIsRefreshing(boolean isRefreshing) {
      this.isRefreshing.setValue(isRefreshing);
    }

    /**
     * Count 0 shows only card 0 as a placeholder; otherwise cards whose index is below count show,
     * so count 3 shows cards 0 to 2.
     */
    public boolean isVisible(int index) {
      final int count = count().getValue();

      if(count == 0) {
        return index != 0 ? false : true;
      }

      return index >= count ? false : true;
    }

    public float calculateOpacity(int index) {
      // The empty placeholder card is drawn at 0.15 opacity; other cards lose 0.10 per index, so
      // card 7 sits at 0.3.
      if(count().getValue() == 0 && index == 0) {

        return 0.15f;
      } else {

        return 1.0f - index * 0.10f;
      }
    }

    public float calculateTranslationY(int index) {

      final int count = count().getValue();

      // A single card, or the placeholder, gets no vertical shift.
      if(count <= 1) {
        return 0.0f;
      }

      float base;
      float unitShift;

      // Fewer cards spread further apart: count 3 shifts cards by 0, -28 and -56, while eight or
      // more step only -8 each.
      if(count == 2) {
        base = 0.0f;
        unitShift = -32.0f;
      } else if(count == 3) {
        base = 0.0f;
        unitShift = -28.0f;
      } else if(count == 4) {
        base = 0.0f;
        unitShift = -24.0f;
      } else if(count == 5) {
        base = 0.0f;
        unitShift = -20.0f;
      } else if(count <= 6) {
        base = 0.0f;
        unitShift = -16.0f;
      } else if(count == 7) {
        base = 0.0f;
        unitShift = -12.0f;
      } else {
        base = 0.0f;
        unitShift = -8.0f;
      }


      return base + index * unitShift;
    }

    public float calculateRotation(int index) {

      final int count = count().getValue();

      if(count <= 1) {
        return 0.0f;
      }

      float base;
      float unitShift;

      // Each card tilts by unitShift from base: count 3 gives 7, -1 and -9 degrees, and with eight
      // cards card 7 ends at 2 - 7*3 = -19.
      if(count == 2) {
        base = 8.0f;
        unitShift = -16.0f;
      } else if(count == 3) {
        base = 7.0f;
        unitShift = -8.0f;
      } else if(count == 4) {
        base = 6.0f;
        unitShift = -7.0f;
      } else if(count == 5) {
        base = 5.0f;
        unitShift = -6.0f;
      } else if(count <= 6) {
        base = 5.0f;
        unitShift = -5.0f;
      } else if(count == 7) {
        base = 3.0f;
        unitShift = -4.0f;
      } else {
        base = 2.0f;
        unitShift = -3.0f;
      }


      return base + index * unitShift;
    }

    public float calculateScale(int index) {
      // Each card deeper in the stack shrinks by 2%, so card 7 is drawn at 0.86.
      return 1.0f - index * 0.02f;
    }

    static class Factory extends ViewModelProvider.NewInstanceFactory {
      int count;
      int maxCount;

      /**
       * Carries the start values into the view model, and is used only when the provider has no
       * existing instance.
       */
      Factory(int count, int maxCount) {
        this.count = count;
        this.maxCount = maxCount; 
      }

      @NonNull
      @Override
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Creates only StackViewModel or a supertype of it; any other class throws.
        if(modelClass.isAssignableFrom(StackViewModel.class)) {
          return (T)new StackViewModel(count, maxCount);
        }

        throw new IllegalArgumentException("bad model class: " + modelClass.getSimpleName());
      }
    }
  }
}
