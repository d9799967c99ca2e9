package se.vellador.pinchos.repository;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of members and their dependencies that do not have an
 * {@code @Inject} annotation on their constructor.
 */
public final class ChatMessageRepositoryImpl$$InjectAdapter extends Binding<ChatMessageRepositoryImpl> {

  private Binding<Bus> bus;

  public ChatMessageRepositoryImpl$$InjectAdapter() {
    // Members-only binding: the graph fills bus on an instance built elsewhere but never
    // constructs one.
    super(null, "members/se.vellador.pinchos.repository.ChatMessageRepositoryImpl", false, ChatMessageRepositoryImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolved by the Bus type key, so linking fails unless some module provides a Bus.
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", ChatMessageRepositoryImpl.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather all dependencies of the given {@code Binding}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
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
  public void injectMembers(ChatMessageRepositoryImpl object) {
    // Only bus is set; no superclass binding is involved here.
    object.bus = bus.get();
  }

}
