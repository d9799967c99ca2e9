/*
 * Shows one category of the product assortment as a RecyclerView list, with a sticky header,
 * pull-to-refresh and an egg-hunt overlay drawn on top. onCreateView reads the category index from
 * the arguments and wires up the adapter, the decorations and the layout manager, plus a scroll
 * listener that moves every egg with the scrolled content. Between onResume and onPause the
 * fragment and its adapter are registered on the Otto bus, and handlers that target one list
 * compare the event's category with categoryIndex. Eggs are ImageViews added to the root layout
 * and tracked in eggs. onPause removes them and keeps only their count, and onResume recreates
 * that many at new random positions.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.view.PreCachingLayoutManager;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.adapter.ProductListAdapter;
import se.vellador.pinchos.adapter.StickyDecoration;
import se.vellador.pinchos.com.RefreshTask;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.event.EasterEggClickedEvent;
import se.vellador.pinchos.event.EggTimerAlarmEvent;
import se.vellador.pinchos.event.ScrollToPositionWithOffsetEvent;
import se.vellador.pinchos.event.ScrollToProductEvent;
import se.vellador.pinchos.event.SetEggTimerEvent;
import se.vellador.pinchos.event.StickyHeaderTouchedEvent;
import se.vellador.pinchos.model.Egg;
import se.vellador.pinchos.util.EggGame;
import se.vellador.pinchos.util.EggGenerator;
import se.vellador.pinchos.util.EggsplosionTakeTwo;
import se.vellador.pinchos.view.DividerItemDecoration;

public class ProductListFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores how many eggs were on screen.
     */
    public static final String NUMBER_OF_EGGS = "numberOfEggs";
    private RecyclerView listView;
    @Inject protected AppStorage appStorage;
    private ProductListAdapter adapter;
    private RecyclerView.AdapterDataObserver dataObserver;
    @Inject protected Bus bus;
    private PreCachingLayoutManager layoutManager;
    /**
     * Which child assortment this list shows. It also serves as the list's view id and is used to
     * match scroll events and eggs to this list.
     */
    private int categoryIndex;
    private RefreshListener refreshListener;
    private ViewGroup root;
    private boolean easterEggsCreated = false;
    /**
     * Eggs currently shown by this list. Each egg's view is a child of root, and its translationY
     * is kept in step with scrolling.
     */
    private List<Egg> eggs = new ArrayList<>();
    /**
     * Intrinsic width of the egg1 drawable in pixels, used for every egg when bounding the random
     * x position and centring the click animation.
     */
    private int eggWidth;
    /**
     * Full vertical scroll range of the list, which is the height over which eggs are scattered.
     */
    private int listHeight;
    /**
     * Set when eggs are asked for (game start or egg timer) and cleared once showEggsIfReadyForIt
     * actually places them.
     */
    private boolean easterRequested;
    /**
     * Number of eggs removed by the last onPause, restored by the next onResume.
     */
    private int pausedEggCount;
    private Vibrator vibrator;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (eggs != null) {
            outState.putInt(NUMBER_OF_EGGS, eggs.size());
        }
        super.onSaveInstanceState(outState);
    }

    public ProductListAdapter createAdapter() {
        return new ProductListAdapter(categoryIndex);
    }

    /**
     * Injection happens in the constructor, so bus and appStorage are set before any lifecycle
     * callback runs.
     */
    public ProductListFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category defaults to 0 when there are no arguments or no "category" key.
        categoryIndex = 0;
        if (getArguments() != null) {
            categoryIndex = getArguments().getInt("category", 0);
        }
        root = (ViewGroup) inflater.inflate(R.layout.product_list, container, false);

        adapter = createAdapter();

        listView = root.findViewById(R.id.listView);

        listView.setHasFixedSize(false);
        listView.addItemDecoration(new DividerItemDecoration(
            getActivity(), 1));

        listView.addItemDecoration(new StickyDecoration(adapter));
        listView.setItemAnimator(new DefaultItemAnimator());
        root.findViewById(R.id.stickyClickView).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bus.post(new StickyHeaderTouchedEvent(categoryIndex));
                }
            }
        );

        listView.setId(categoryIndex);

        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
            }
        };

        SwipeRefreshLayout swipeRefreshLayout =
                root.findViewById(R.id.swipe_container);
        // The listener is also kept in refreshListener, so refresh() can start the same
        // RefreshTask without a swipe.
        swipeRefreshLayout.setOnRefreshListener(refreshListener =
                new RefreshListener(swipeRefreshLayout, new RefreshTask(true)));

        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);

        layoutManager = new PreCachingLayoutManager(getActivity());
        // No extra layout space is requested, so only the visible rows are laid out ahead of time.
        layoutManager.setExtraLayoutSpace(0);
        listView.setLayoutManager(layoutManager);

        // Keep the egg overlays in place relative to the scrolled list content
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The vertical scroll delta is subtracted from each egg. For example, scrolling
                // down by dy = 30 moves an egg at translationY 500 to 470, so it stays over the
                // same row.
                if (eggs == null) return;

                for (Egg egg : eggs) {
                    float newViewY = egg.view.getTranslationY() - dy;
                    Log.d("Egg", "new translation: " + newViewY);
                    egg.view.setTranslationY(newViewY);
                }
            }
        });
        listView.setAdapter(adapter);

        // Change animations are switched off so that rows updated with notifyItemChanged redraw in
        // place rather than cross-fading.
        RecyclerView.ItemAnimator itemAnimator = listView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }

        // If the assortment is already loaded, the adapter is filled now; later changes arrive
        // through AssortmentUpdatedEvent while the fragment is resumed.
        if (Platform.getStateMachine().getAssortment() != null) {
            adapter.onAssortmentUpdated(Platform.getStateMachine()
                    .getAssortment().getChildAssortment(categoryIndex));
        }

        // Only the first category's list starts a refresh when its view is created.
        if (categoryIndex == 0) {
            refresh(  );
        }
        calcEggWidth();

        return root;
    }

    @Subscribe
    public void onScrollToPositionWithOffset(
            ScrollToPositionWithOffsetEvent event) {
        // layoutManager is null until onCreateView has run. Only the list for the matching
        // category scrolls, and offset 0 puts the target row at the top.
        if (layoutManager != null && event.categoryIndex == categoryIndex) {
            layoutManager.scrollToPositionWithOffset(
                event.rowOfCategory, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so bus events reach this
        // list and its adapter only while the fragment is resumed.
        bus.register(this);
        bus.register(adapter);
        adapter.registerAdapterDataObserver( dataObserver );
        // The vibrator is fetched on each resume and cleared on pause, and vibrate() does nothing
        // while it is null.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Eggs taken down by onPause come back with the same count but new random positions; for
        // example, 80 eggs before the pause gives 80 fresh eggs.
        if (pausedEggCount > 0) {
            addNumberEggs(pausedEggCount);
            pausedEggCount = 0;
        }
    }

    @Subscribe
    public void onEasterEggClicked(EasterEggClickedEvent event) {
        // Every list fragment gets this event, and only the one whose categoryIndex equals the
        // egg's viewId drops it; the egg's click handler removes the view itself.
        if (event.getEgg().viewId == categoryIndex) {
            eggs.remove(event.getEgg());
        }
    }

    private void refresh() {
        if (refreshListener != null) {
            RefreshHandler.refresh(refreshListener, false);
        }
    }

    @Override
    public void onPause() {
        vibrator = null;
        bus.unregister(this);
        bus.unregister(adapter);
        adapter.unregisterAdapterDataObserver(dataObserver);
        // Each view is detached and the count is saved before the list is cleared, so onResume can
        // rebuild the same number.
        for (Egg egg : eggs) {
            removeEggView(egg);
        }
        pausedEggCount = eggs.size();
        eggs.clear();
        // Cleared so that a later game start or timer can place eggs again.
        easterEggsCreated = false;
        super.onPause();
    }

    @Subscribe
    public void onAssortmentUpdated(AssortmentUpdatedEvent event) {
        // Each list keeps only its own child of the full updated assortment.
        adapter.onAssortmentUpdated(event.getAssortment()
                .getChildAssortment(categoryIndex));
    }

    @Subscribe
    public void onScrollToProduct(ScrollToProductEvent event) {
        int index = adapter.getIndexOfProductWithId( event.productId );
        // -1 means the product is not in this category's list.
        if (index != -1) {
            // One-shot listener. The first onScrolled after scrollToPosition scrolls back up by 36
            // dp, which leaves room above the target row; that scrollBy fires onScrolled again,
            // and the else branch then removes the listener. If the list is already at the top,
            // the listener removes itself right away.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean scrolledOnce = false;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!scrolledOnce) {
                        scrolledOnce = true;
                        int offset = (int) MainActivity.dpToPx(getContext(), 36);
                        listView.scrollBy(0, -offset);
                        if (!listView.canScrollVertically(-1)) {
                            listView.removeOnScrollListener(this);
                            listView.setEnabled(true);
                        }
                    } else {
                        listView.removeOnScrollListener(this);
                        listView.setEnabled(true);
                    }
                }
            });
            // The list stays disabled while the programmatic scroll runs, and the listener above
            // enables it again when it removes itself.
            listView.setEnabled(false);
            listView.scrollToPosition(index);
        }
    }

    @Subscribe
    public void onEggGameEvent(EggGame.EggGameEvent event) {
        switch (event.getGameStatus()) {
            case STARTED:
                // STARTED makes the products visible, jumps to the top and asks for eggs; ENDED
                // detaches every egg view and allows eggs to be placed again.
                if (!adapter.areProductsVisible()) {
                    adapter.setProductsVisible(true);
                    adapter.notifyDataSetChanged();
                }
                listView.scrollToPosition(0);
                easterRequested = true;
                showEggsIfReadyForIt();
                break;
            case ENDED:
                for (Egg egg : eggs) {
                    ViewGroup parent = (ViewGroup) egg.view.getParent();
                    if (parent != null) {
                        parent.removeView(egg.view);
                    }
                }
                eggs.clear();
                easterEggsCreated = false;
                break;
        }
    }

    private void calcEggWidth() {
        Drawable eggDrawable = getResources().getDrawable(R.drawable.egg1);
        eggWidth = eggDrawable.getIntrinsicWidth();
    }

    private void showEggsIfReadyForIt() {
        // The 200 ms delay lets the list lay out after the scroll or data change before its scroll
        // range is measured. Eggs are placed only if there are items and a positive range;
        // otherwise easterRequested stays set until a later request runs this check again.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() > 0) {
                    listHeight = listView.computeVerticalScrollRange();
                    if (listHeight > 0 && easterRequested) {
                        easterRequested = false;
                        easterEggs();
                    }
                }
            }
        }, 200);
    }


    private void easterEggs() {
        // Guards against placing a second batch while eggs already exist.
        if (easterEggsCreated) {
            return;
        }
        listHeight = listView.computeVerticalScrollRange();
        // Lists shorter than one screen get no eggs.
        if (listHeight < ViewUtils.getScreenHeight()) {
            return;
        }

        Random random = new Random();
        // The default count is 75 to 99, since nextInt(25) returns 0 to 24. An active EggGame
        // overrides it using the number of items in the adapter.
        int numberOfEggs = 75 + random.nextInt(25);

        GameController.Game g = GameController.game;
        if (g != null && g instanceof EggGame) {
            numberOfEggs = ((EggGame)g).numberOfEggsForMenu(adapter.getItemCount());
        }
        // The first egg is placed within the screen height minus a 200 px top offset. The loop
        // starts at 1, so together with it exactly numberOfEggs eggs are added.
        int topOffset = 200;
        addEgg(ViewUtils.getScreenWidth(), ViewUtils.getScreenHeight() - topOffset, topOffset);
        for (int i = 1; i < numberOfEggs; ++i) {
            addEgg();
        }
        easterEggsCreated = true;
    }

    private void addEgg() {
        addEgg(ViewUtils.getScreenWidth(), listHeight, 40);
    }

    private void addEgg(int listWidth, int listHeight, int skipy) {
        Egg egg = EggGenerator.generateEgg(listWidth, listHeight, skipy);
        egg.view = addEggView(egg);
        // The egg is tagged with this list's category so that EasterEggClickedEvent handlers in
        // other lists ignore it.
        egg.viewId = categoryIndex;
        eggs.add(egg);
    }

    /**
     * Also used by onResume. It sets easterEggsCreated so that easterEggs() will not add another
     * batch on top.
     */
    public void addNumberEggs(int numberOfEggs) {
        for (int i = 0; i < numberOfEggs; ++i) {
            addEgg();
        }
        easterEggsCreated = true;
    }

    @Subscribe
    public void onSetEggTimer(SetEggTimerEvent event) {
        // Only asks for eggs; easterEggs() still adds nothing if eggs already exist.
        easterRequested = true;
        showEggsIfReadyForIt();
    }

    @Subscribe
    public void onEggTimerAlarm(EggTimerAlarmEvent event) {
        for (Egg egg : eggs) {
            removeEggView(egg);
        }
        eggs.clear();
        easterEggsCreated = false;
    }

    private void removeEggView(Egg egg) {
        ViewGroup parent = (ViewGroup) egg.view.getParent();
        if (parent != null) {
            parent.removeView(egg.view);
        }
    }

    private View addEggView(final Egg egg) {
        final ImageView eggImage = new ImageView(getActivity());

        Random random = new Random();
        // The scale falls in [0.5, 1.5). With the pivot at 0,0, scaling grows from the top-left
        // corner, so the translations remain the egg's top-left position.
        float scale = random.nextFloat() + 0.5f;
        eggImage.setImageResource(egg.drawableId);
        eggImage.setPivotX(0);
        eggImage.setPivotY(0);
        eggImage.setScaleX(scale * 1.0f);
        eggImage.setScaleY(scale * 1.0f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        eggImage.setLayoutParams(lp);
        root.addView(eggImage);
        // Half of the scaled egg width, used to centre the click animation on the egg; for
        // example, eggWidth 100 at scale 1.2 gives 60.
        final int offset =
                (int) (0.5 * (eggWidth*eggImage.getScaleX()));

        Log.d("EggHunt", "offset: " + offset);
        // x is drawn from [0, screen width minus scaled egg width) so the egg fits across the
        // screen. nextInt needs a positive bound, so the scaled egg must be narrower than the
        // screen.
        egg.positionX = random.nextInt(
                (int) (ViewUtils.getScreenWidth() - (eggWidth * eggImage.getScaleX())));
        eggImage.setTranslationX(egg.positionX);
        eggImage.setTranslationY(egg.positionY);

        eggImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a click the event is posted (the matching list drops the egg), the device
                // vibrates, the burst and points animation plays, the view is removed, and a new
                // random egg is added, so the number of eggs on screen stays the same.
                bus.post(new EasterEggClickedEvent(eggImage, egg));
                vibrate();
                String pointsText = String.format("+%s", egg.points);
                new EggsplosionTakeTwo().start(
                        root, eggImage,
                        (int) (view.getX() + offset),
                        (int) view.getY(),
                        pointsText);


                removeEggView(egg);
                addEgg();
            }
            private void vibrate(  ) {
                if (vibrator == null) {
                    return;
                }
                // VibrationEffect needs API 26; older devices use the millisecond overload, and
                // both give a 10 ms pulse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot( 10, VibrationEffect.DEFAULT_AMPLITUDE ) );
                }
                else {
                    //deprecated in API 26
                    vibrator.vibrate( 10 );
                }
            }
        });
        return eggImage;
    }

}
