/*
 * Lets Dagger fill the bus field of a RatingCategoryView. attach looks up the Bus binding by its
 * key, and getDependencies reports it so the linker can resolve it. injectMembers then writes
 * bus.get() into the view.
 */
package se.vellador.pinchos.view;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RatingCategoryView$$InjectAdapter extends Binding<RatingCategoryView> {
  private Binding<Bus> bus;

  public RatingCategoryView$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.view.RatingCategoryView", false, RatingCategoryView.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RatingCategoryView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(RatingCategoryView object) {
    // attach must have run first, because the bus binding stays null until then.
    object.bus = bus.get();
  }

}
