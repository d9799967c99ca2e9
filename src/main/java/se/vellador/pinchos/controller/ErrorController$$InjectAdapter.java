/*
 * Dagger binding for ErrorController. attach asks the linker for the Bus binding, getDependencies
 * reports that binding as a members-injection dependency, and get builds an instance and sets its
 * bus field. attach must run before get or injectMembers, because bus stays null until then.
 */
package se.vellador.pinchos.controller;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ErrorController$$InjectAdapter extends Binding<ErrorController> {
	private Binding<Bus> bus;

	public ErrorController$$InjectAdapter() {
		super("se.vellador.pinchos.controller.ErrorController", "members/se.vellador.pinchos.controller.ErrorController", false, ErrorController.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ErrorController.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	    injectMembersBindings.add(bus);
	}

	@Override
	public ErrorController get() {
		ErrorController result = new ErrorController();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ErrorController o) {
	    o.bus = bus.get();
	}



}
