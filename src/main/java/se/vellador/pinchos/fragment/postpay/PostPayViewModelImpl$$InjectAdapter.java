/*
 * Dagger member-injection binding for PostPayViewModelImpl. attach asks the linker for a Bus
 * binding and for the members binding of AndroidViewModel. getDependencies reports both, and
 * injectMembers fills the bus field and then runs the superclass member injection. attach must run
 * before injectMembers, because both binding fields stay null until then.
 */
package se.vellador.pinchos.fragment.postpay;

import androidx.lifecycle.AndroidViewModel;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PostPayViewModelImpl$$InjectAdapter extends Binding<PostPayViewModelImpl> {
    private Binding<Bus> bus;
    private Binding<AndroidViewModel> supertype;

    public PostPayViewModelImpl$$InjectAdapter() {
        // A null provide key with a members key makes this binding fill fields of an existing
        // instance rather than construct one.
        super(null, "members/se.vellador.pinchos.fragment.postpay.PostPayViewModelImpl", false, PostPayViewModelImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PostPayViewModelImpl.class, getClass().getClassLoader());
        supertype = (Binding<AndroidViewModel>) linker.requestBinding("members/androidx.lifecycle.AndroidViewModel", PostPayViewModelImpl.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(PostPayViewModelImpl object) {
        object.bus = bus.get();
        supertype.injectMembers(object);
    }
}
