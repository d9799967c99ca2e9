/*
 * A Dagger binding for PostPayStartFragment. attach asks the linker for the Bus binding and for
 * the Fragment members binding, and getDependencies reports both as member-injection dependencies.
 * injectMembers sets the bus field and then hands the object to the supertype binding. get builds
 * a new fragment on every call and injects it.
 */
package se.vellador.pinchos.fragment.postpay;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for PostPayStartFragments members with @Inject
 */
public final class PostPayStartFragment$$InjectAdapter extends Binding<PostPayStartFragment> {
	private Binding<com.squareup.otto.Bus> bus;

	private Binding<androidx.fragment.app.Fragment> supertype;

	/**
	 * Creates a binding for PostPayStartFragment members with @Inject annotations
	 */
	public PostPayStartFragment$$InjectAdapter() {
		// The first key is the provide key and the second, prefixed "members/", is the
		// members-injection key; NOT_SINGLETON means no instance is cached.
		super("se.vellador.pinchos.fragment.postpay.PostPayStartFragment", "members/se.vellador.pinchos.fragment.postpay.PostPayStartFragment", NOT_SINGLETON, PostPayStartFragment.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attach(Linker linker) {
		this.bus = (Binding<com.squareup.otto.Bus>)linker.requestBinding("com.squareup.otto.Bus", PostPayStartFragment.class, getClass().getClassLoader());
		this.supertype = (Binding<androidx.fragment.app.Fragment>)linker.requestBinding("members/androidx.fragment.app.Fragment", PostPayStartFragment.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(this.bus);
		injectMembersBindings.add(this.supertype);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PostPayStartFragment get() {
		PostPayStartFragment result = new PostPayStartFragment();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void injectMembers(PostPayStartFragment object) {
		// attach must have run first, or both binding fields are still null here.
		object.bus = this.bus.get();
		this.supertype.injectMembers(object);
	}

}
