/*
 * Dagger binding that sets the Bus field of an EditorialWebViewClient. attach looks up the Bus
 * binding, getDependencies reports it for linking, and injectMembers copies the current instance
 * into the field. No superclass binding is requested, so only this one field is filled.
 */
package se.vellador.pinchos.fragment.web;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a method, field or parameter injection.
 */
public final class EditorialWebViewClient$$InjectAdapter extends Binding<EditorialWebViewClient> {
  private Binding<Bus> bus;

  public EditorialWebViewClient$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.fragment.web.EditorialWebViewClient", false, EditorialWebViewClient.class);
  }

  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", EditorialWebViewClient.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override public void injectMembers(EditorialWebViewClient object) {
    object.bus = bus.get();
  }
}
