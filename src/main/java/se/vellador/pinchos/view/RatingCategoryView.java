/*
 * A row view that lets the user rate one category with a thumb-up or a thumb-down. The
 * constructors inflate the row, inject the bus and wire both thumbs to one click listener. setup
 * and every tap go through setRating. setRating stores the value, broadcasts a RatingChangedEvent
 * through the platform state machine with the id from setup, and then recolours the thumbs.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Rating;

public class RatingCategoryView extends RelativeLayout {

    @Inject Bus bus;

    private String id;
    /**
     * Null until setup or a click sets it. setup turns a null into NO_RATING, so updateView then
     * sees a concrete value.
     */
    private Rating rating;

    public ImageView iconView;
    public TextView titleView;
    public ImageView thumbUp;
    public ImageView thumbDown;

    /**
     * Holds the category id and the new rating that are sent on each change. The rating may be
     * NO_RATING when a rating is cleared.
     */
    public static class RatingChangedEvent {
        public String id;
        public Rating rating;
        public RatingChangedEvent(String id, Rating rating) {
            this.id = id;
            this.rating = rating;
        }
    }

    /**
     * setRating broadcasts at once, so even the first setup sends a change event.
     */
    public void setup(String id, Rating rating) {
        this.id = id;
        this.rating = (rating == null) ? Rating.NO_RATING : rating;
        setRating(this.rating);
    }

    public RatingCategoryView(Context context) {
        super(context);
        commonInit();
    }

    public RatingCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public RatingCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    public RatingCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonInit();
    }

    private void commonInit() {

        ObjectGraphHelper.inject(this);

        // Passing true attaches the inflated children to this view, which the findViewById calls
        // below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.feedback_category_item, this, true);

        iconView = findViewById(R.id.category_icon);
        titleView = findViewById(R.id.category_text_view);
        thumbDown = findViewById(R.id.thumb_down_button);
        thumbUp = findViewById(R.id.thumb_up_button);

        // Together these let the children draw past this view's bounds and its padding.
        setClipChildren(false);
        setClipToPadding(false);

        iconView.setVisibility(View.GONE);

        // Tapping the active thumb again clears the rating
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.equals(thumbDown)) {
                    // From GOOD or NO_RATING, a tap on thumbDown gives BAD. From BAD, the same tap
                    // gives NO_RATING.
                    setRating(rating == Rating.BAD ? Rating.NO_RATING : Rating.BAD);
                } else if(view.equals(thumbUp)) {
                    setRating(rating == Rating.GOOD ? Rating.NO_RATING : Rating.GOOD);
                }
            }
        };

        thumbUp.setOnClickListener(onClickListener);
        thumbDown.setOnClickListener(onClickListener);
    }

    public void setRating(Rating rating) {
        this.rating = rating;
        // If setup never ran, the event carries a null id.
        Platform.getStateMachine().broadcastRatingChange(new RatingChangedEvent(id, this.rating));
        updateView();
    }

    public void updateView() {

        Resources resources = getResources();
        // The active rating gets the golden drawable and the other thumb stays gray. NO_RATING
        // leaves both thumbs gray.
        thumbDown.setImageDrawable(resources.getDrawable(rating == Rating.BAD ? R.drawable.thumbs_down_golden: R.drawable.thumbs_down_gray));
        thumbUp.setImageDrawable(resources.getDrawable(rating == Rating.GOOD ? R.drawable.thumbs_up_golden: R.drawable.thumbs_up_gray));

    }
}
