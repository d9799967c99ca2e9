/*
 * Lets Dagger inject a TableCodeView. attach finds the Bus binding, getDependencies reports it,
 * and injectMembers sets the view's bus field from it.
 */
package se.vellador.pinchos.view;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TableCodeView$$InjectAdapter extends Binding<TableCodeView> {
  private Binding<Bus> bus;

  public TableCodeView$$InjectAdapter() {
    super(null, "members/se.vellador.pinchos.view.TableCodeView", false, TableCodeView.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", TableCodeView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public void injectMembers(TableCodeView object) {
    // This needs attach to have run, since the bus binding is null before then.
    object.bus = bus.get();
  }

}
