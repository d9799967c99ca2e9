/*
 * Dagger binding that fills the Bus field of an AbstractWebViewFragment. attach looks up the Bus
 * binding and the DialogFragment members binding through the linker, and getDependencies reports
 * both so the graph links them before use. injectMembers sets the field first and then hands the
 * object to the superclass binding.
 */
package se.vellador.pinchos.fragment.web;

import androidx.fragment.app.DialogFragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a method, field or parameter injection.
 */
public final class AbstractWebViewFragment$$InjectAdapter extends Binding<AbstractWebViewFragment> {
  private Binding<Bus> bus;
  private Binding<DialogFragment> supertype;

  public AbstractWebViewFragment$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.fragment.web.AbstractWebViewFragment", false, AbstractWebViewFragment.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractWebViewFragment.class, getClass().getClassLoader());
    // The "members/" key asks for field injection into the DialogFragment part of the object, not
    // for a provided DialogFragment instance.
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/androidx.fragment.app.DialogFragment", AbstractWebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(AbstractWebViewFragment object) {
    object.bus = bus.get();
    // Runs after this class's own field is set, so both levels of the hierarchy are injected in
    // one call.
    supertype.injectMembers(object);
  }
}
