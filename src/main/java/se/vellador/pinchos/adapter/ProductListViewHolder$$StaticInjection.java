/*
 * Dagger static injection for ProductListViewHolder: attach asks the linker for the ClientConfig
 * binding, and inject later writes its instance into the holder's static clientConfig field, so
 * attach must run first.
 */
package se.vellador.pinchos.adapter;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import se.rensavia.silentorder.clientcommon.ClientConfig;

public final class ProductListViewHolder$$StaticInjection extends StaticInjection {
  private Binding<ClientConfig> clientConfig;

  @Override public void attach(Linker linker) {
    clientConfig = (Binding<ClientConfig>) linker.requestBinding("se.rensavia.silentorder.clientcommon.ClientConfig", ProductListViewHolder.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    ProductListViewHolder.clientConfig = clientConfig.get();
  }
}
