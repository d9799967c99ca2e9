/*
 * Wires Dagger member injection into AbstractSurveyPageFragment. attach resolves the Bus binding
 * and the Fragment supertype's members binding through the Linker, getDependencies reports both,
 * and injectMembers sets bus and then delegates to the supertype binding. The bindings are null
 * until attach has run, so attach must come first.
 */
package se.vellador.pinchos.fragment.csi;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * injectable Class Adapter.
 * */
public final class AbstractSurveyPageFragment$$InjectAdapter extends Binding<AbstractSurveyPageFragment> {

  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public AbstractSurveyPageFragment$$InjectAdapter() {
    // A null provide key makes this a members-only binding, and false marks it as not singleton.
    super(null, "members/se.vellador.pinchos.fragment.csi.AbstractSurveyPageFragment",
        false, AbstractSurveyPageFragment.class
    );
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractSurveyPageFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", AbstractSurveyPageFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractSurveyPageFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
