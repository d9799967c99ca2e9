/*
 * Dagger binding that creates CSISurveyFragment objects and fills their injected bus field. attach
 * looks up two bindings through the Linker: one for Bus and one for the members of the androidx
 * Fragment supertype. getDependencies reports both as members-injection dependencies. get() calls
 * the no-argument constructor and then injectMembers. injectMembers sets bus first and then passes
 * the object to the supertype binding. attach must run before get or injectMembers, because both
 * binding fields stay null until it does.
 */
package se.vellador.pinchos.fragment.csi;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * THIS CLASS IS AUTO-GENERATED. DO NOT MODIFY IT!
 */
public final class CSISurveyFragment$$InjectAdapter extends Binding<CSISurveyFragment> {

  private Binding<Bus> bus;
  private Binding<Fragment> supertype;

  public CSISurveyFragment$$InjectAdapter() {
    // The first key is the provider key and the second is the members-injection key. NOT_SINGLETON
    // means every get() builds a new fragment.
    super("se.vellador.pinchos.fragment.csi.CSISurveyFragment", "members/se.vellador.pinchos.fragment.csi.CSISurveyFragment", NOT_SINGLETON, CSISurveyFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CSISurveyFragment.class, getClass().getClassLoader());
    supertype = (Binding<Fragment>) linker.requestBinding("members/androidx.fragment.app.Fragment", CSISurveyFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CSISurveyFragment get() {
    CSISurveyFragment result = new CSISurveyFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CSISurveyFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
