package se.vellador.pinchos.util;

/**
 * Null safe getters for navigating object trees: if some element in the path is null,
 * the result is null instead of a NullPointerException.
 */
public class Get {
    /**
     * Receives a non-null parent when called from a chain. Any NullPointerException it throws
     * becomes a null result.
     */
    public interface Getter<O, T> {
        public T getFrom(O object);
    }

    /**
     * You need to start the chain using Builder.buildUpon(someObject).
     *
     * Then, you can navigate down the tree, using the Builder<T>.get(Getter<T, C> getterToElement) and so on...
     * and finally call Builder<T>.get() to get the value.
     *
     */
    public static abstract class Builder<T> {
        /**
         * The top level object, maybe the start of a chain
         */
        public static <T> Builder<T> buildUpon(T topLevelObject){
            return new Wrapper<>(topLevelObject);
        }

        /**
         * Given a null safe parent, then return the child, or null if the child could not
         * be found
         */
        public abstract <C> Builder<C> get(Getter<T, C> getterToChild);

        /**
         * Get the object that the chain walks upon.
         */
        public abstract T get();


        private static class Wrapper<T> extends Builder<T> {
            T object;

            public Wrapper(T object) {
                this.object = object;
            }

            /**
             * Get the object that the chain walks upon.
             */
            public T get(){
                return object;
            }
            /**
             * Lazy: no getter runs until get() is called, and each get() walks the whole chain
             * again.
             */
            public <C> Builder<C> get(Getter<T, C> getterToChild){
                return new BuilderWrapper<>(this, getterToChild);
            }
        }

        private static class BuilderWrapper<T, O> extends Builder<T> {
            Builder<O> parentBuilder;
            Getter<O, T> getter;

            public BuilderWrapper(Builder<O> parentBuilder, Getter<O, T> getterToChild) {
                this.parentBuilder = parentBuilder;
                this.getter = getterToChild;
            }

            /**
             * Get the object that the chain walks upon.
             */
            public T get(){
                // Any NullPointerException is caught, not only one caused by a null in the path,
                // so one thrown inside a getter also yields null.
                try{
                    O parentObject = this.parentBuilder.get();
                    return getter.getFrom(parentObject);
                } catch (NullPointerException pe){
                    return null;
                }
            }

            public <C> Builder<C> get(Getter<T, C> getterToChild){
                return new BuilderWrapper<C, T>(this, getterToChild);

            }
        }

    }


}
