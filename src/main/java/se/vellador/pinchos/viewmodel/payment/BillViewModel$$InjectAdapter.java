/*
 * Injects the Otto Bus into the bus field of a BillViewModel that already exists. It then passes
 * the same instance to the AndroidViewModel binding so inherited members get injected too. attach
 * has to run first, so both bindings exist before getDependencies or injectMembers use them.
 */
package se.vellador.pinchos.viewmodel.payment;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BillViewModel$$InjectAdapter extends Binding<BillViewModel> {
    private Binding<Bus> bus;
    private Binding<AndroidViewModel> supertype;

    public BillViewModel$$InjectAdapter() {
        // Passes a null provide key and only a members key, so the graph uses this binding to fill
        // fields of an instance built elsewhere.
        super((String) null, "members/se.vellador.pinchos.viewmodel.payment.BillViewModel", false, BillViewModel.class);
    }

    @Override
    public void attach(Linker linker) {
        this.bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BillViewModel.class, getClass().getClassLoader());
        this.supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", BillViewModel.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.bus);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public void injectMembers(BillViewModel billViewModel) {
        billViewModel.bus = this.bus.get();
        this.supertype.injectMembers(billViewModel);
    }
}
