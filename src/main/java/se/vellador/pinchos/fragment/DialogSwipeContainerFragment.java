package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import se.vellador.pinchos.R;
import se.vellador.pinchos.util.SwipableRelativeLayout;
import se.vellador.pinchos.util.SwipeGestureListener;

/**
 * Shows another fragment inside a dialog frame that is closed by swiping down on it.
 */
public class DialogSwipeContainerFragment extends DialogFragment {

    /**
     * The contained fragment. After recreation it is the restored child.
     */
    public Fragment fragment;

    public static DialogSwipeContainerFragment newInstance(Fragment fragment) {
        DialogSwipeContainerFragment dialogSwipeContainerFragment = new DialogSwipeContainerFragment();
        dialogSwipeContainerFragment.fragment = fragment;
        return dialogSwipeContainerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        if (fragment == null) {
            fragment = getChildFragmentManager().findFragmentById(R.id.dialog_swipe_fragment_container);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swipe_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwipableRelativeLayout swipeLayout = view.findViewById(R.id.swipe_layout);
        // Only touches the contained fragment leaves unhandled reach the frame.
        swipeLayout.setGestureDetector(new GestureDetector(getContext(), new SwipeGestureListener(swipeLayout) {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the gesture so the fling that follows is seen.
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                return false;
            }

            @Override
            public boolean onSwipeRight() {
                return false;
            }

            @Override
            public boolean onSwipeUp() {
                return false;
            }

            @Override
            public boolean onSwipeDown() {
                // Added to a container with a back stack entry instead of shown as a dialog, it is
                // popped.
                if (getShowsDialog()) {
                    dismiss();
                } else {
                    getParentFragmentManager().popBackStack();
                }
                return true;
            }

            @Override
            public boolean onTouch() {
                return false;
            }
        }));

        if (getChildFragmentManager().findFragmentById(R.id.dialog_swipe_fragment_container) == null && fragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_swipe_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown as a dialog, the frame fills the screen.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
