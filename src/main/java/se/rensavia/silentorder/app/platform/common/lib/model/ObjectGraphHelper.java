/*
 * Holds one process-wide Dagger object graph in a static field so that instances can be injected
 * from anywhere.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

import dagger.ObjectGraph;

public class ObjectGraphHelper {

    private static ObjectGraph objectGraph;

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static void setObjectGraph(ObjectGraph objectGraph) {
        ObjectGraphHelper.objectGraph = objectGraph;
    }

    /**
     * setObjectGraph must be called first; Dagger fills the instance's fields and returns that
     * same instance.
     */
    public static <T> T inject(T instance){
        return objectGraph.inject(instance);
    }


}
