package se.vellador.pinchos.pinchogram.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Simple recycler view adapter that displays a subclass of base view and notifies when an element is picked.
 * Holds a list of models and overrides {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} to call
 * {@link ElementViewHolder#bindModel(Object, int, int, android.view.View.OnClickListener)} where passed in
 * {@link ElementSizeDelegate} is used for examining model size and setting width and height params correctly.
 *
 * @param <M> the model type being displayed.
 */

public abstract class ElementAdapter<M> extends RecyclerView.Adapter<ElementAdapter.ElementViewHolder> {
    /**
     * Invoked with the bound model when an item view is clicked. The click lambda is rebuilt on
     * every bind, so a recycled holder always reports the model it currently shows.
     */
    ElementPickerListener<M> elementPickerListener;

    /**
     * Supplies the pixel width and height that each holder applies on bind.
     */
    ElementSizeDelegate<M> elementSizeDelegate;

    /**
     * Read directly by position. Changes to this list are only shown after a matching notify call
     * on the adapter.
     */
    List<M> models;

    public ElementAdapter(List<M> models, ElementSizeDelegate<M> elementSizeDelegate, ElementPickerListener<M> elementPickerListener) {
        this.models = models;
        this.elementPickerListener = elementPickerListener;
        this.elementSizeDelegate = elementSizeDelegate;
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, int position) {
        //noinspection unchecked
        M model = models.get(position);
        //noinspection unchecked
        holder.bindModel(model,
                elementSizeDelegate.getWidth(model),
                elementSizeDelegate.getHeight(model),
                view -> elementPickerListener.elementPicked(model));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public interface ElementPickerListener<M> {
        void elementPicked(M pinchogramModel);
    }

    public interface ElementSizeDelegate<M> {

        /**
         * Returns display width in pixels for passed in model.
         *
         * @param model
         * @return width in pixels.
         */
        int getWidth(M model);

        /**
         * Returns display height in pixels for passed in model.
         *
         * @param model
         * @return height in pixels.
         */
        int getHeight(M model);
    }

    public abstract static class ElementViewHolder<M, V extends View> extends RecyclerView.ViewHolder {

        public ElementViewHolder(V view) {
            super(view);
        }

        /**
         * Subclasses call this first so the item view's click listener is tied to the model being
         * bound.
         */
        public void bindModel(M model, int width, int height, View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
        }
    }


}
