/*
 * Dagger binding that builds ShowProductDialogFragment instances and fills their injected members.
 * attach resolves the Bus binding and the superclass members binding through the Linker, and
 * getDependencies reports both for graph validation. attach must run before get or injectMembers,
 * because both read the two Binding fields it sets.
 */
package se.vellador.pinchos.fragment.menu;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShowProductDialogFragment$$InjectAdapter extends Binding<ShowProductDialogFragment> {
  private Binding<Bus> bus;
  private Binding<BottomSheetDialogFragment> supertype;

  public ShowProductDialogFragment$$InjectAdapter() {
    super("se.vellador.pinchos.fragment.menu.ShowProductDialogFragment", "members/se.vellador.pinchos.fragment.menu.ShowProductDialogFragment", false, ShowProductDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShowProductDialogFragment.class, getClass().getClassLoader());
    // The members/ key asks for injection of the superclass's own fields, so injectMembers can
    // chain to it after setting bus.
    supertype = (Binding<BottomSheetDialogFragment>) linker.requestBinding("members/com.google.android.material.bottomsheet.BottomSheetDialogFragment", ShowProductDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(bus);
    dependencies.add(supertype);
  }

  @Override
  public ShowProductDialogFragment get() {
    // The no-argument constructor runs first, and the fields are then injected into the finished
    // object.
    ShowProductDialogFragment result = new ShowProductDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ShowProductDialogFragment object) {
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
