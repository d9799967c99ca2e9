/*
 * Member-less injection qualifier kept at runtime so injectors can match it by reflection.
 */
package se.rensavia.silentorder.app.platform.common.lib.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface ForApplication {
}
