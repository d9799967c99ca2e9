package se.vellador.pinchos.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation for
 * {@link se.vellador.pinchos.dialog.ProductDialog}.
 */
public final class ProductDialog$$InjectAdapter
	extends Binding<ProductDialog> {
	private Binding<Bus> bus;
	private Binding<BottomSheetDialog> supertype;

	/**
	 * Creates a new binding to a {@link se.vellador.pinchos.dialog.ProductDialog} instance.
	 */
	public ProductDialog$$InjectAdapter() {
		// The provide key is null: the constructor needs runtime arguments, so this binding only
		// injects members and has no get().
		super(
				null,
				"members/se.vellador.pinchos.dialog.ProductDialog",
				false,
				se.vellador.pinchos.dialog.ProductDialog.class);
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
				se.vellador.pinchos.dialog.ProductDialog.class,
				getClass().getClassLoader());
		// Requested as a members-only key, so BottomSheetDialog's own @Inject fields are filled
		// through this binding too.
		supertype = (Binding<BottomSheetDialog>)linker.requestBinding(
				"members/com.google.android.material.bottomsheet.BottomSheetDialog",
				se.vellador.pinchos.dialog.ProductDialog.class,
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
		// Only members-injection dependencies are listed, because the dialog is never constructed
		// through this binding.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(supertype);
	}

	/**
	 * Injects any member fields annotated with @Inject.
	 *
	 * @param object the instance to manipulate.
	 */
	@Override
	public void injectMembers(ProductDialog object) {
		// bus has to be non-null once injection returns, because the constructor registers on it
		// right away.
		object.bus = bus.get();
		supertype.injectMembers(object);
	}
}
