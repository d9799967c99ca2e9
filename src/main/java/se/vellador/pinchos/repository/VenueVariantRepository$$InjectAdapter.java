/*
 * Dagger member-injection binding for VenueVariantRepository. attach resolves the Otto Bus binding
 * through the linker and getDependencies declares it. injectMembers then writes the bound Bus into
 * the repository's bus field, so attach must run first.
 */
package se.vellador.pinchos.repository;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an injectable type.
 */
public final class VenueVariantRepository$$InjectAdapter extends Binding<VenueVariantRepository> {

  private Binding<Bus> bus;

  public VenueVariantRepository$$InjectAdapter() {
    // With a null provide key, this binding only injects members.
    super(null, "members/se.vellador.pinchos.repository.VenueVariantRepository", false, VenueVariantRepository.class);
  }

  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", VenueVariantRepository.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
    injectMembers.add(bus);
  }

  public void injectMembers(VenueVariantRepository object) {
    object.bus = bus.get();
  }
}
