/*
 * Lets the Dagger object graph create and inject UnpaidOrderAdapter. attach resolves bindings for
 * the Otto Bus and for the members of RecyclerView.Adapter, and getDependencies reports both as
 * member dependencies. get builds an adapter with the no-argument constructor and then injects it;
 * injectMembers sets bus before handing the object to the supertype binding. attach must run
 * before get or injectMembers.
 */
package se.vellador.pinchos.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injector for the class {@link UnpaidOrderAdapter}.
 */
public final class UnpaidOrderAdapter$$InjectAdapter extends Binding<UnpaidOrderAdapter> {
    private Binding<Bus> bus;
    private Binding<RecyclerView.Adapter> supertype;

    public UnpaidOrderAdapter$$InjectAdapter(){
        // A provide key is passed as well as the members key, so the adapter can be requested as a
        // dependency itself and built by get.
        super("se.vellador.pinchos.adapter.UnpaidOrderAdapter", "members/se.vellador.pinchos.adapter.UnpaidOrderAdapter", false, UnpaidOrderAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", UnpaidOrderAdapter.class, getClass().getClassLoader());
        supertype = (Binding<RecyclerView.Adapter>) linker.requestBinding("members/androidx.recyclerview.widget.RecyclerView$Adapter", UnpaidOrderAdapter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public UnpaidOrderAdapter get(){
        // The no-argument constructor also calls ObjectGraphHelper.inject before injectMembers
        // runs here.
        UnpaidOrderAdapter result=new UnpaidOrderAdapter();
        injectMembers(result);
        return result;
    }


    @Override
    public void injectMembers(UnpaidOrderAdapter object){
        object.bus=bus.get();
        supertype.injectMembers(object);
    }

}
