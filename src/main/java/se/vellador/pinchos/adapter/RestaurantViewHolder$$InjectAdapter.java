/*
 * Lets the Dagger object graph fill the @Inject fields of RestaurantViewHolder. attach looks up
 * bindings for the Otto Bus and for the members of the RecyclerView.ViewHolder supertype, and
 * getDependencies reports both as member dependencies. injectMembers then copies a Bus into the
 * holder and runs the supertype's member injection. attach must run before injectMembers, since
 * both binding fields start out null.
 */
package se.vellador.pinchos.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injector for the class RestaurantViewHolder.
 */
public final class RestaurantViewHolder$$InjectAdapter extends Binding<RestaurantViewHolder> {
    private Binding<Bus> bus;
    private Binding<RecyclerView.ViewHolder> supertype;


    public RestaurantViewHolder$$InjectAdapter(){
        // No provide key is passed and get is not overridden, so this binding only injects members
        // of a holder that already exists and cannot build one.
        super(null, "members/se.vellador.pinchos.adapter.RestaurantViewHolder", false, RestaurantViewHolder.class);
    }


    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RestaurantViewHolder.class, getClass().getClassLoader());
        supertype = (Binding<RecyclerView.ViewHolder>) linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$ViewHolder", RestaurantViewHolder.class, getClass().getClassLoader(),false, true);
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings,Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(RestaurantViewHolder object){
        object.bus=bus.get();
        supertype.injectMembers(object);
    }

}
