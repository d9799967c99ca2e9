/*
 * Dagger members-injection binding for QuizTableCodeFragment.ViewModel. attach resolves the Bus
 * binding and the AndroidViewModel members binding. injectMembers sets bus and then delegates to
 * the supertype binding. It does not override get, so it only injects instances that were already
 * built, such as the ViewModel that the factory constructs with its URL argument.
 */
package se.vellador.pinchos.fragment;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QuizTableCodeFragment$ViewModel$$InjectAdapter extends Binding<QuizTableCodeFragment.ViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public QuizTableCodeFragment$ViewModel$$InjectAdapter() {
    // The provide key is null, so this binding offers member injection only and never constructs
    // the ViewModel itself.
    super(null, "members/se.vellador.pinchos.fragment.QuizTableCodeFragment$ViewModel", false, QuizTableCodeFragment.ViewModel.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(final Linker l) {
    this.bus = (Binding<Bus>) l.requestBinding("com.squareup.otto.Bus", QuizTableCodeFragment.ViewModel.class, getClass().getClassLoader());
    this.supertype = (Binding<AndroidViewModel>) l.requestBinding("members/androidx.lifecycle.AndroidViewModel", QuizTableCodeFragment.ViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(this.bus);
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public void injectMembers(final QuizTableCodeFragment.ViewModel t) {
    t.bus = this.bus.get();
    // The cast matches the type of the supertype binding so that the AndroidViewModel part of the
    // object is injected.
    this.supertype.injectMembers((AndroidViewModel)t);
  }
}
