/*
 * Shows the live state of a placed take-away order: a map with the venue marker, an animated
 * status badge, pickup and order text, and a chat with the restaurant. Every displayed value comes
 * from the activity-scoped ActiveTakeAwayViewModel and ProfileViewModel through LiveData observers
 * tied to the view lifecycle. The MapView is created in onCreateView, and its lifecycle calls are
 * forwarded by hand. The venue observer is registered only in onMapReady, once the GoogleMap
 * exists. Chat rows are built by an anonymous RecyclerView adapter that reads the current message
 * list on every bind.
 */
package se.vellador.pinchos.fragment.takeaway;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.UnpaidOrderAdapter;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.dialog.ShowBillDialog;
import se.vellador.pinchos.view.ToolbarHiding;
import se.vellador.pinchos.viewmodel.takeaway.ActiveTakeAwayViewModel;
import se.vellador.pinchos.viewmodel.takeaway.ChatMessageViewModel;

/**
 * Implements OnMapReadyCallback so getMapAsync can deliver the map back to this fragment.
 */
public class ActiveTakeAwayFragment extends Fragment implements OnMapReadyCallback, ToolbarHiding {

    private GoogleMap googleMap;
    private MapView mapView;
    private ActiveTakeAwayViewModel activeTakeAwayViewModel;
    private ProfileViewModel profileViewModel;
    /**
     * Kept as a field so the messages observer can refresh the list it feeds.
     */
    private RecyclerView.Adapter<ChatMessageViewHolder> adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using the activity as the ViewModelProvider owner means these view models are shared
        // with other fragments of the same activity and outlive this fragment's views.
        activeTakeAwayViewModel = new ViewModelProvider(this.getActivity()).get(ActiveTakeAwayViewModel.class);
        profileViewModel = new ViewModelProvider(this.getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.active_takeaway_fragment, container, false);
        mapView =  fragmentView.findViewById(R.id.map_view);
        // MapView needs the fragment's lifecycle events forwarded to it, starting with onCreate
        // before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Status
        ImageView statusImageView = view.findViewById(R.id.status_image_view);
        ImageView statusView1 = view.findViewById(R.id.status_view_1);
        ImageView statusView2 = view.findViewById(R.id.status_view_2);
        // Both status dots run the same animator resource. The second one starts 1600 ms later, so
        // the two pulses are staggered.
        AnimatorSet animatorSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(this.getContext(), R.animator.status_animation);
        animatorSet1.setTarget(statusView1);
        animatorSet1.start();
        AnimatorSet animatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(this.getContext(), R.animator.status_animation);
        animatorSet2.setTarget(statusView2);
        animatorSet2.setStartDelay(1600);
        animatorSet2.start();
        // A true value swaps in a white check icon on a gold tint and stops both pulses. False
        // changes nothing, although the drawable is still built.
        activeTakeAwayViewModel.orderDone.observe(this.getViewLifecycleOwner(), orderDone -> {
            IconicsDrawable drawable = new IconicsDrawable(this.getContext(), MaterialDesignIconic.Icon.gmi_check).sizeDp(16).color(getResources().getColor(R.color.white));
            if (orderDone) {
                statusImageView.setImageDrawable(drawable);
                // setBackgroundTintList exists only from API 21, so older devices keep the badge's
                // original background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusImageView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinchos_gold)));
                }
                animatorSet1.end();
                animatorSet2.end();
            }
        });
        // Mirrors the done case with a close icon and a red tint, so whichever of the two arrives
        // last sets the final badge.
        activeTakeAwayViewModel.orderDenied.observe(this.getViewLifecycleOwner(), orderDenied -> {
            IconicsDrawable drawable = new IconicsDrawable(this.getContext(), MaterialDesignIconic.Icon.gmi_close).sizeDp(16).color(getResources().getColor(R.color.white));
            if (orderDenied) {
                statusImageView.setImageDrawable(drawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    statusImageView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinchos_red)));
                }
                animatorSet1.end();
                animatorSet2.end();
            }
        });

        TextView titleView = view.findViewById(R.id.title_view);
        activeTakeAwayViewModel.pickupDescription.observe(this.getViewLifecycleOwner(), titleView::setText);
        TextView subtitleView = view.findViewById(R.id.subtitle_view);
        activeTakeAwayViewModel.latestOrderStatus.observe(this.getViewLifecycleOwner(), subtitleView::setText);
        // My order
        TextView orderTitleView = view.findViewById(R.id.order_title_view);
        // Set once from the view model and not observed, unlike the neighbouring labels.
        orderTitleView.setText(activeTakeAwayViewModel.myOrder());
        TextView orderSubtitleView = view.findViewById(R.id.order_subtitle_view);
        activeTakeAwayViewModel.orderDescription.observe(this.getViewLifecycleOwner(), orderSubtitleView::setText);
        ImageView chevronView = view.findViewById(R.id.chevron);

        chevronView.setImageDrawable(activeTakeAwayViewModel.getChevron(18));
        ViewGroup orderContainer = view.findViewById(R.id.my_order_conatainer);
        // Tapping the order row opens the bill dialog only when the view model currently has an
        // order adapter; otherwise the tap does nothing.
        orderContainer.setOnClickListener(view1 -> {
            UnpaidOrderAdapter orderAdapter = activeTakeAwayViewModel.getOrderAdapter();
            if (orderAdapter != null) {
                ShowBillDialog dialog = new ShowBillDialog(getContext(), orderAdapter, R.string.my_order);
                dialog.show();
            }
        });

        // Chat
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The adapter copies no data. It indexes into the LiveData's current list on each bind and
        // count, so the list seen here is whatever the view model holds at that moment.
        adapter = new RecyclerView.Adapter<ChatMessageViewHolder>() {
            @Override
            public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChatMessageViewHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(ChatMessageViewHolder holder, int position) {
                holder.bind(activeTakeAwayViewModel.messages().getValue().get(position));
            }

            @Override
            public int getItemCount() {
                return activeTakeAwayViewModel.messages().getValue().size();
            }
        };
        recyclerView.setAdapter(adapter);
        // Any change redraws the whole list and, when it has items, scrolls to the first row.
        activeTakeAwayViewModel.messages().observe(this.getViewLifecycleOwner(), messages -> {
            adapter.notifyDataSetChanged();
            if (messages != null && messages.size() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        ViewGroup senderContainer = view.findViewById(R.id.sender_container);
        // Hides the whole input row (GONE, so it takes no space) while sending is not allowed.
        activeTakeAwayViewModel.canSendMessages().observe(this.getViewLifecycleOwner(), visible -> {
            senderContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        ImageView senderIconView = view.findViewById(R.id.sender_icon);
        TextView senderIconTextView = view.findViewById(R.id.sender_icon_text_view);
        // The image is cleared so the sender badge shows only the gold background with the user's
        // initials over it.
        senderIconView.setImageDrawable(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            senderIconView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinchos_gold)));
        } else {
            // Before API 21 there is no background tint, so the colour is set as a plain
            // background instead.
            senderIconView.setBackgroundColor(getResources().getColor(R.color.pinchos_gold));
        }
        profileViewModel.getInitialsLiveData().observe(this.getViewLifecycleOwner(), senderIconTextView::setText);

        EditText textField = view.findViewById(R.id.text_field_layout);

        MaterialButton sendButton = (MaterialButton) view.findViewById(R.id.send_button);
        sendButton.setText(null);
        sendButton.setIcon(new IconicsDrawable(this.getContext(), MaterialDesignIconic.Icon.gmi_mail_send).sizeDp(22).colorRes(R.color.pinchos_gold));
        // The text is read as it stands and is not trimmed or checked for emptiness before being
        // sent.
        sendButton.setOnClickListener(view1 -> {
            String value = textField.getText().toString();
            try {
                activeTakeAwayViewModel.sendMessage(value);
                textField.setText(null);
            } catch (IllegalStateException e) {
                Toast.makeText(this.getContext(), "Failed to send message", Toast.LENGTH_SHORT).show();
            } finally {
                ViewUtils.hideSoftInput(textField);
            }
        });
    }

    /**
     * Applies the dark style from a raw resource. setMapStyle returns false when parsing fails,
     * and a missing resource throws NotFoundException; either way the map keeps working with its
     * default style.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        Log.d("TakeAway", "Map is ready");
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this.getContext(), R.raw.dark_map_style));

            if (!success) {
                Log.e("TakeAway", "Style parsing failed.");
            }

            if (!success) {
                Log.e("TakeAway", "Style parsing failed.");
            }
        }
        catch (Resources.NotFoundException e) {
            Log.e("TakeAway", "Can't find style. Error: ", e);
        }
        // Each marker value clears the map first, so at most one marker is shown, and a null value
        // leaves the map empty. The camera targets 0.005 degrees of latitude north of the marker
        // at zoom 13, so the marker sits below the centre; a marker at latitude 50.000 gives a
        // camera target of 50.005.
        activeTakeAwayViewModel.venueMarker.observe(this.getViewLifecycleOwner(), markerOptions -> {
            googleMap.clear();
            if (markerOptions == null){
                return;
            }
            googleMap.addMarker(markerOptions);
            LatLng old = markerOptions.getPosition();
            LatLng latLng = new LatLng(old.latitude + 0.005, old.longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
        });
    }

    @Override
    public void onResume() {
        // The map is resumed before the fragment and paused after it, so it is active only while
        // the fragment is.
        mapView.onResume();
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed together with the view, and the reference is cleared because
        // onLowMemory can still arrive after that point.
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * A non-static inner class, so bind can reach the fragment's resources and profileViewModel.
     * The row is inflated without a parent, so it gets full-width, wrap-height layout params set
     * explicitly.
     */
    class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        public ChatMessageViewHolder(Context context) {
            super(View.inflate(context, R.layout.active_takeaway_chat_message_item, null));
            ViewGroup.LayoutParams params  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        }

        /**
         * Views are looked up on every bind rather than cached in the holder.
         */
        public void bind(ChatMessageViewModel viewModel) {
            TextView nameLabel = itemView.findViewById(R.id.name_label);
            nameLabel.setText(viewModel.getSenderName());

            TextView dateLabel = itemView.findViewById(R.id.date_label);
            dateLabel.setText(viewModel.dateSentFormatted());

            TextView messageLabel = itemView.findViewById(R.id.message_label);
            messageLabel.setText(viewModel.getBody());

            ImageView iconView = itemView.findViewById(R.id.sender_icon);
            TextView iconTextView = itemView.findViewById(R.id.sender_icon_text_view);
            ChatMessageViewModel.MessageType type = viewModel.getMessageType();
            // Restaurant and order-status messages show the launcher icon on a transparent
            // background with no initials. User messages show a gold circle with the initials.
            switch (type) {
                case RESTAURANT:
                case ORDER_STATUS:
                    iconView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iconView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
                    } else {
                        iconView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    iconTextView.setText(null);
                    break;
                case USER:
                    iconView.setImageDrawable(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iconView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pinchos_gold)));
                    } else {
                        iconView.setBackgroundColor(getResources().getColor(R.color.pinchos_gold));
                    }
                    // Reads the initials value at bind time without observing it, so rows already
                    // bound keep whatever initials were current then.
                    iconTextView.setText(profileViewModel.getInitialsLiveData().getValue());
                    break;
            }
        }
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
