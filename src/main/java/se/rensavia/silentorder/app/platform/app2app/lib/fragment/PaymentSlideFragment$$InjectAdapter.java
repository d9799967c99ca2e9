/*
 * Dagger binding that fills PaymentSlideFragment's injected fields. attach asks the Linker for
 * four bindings: Bus, AppStorage, the int[] named progressColors, and the member binding of
 * androidx Fragment. getDependencies reports all four as member-injection dependencies.
 * injectMembers copies the three values into the fragment and then lets the supertype binding
 * inject Fragment's own members. attach must run before injectMembers, because the binding fields
 * are null until then.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

/**
 * A binding representing a type and its dependencies.
 */
public final class PaymentSlideFragment$$InjectAdapter extends Binding<PaymentSlideFragment>
    {
      private Binding<Bus> bus;
      private Binding<AppStorage> appStorage;
      private Binding<int[]> progressColors;
      private Binding<Fragment> supertype;

      public PaymentSlideFragment$$InjectAdapter()
      {
        // The null provide key means this binding only injects members of an existing instance and
        // provides none. false marks it as not a singleton.
        super(null, "members/se.rensavia.silentorder.app.platform.app2app.lib.fragment.PaymentSlideFragment",
        	false, PaymentSlideFragment.class);
      }
      
      
      @SuppressWarnings("unchecked")
	  @Override
      public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PaymentSlideFragment.class,
        	getClass().getClassLoader());
        appStorage = (Binding<AppStorage>) linker
            .requestBinding(
            	"se.rensavia.silentorder.app.platform.common.lib.model.AppStorage",
            	PaymentSlideFragment.class,
            	getClass().getClassLoader());
        // The key has to match the @Named("progressColors") qualifier on the field exactly, or the
        // Linker looks up a different binding.
        progressColors = (Binding<int[]>)
          linker.requestBinding("@javax.inject.Named(value=progressColors)/int[]", PaymentSlideFragment.class,
              getClass().getClassLoader());
        // Unlike the three field lookups, this request passes two extra boolean flags.
        supertype = (Binding<Fragment>) linker.requestBinding(
            "members/androidx.fragment.app.Fragment", PaymentSlideFragment.class,
            getClass().getClassLoader(), false, true);
      }
      
      
      @Override
      public void getDependencies(
          Set<Binding<?>> getBindings,
          Set<Binding<?>> injectMembersBindings) {
        // All four go into injectMembersBindings and none into getBindings, since no constructor
        // injection takes place.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(appStorage);
        injectMembersBindings.add(progressColors);
        injectMembersBindings.add(supertype);
      }
      
      
      @Override
      public void injectMembers(PaymentSlideFragment object) {
        // Direct assignment works because the fields are protected and this class is in the same
        // package.
        object.bus = bus.get();
        object.appStorage = appStorage.get();
        object.progressColors = progressColors.get();
        supertype.injectMembers(object);
      }
      
    }
