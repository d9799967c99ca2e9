package se.vellador.pinchos.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A <code>Binding<ProductListAdapter></code> implementation which knows how to
 * inject the members of a {@link ProductListAdapter}, delegating the members of
 * {@link RecyclerView.Adapter RecyclerView.Adapter} to the supertype's binding.
 */
public final class ProductListAdapter$$InjectAdapter
    extends Binding<ProductListAdapter>
{
  private Binding<Bus> bus;
  private Binding<RecyclerView.Adapter> supertype;

  public ProductListAdapter$$InjectAdapter() {
    // No provide key, so this binding only injects members into an already-built
    // ProductListAdapter. It is not a singleton.
    super(null, "members/se.vellador.pinchos.adapter.ProductListAdapter", false, ProductListAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Field
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ProductListAdapter.class, getClass().getClassLoader());
    // Superclass
    supertype = (Binding<RecyclerView.Adapter>)linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$Adapter", ProductListAdapter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect the bindings this binding depends on.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies, so the linker must resolve them before injectMembers
    // runs.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given ProductListAdapter.
   * Other dependencies are injected by the supertype's binding.
   */
  @Override
  public void injectMembers(ProductListAdapter member) {
    // The bus is set first, then the superclass's injectable members are handled by its own
    // binding.
    member.bus = bus.get();
    supertype.injectMembers(member);
  }

}
