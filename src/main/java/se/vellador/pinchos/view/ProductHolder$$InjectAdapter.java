package se.vellador.pinchos.view;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger Type Adapter for {@link ProductHolder}.
 * Auto generated class, DO NOT EDIT!
 */
public final class ProductHolder$$InjectAdapter extends Binding<ProductHolder> {

    private Binding<Bus> bus;
    private Binding<RecyclerView.ViewHolder> supertype;

/**
  * Creates a {@link Binding} with empty key and target, used only internally.
  */
  
    public ProductHolder$$InjectAdapter() {
        super(null, "members/se.vellador.pinchos.view.ProductHolder", false, ProductHolder.class);
    }

/**
  * Links injected types to {@link Binding}
  */
  
    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductHolder.class, getClass().getClassLoader());
        supertype = (Binding<RecyclerView.ViewHolder>) linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$ViewHolder", ProductHolder.class, getClass().getClassLoader(), false, true);
    }

/**
  * Adds the bindings of the injected types to the given {@link Set}.
  * This method shouldn't be called before {@link #attach(Linker)}.
  */
  
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

/**
  * Injects members in the provided instance.
  * This method shouldn't be called before {@link #attach(Linker)}.
  */
  
    @Override
    public void injectMembers(ProductHolder object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
