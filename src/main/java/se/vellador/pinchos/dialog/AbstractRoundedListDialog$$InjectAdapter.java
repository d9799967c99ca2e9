package se.vellador.pinchos.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation for
 * {@link se.vellador.pinchos.dialog.AbstractRoundedListDialog}.
 */
public final class AbstractRoundedListDialog$$InjectAdapter
	extends Binding<AbstractRoundedListDialog> {
	private Binding<Bus> bus;
	private Binding<BottomSheetDialog> supertype;

	/**
	 * Creates a new binding to a {@link se.vellador.pinchos.dialog.AbstractRoundedListDialog}
	 * instance.
	 */
	public AbstractRoundedListDialog$$InjectAdapter() {
		// The provide key is null: the class is abstract, so this binding can only inject members
		// of an existing instance and has no get().
		super(
				null,
				"members/se.vellador.pinchos.dialog.AbstractRoundedListDialog",
				false,
				se.vellador.pinchos.dialog.AbstractRoundedListDialog.class);
	}

	/**
	 * Links to the dependent {@link com.squareup.otto.Bus} implementation.
	 *
	 * @param linker is the entity used to create bindings into the global database.
	 */
	@Override
	public void attach(Linker linker) {
		bus = (Binding<Bus>)linker.requestBinding(
				"com.squareup.otto.Bus",
				se.vellador.pinchos.dialog.AbstractRoundedListDialog.class,
				getClass().getClassLoader());
		// BottomSheetDialog's members are requested as a members-only key, so any @Inject fields
		// it declares are filled after bus.
		supertype = (Binding<BottomSheetDialog>)linker.requestBinding(
				"members/com.google.android.material.bottomsheet.BottomSheetDialog",
				se.vellador.pinchos.dialog.AbstractRoundedListDialog.class,
				getClass().getClassLoader(),
				false,
				true);
	}

	/**
	 * Adds the dependencies to the context.
	 *
	 * @param getBindings is the current dependencies.
	 * @param injectMembersBindings are the dependencies to be injected.
	 */
	@Override
	public void getDependencies(
			Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// Only members-injection dependencies are listed, because nothing is constructed through
		// this binding.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects any member fields annotated with @Inject.
	 *
	 * @param object the instance to manipulate.
	 */
	@Override
	public void injectMembers(AbstractRoundedListDialog object) {
		// The subclass field is set before the superclass members are injected.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
