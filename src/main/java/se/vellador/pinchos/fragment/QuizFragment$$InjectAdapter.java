/*
 * Dagger binding that supplies QuizFragment instances. attach resolves the Bus binding and the
 * members binding of WebViewFragment, and it has to run before injectMembers because both fields
 * are null until then. getDependencies reports both bindings as member-injection dependencies. get
 * creates a new fragment and injects it: the bus field is set first, then the fields declared in
 * WebViewFragment.
 */
package se.vellador.pinchos.fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.vellador.pinchos.fragment.web.WebViewFragment;

public final class QuizFragment$$InjectAdapter extends Binding<QuizFragment> {
  private Binding<Bus> bus;
  private Binding<WebViewFragment> supertype;

  public QuizFragment$$InjectAdapter() {
    // The first key is the class name used for provision and the second, prefixed with "members/",
    // is used for member injection. false marks the binding as not a singleton.
    super("se.vellador.pinchos.fragment.QuizFragment",
        "members/se.vellador.pinchos.fragment.QuizFragment", false, QuizFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(final Linker l) {
    this.bus = (Binding<Bus>) l
        .requestBinding("com.squareup.otto.Bus", QuizFragment.class, getClass().getClassLoader());
    this.supertype = (Binding<WebViewFragment>) l
        .requestBinding("members/se.vellador.pinchos.fragment.web.WebViewFragment",
            QuizFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings,
      final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(this.bus);
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public QuizFragment get() {
    final QuizFragment result = new QuizFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(final QuizFragment t) {
    t.bus = this.bus.get();
    // Delegating to the supertype binding fills the injectable fields that WebViewFragment
    // declares.
    this.supertype.injectMembers(t);
  }
}
