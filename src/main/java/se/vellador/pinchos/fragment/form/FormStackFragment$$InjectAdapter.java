/*
 * Dagger binding that builds and injects FormStackFragment. attach links a binding for the Otto
 * Bus and a members binding for the Fragment supertype, and getDependencies reports both as
 * member-injection dependencies. get creates an instance and injects it, and injectMembers sets
 * the bus field before delegating to the supertype binding.
 */
package se.vellador.pinchos.fragment.form;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/** Injector for FormStackFragment. */
public final class FormStackFragment$$InjectAdapter extends Binding<FormStackFragment> {
  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public FormStackFragment$$InjectAdapter() {
    // Registers the binding under FormStackFragment's provide key and its members key.
    super("se.vellador.pinchos.fragment.form.FormStackFragment", "members/se.vellador.pinchos.fragment.form.FormStackFragment", false, FormStackFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", FormStackFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", FormStackFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FormStackFragment get() {
    FormStackFragment result = new FormStackFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FormStackFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
