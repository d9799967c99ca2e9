/*
 * Web view fragment that shows a quiz. newInstance stores the URL and the title in the arguments
 * under "url" and "title". The constructor injects the Bus. In place of the default back
 * behaviour, a back press posts a navigation event that pops back to the menu and venue tags.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.fragment.web.WebViewFragment;

public class QuizFragment extends WebViewFragment {
  @Inject
  Bus bus;

  public static QuizFragment newInstance(final String url, final String title) {
    final QuizFragment fragment = new QuizFragment();
    final Bundle args = new Bundle();
    args.putString("url", url);
    args.putString("title", title);
    fragment.setArguments(args);
    return fragment;
  }

  public QuizFragment() {
    // Injecting in the constructor sets bus before onCreate registers the back callback that uses
    // it.
    ObjectGraphHelper.inject(this);
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The callback is tied to this fragment's lifecycle, so it only intercepts back while the
    // fragment is started. Creating it enabled makes it override the default back handling.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        bus.post(NavigationEvent.popTo(MainActivity.MENU_TAG, MainActivity.VENUE_TAG));
      }
    });
  }

}
