/*
 * Fills the Bus field of GiftCardFooterFragment.ViewModel from the Dagger object graph, then
 * applies the AndroidViewModel members binding to the same instance. Passing null as the provide
 * key means this binding only injects members into an instance that already exists and cannot
 * create one.
 */
package se.vellador.pinchos.fragment;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the members of {@link GiftCardFooterFragment.ViewModel}.
 */
public final class GiftCardFooterFragment$ViewModel$$InjectAdapter extends Binding<GiftCardFooterFragment.ViewModel> {
  private Binding<Bus> bus;
  private Binding<AndroidViewModel> supertype;

  public GiftCardFooterFragment$ViewModel$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.fragment.GiftCardFooterFragment$ViewModel", false, GiftCardFooterFragment.ViewModel.class);
  }

  @Override
  public void attach(Linker linker) {
    // attach must run before injectMembers, because both bindings stay null until the linker
    // resolves them here.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GiftCardFooterFragment.ViewModel.class, getClass().getClassLoader());
    supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", GiftCardFooterFragment.ViewModel.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reporting both bindings here lets the linker see the full set of bindings this one relies
    // on.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(GiftCardFooterFragment.ViewModel object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
