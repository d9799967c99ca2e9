/*
 * Lazily creates one shared StateMachine on the first getStateMachine call and returns that
 * instance afterwards.
 */
package se.rensavia.silentorder.app.platform.lib;

import se.rensavia.silentorder.app.platform.lib.model.StateMachine;

public class Platform {

	private static StateMachine stateMachine = null;

	public static StateMachine getStateMachine() {

		if (stateMachine == null) {
			stateMachine = new StateMachine();
		}
		return stateMachine;
	}
}
