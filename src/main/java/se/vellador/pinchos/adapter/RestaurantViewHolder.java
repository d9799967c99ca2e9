/*
 * Holds the views of one venue row in a RecyclerView list and fills them from a Venue. The
 * constructor injects the Bus through the object graph, looks up the title, description, arrow and
 * closest sign by id, and puts a white 16dp Font Awesome angle-right icon on the arrow.
 * updateFromVenue then shows or hides these views, uppercases the venue title and first address
 * line, and shows the closest sign only on the first row when the caller flags it.
 */
package se.vellador.pinchos.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Venue;

/**
 * A recycler view itemholder for a venueList entity
 */
public class RestaurantViewHolder extends RecyclerView.ViewHolder {

  private final TextView title;
  private final TextView desc;
  private final ImageView arrow;
  private final View closestSign;

  @Inject Bus bus;

  public RestaurantViewHolder(View itemView) {
    super(itemView);

    // Fills the @Inject bus field through the shared object graph before any view is looked up.
    ObjectGraphHelper.inject(this);

    title = (TextView) itemView.findViewById(R.id.title);
    desc = (TextView) itemView.findViewById(R.id.description);
    arrow = (ImageView) itemView.findViewById(R.id.arrow);
    closestSign = itemView.findViewById(R.id.closestSign);

    TextView closestView = (TextView) closestSign.findViewById(R.id.closestView);

    IconicsDrawable arrowIcon = new IconicsDrawable(itemView.getContext(), FontAwesome.Icon.faw_angle_right).sizeDp(16).color(Color.WHITE);
    arrow.setImageDrawable(arrowIcon);
  }

  public TextView getTitle() {
    return title;
  }

  public TextView getDesc() {
    return desc;
  }

  public ImageView getArrow() {
    return arrow;
  }

  public void updateFromVenue(Venue venue, int position, boolean closestToUser, boolean reuse) {

    // A null venue hides every view, including the closest sign, and returns before any text is
    // set, so the row stays blank.
    title.setVisibility(venue == null ? View.GONE : View.VISIBLE);
    desc.setVisibility(venue == null ? View.GONE : View.VISIBLE);
    arrow.setVisibility(venue == null ? View.GONE : View.VISIBLE);
    closestSign.setVisibility(venue == null ? View.GONE : View.VISIBLE);

    if(venue == null) return;

    // The title, the visitation address and its first line are read without null checks, so the
    // venue must carry all three.
    title.setText(venue.getTitle().toUpperCase());
    desc.setText(venue.getVisitationAddress().getAddressLine1().toUpperCase());

    // Overrides the visibility set above; e.g. position 0 with closestToUser true shows the sign,
    // while position 3 hides it whatever the flag.
    closestSign.setVisibility(position == 0 && closestToUser ? View.VISIBLE : View.GONE);

    // The slide-in animation runs only when the row is freshly bound (reuse false), even if the
    // sign was just hidden.
    if( ! reuse) {
      Animation anim = AnimationUtils.loadAnimation(closestSign.getContext(), R.anim.abc_slide_in_top);
      closestSign.setAnimation(anim);
      anim.start();
    }
  }


}
