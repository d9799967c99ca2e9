package se.vellador.pinchos.presenter;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of members and their dependencies that do not have an
 * {@code @Inject} annotation on their constructor.
 */
public final class MainActivityPresenter$$InjectAdapter extends Binding<MainActivityPresenter> {

  private Binding<Bus> bus;
  private Binding<Presenter> supertype;

  public MainActivityPresenter$$InjectAdapter() {
    // Members-only binding with no provide key, so the graph never constructs this presenter; it
    // only fills the fields of an existing instance.
    super(null, "members/se.vellador.pinchos.presenter.MainActivityPresenter", false, MainActivityPresenter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", MainActivityPresenter.class, getClass().getClassLoader());
    // The superclass binding is requested so Presenter's own injected members get filled as well.
    // The extra flags let that binding resolve even without injected fields.
    supertype = (Binding<Presenter>)linker.requestBinding("members/se.vellador.pinchos.presenter.Presenter", MainActivityPresenter.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally gather all dependencies of the given {@code Binding}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Inject the dependencies of the given {@code injectMembers}.
   * <p/>
   * This can be used to inject the members of a framework-instantiated type,
   * such as an Android activity, that cannot be supplied via constructor
   * injection.
   * <p/>
   * This feature is limited to members of the following types:
   * <ul>
   * <li>fields annotated with {@code @Inject}
   * <li>methods annotated with {@code @Inject}
   * </ul>
   */
  @Override
  public void injectMembers(MainActivityPresenter object) {
    object.bus = bus.get();
    // Own field first, then the superclass members.
    supertype.injectMembers(object);
  }

}
