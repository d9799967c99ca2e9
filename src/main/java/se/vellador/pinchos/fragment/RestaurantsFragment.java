/*
 * Shows the restaurant list over a looping background video, with seasonal particle effects, and
 * turns a tap on a row into either a web view request or a venue selection. A tap without an
 * override link starts a setVenue task from the platform state machine and shows the swipe
 * spinner. The result arrives as a VenueUpdatedEvent on the Otto bus, and onVenueUpdated forwards
 * it as show and select events only while that task field is still set. The bus subscription,
 * video playback and location updates run only between onResume and onPause.
 */
package se.vellador.pinchos.fragment;

import android.app.Application;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.fragment.ResumeAwareFragment;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenuesTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.view.RefreshHandler;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.RestaurantListAdapter;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.model.VenueUrls;
import se.vellador.pinchos.event.AppInfoUpdatedEvent;
import se.vellador.pinchos.event.ShowVenueEvent;
import se.vellador.pinchos.event.VenueSelectedEvent;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.repository.UserLocationRepository;
import se.vellador.pinchos.util.EggParticles;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.HeartParticles;
import se.vellador.pinchos.util.SnowParticles;
import se.vellador.pinchos.view.RecyclerItemClickListener;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class RestaurantsFragment extends Fragment implements ToolbarTitleSetter, ResumeAwareFragment
{
  @Inject
  Bus bus;
  private SwipeRefreshLayout swipeLayout;
  /**
   * Fragment-scoped, so its location repository outlives view recreation and configuration
   * changes.
   */
  private ViewModel viewModel;

  private SimpleExoPlayer player;
  /**
   * Pending venue selection. Non-null means a tap is waiting for its VenueUpdatedEvent; it is
   * cleared on that event or on a communication or network error.
   */
  private Runner setVenueTask;
  private RefreshListener refreshListener;

  {
    // Runs at construction, before any lifecycle callback, so the @Inject bus field is populated
    // before onClick or onResume use it.
    ObjectGraphHelper.inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    viewModel = new ViewModelProvider(this).get(ViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    RestaurantListAdapter adapter = new RestaurantListAdapter();

    View view = inflater.inflate(R.layout.restaurant_list, container, false);
    FrameLayout videoFrame = view.findViewById(R.id.videoFrame);
    swipeLayout = view.findViewById(R.id.swipe_container);
    // The same listener serves both a swipe and onFragmentResumed, so both reload venues through
    // this FetchVenuesTask.
    refreshListener = new RefreshListener(swipeLayout, new FetchVenuesTask(false));

    // Setup refresh listener which triggers new data loading
    swipeLayout.setOnRefreshListener(refreshListener);
    // Configure refresh colors
    swipeLayout.setColorSchemeResources(R.color.pinchos_red);

    // Disable the ripple on the list container
    MaterialRippleLayout ripple = view.findViewById(R.id.ripple_view);
    ripple.setEnabled(false);

    RecyclerView listView = (RecyclerView) view.findViewById(R.id.listView);

    // All four item animations last 300 ms, so added, moved, changed and removed rows animate at
    // the same speed.
    listView.getItemAnimator().setAddDuration(300);
    listView.getItemAnimator().setMoveDuration(300);
    listView.getItemAnimator().setChangeDuration(300);
    listView.getItemAnimator().setRemoveDuration(300);

    listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
    {
      public void onItemClick(View view, int position, Point touch)
      {
        final Venue venue = adapter.getItem(position);
        if (venue != null)
        {
          // The link is read through getUrls and then getSelectionOverride. A null result falls
          // through to selecting the venue in the app instead of opening a web view.
          String link = GetUtils.get(venue, Venue::getUrls, VenueUrls::getSelectionOverride);
          if (link != null)
          {
            bus.post(new WebViewRequestEvent(link, null, true, false));
          }
          else
          {
            // Cancels an earlier selection still in flight, so only the latest tap's task can
            // trigger the show and select events in onVenueUpdated.
            if (setVenueTask != null)
            {
              setVenueTask.cancel(true);
            }
            swipeLayout.setRefreshing(true);
            setVenueTask = Platform.getStateMachine().setVenue(venue.getId(), false);
            // Only communication and network errors clear the spinner here. They also clear
            // setVenueTask.
            setVenueTask.errorListener = new ErrorHandler()
            {
              @Override
              public void onCommunicationError(ApiWorker apiWorker, ComErrorException comError)
              {
                swipeLayout.setRefreshing(false);
                setVenueTask = null;
              }

              @Override
              public void onNetworkError(ApiWorker apiWorker, Exception e)
              {
                swipeLayout.setRefreshing(false);
                setVenueTask = null;
              }
            };
            setVenueTask.execute();
          }
        }
      }
    }));

    SurfaceView surfaceView = view.findViewById(R.id.videoView);

    // The player is built per view and released in onDestroyView. REPEAT_MODE_ALL loops the single
    // local item, and the cropping mode fills the surface while keeping the aspect ratio.
    player = new SimpleExoPlayer.Builder(getContext()).build();
    player.setVideoSurfaceView(surfaceView);
    player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    player.setRepeatMode(Player.REPEAT_MODE_ALL);
    Uri uri = Uri.parse("android.resource://se.vellador.pinchos/2131886084");
    MediaItem mediaItem = MediaItem.fromUri(uri);
    player.setMediaItem(mediaItem);
    // prepare only loads the item; playback starts when onResume sets playWhenReady.
    player.prepare();

    listView.setLayoutManager(new LinearLayoutManager(getActivity()));
    listView.setAdapter(adapter);

    // Each seasonal check runs independently. The current ranges (February 1–28, March 29–April
    // 10, November 27–January 31) do not overlap, so at most one effect starts.
    attachParticles(view);

    return view;
  }

  private void attachParticles(View view)
  {
    heartModeIfValentines(view);
    easterModeIfEaster(view);
    snowModeIfWinter(view);
  }

  private void snowModeIfWinter(View view)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    int m = cal.get(Calendar.MONTH);
    int d = cal.get(Calendar.DAY_OF_MONTH);
    // For example, November 26 gives m == NOVEMBER and d == 26, which fails d >= 27, so no snow
    // starts. December 1 matches on the month alone.
    boolean winter = ((m == Calendar.DECEMBER || m == Calendar.JANUARY) || (m == Calendar.NOVEMBER && d >= 27) );
    if (winter)
    {
      new SnowParticles(getContext()).start(view.findViewById(R.id.particles));
    }
  }

  private void easterModeIfEaster(View view)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    // The egg range crosses a month boundary, so it is checked as March 29–31 and then April 1–10.
    if (cal.get(Calendar.MONTH) == Calendar.MARCH && cal.get(Calendar.DAY_OF_MONTH) >= 29 && cal.get(Calendar.DAY_OF_MONTH) <= 31)
      new EggParticles(getContext()).start(view.findViewById(R.id.particles));
    else if (cal.get(Calendar.MONTH) == Calendar.APRIL && cal.get(Calendar.DAY_OF_MONTH) >= 1 && cal.get(Calendar.DAY_OF_MONTH) <= 10)
      new EggParticles(getContext()).start(view.findViewById(R.id.particles));
  }

  private void heartModeIfValentines(View view)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date());
    // Hearts run from February 1 to 28 inclusive.
    if (cal.get(Calendar.MONTH) == Calendar.FEBRUARY && cal.get(Calendar.DAY_OF_MONTH) >= 1 && cal.get(Calendar.DAY_OF_MONTH) <= 28)
      new HeartParticles(getContext()).start(view.findViewById(R.id.particles));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Registering here and unregistering in onPause means onVenueUpdated and onAppInfoUpdated
    // receive events only while the fragment is resumed.
    bus.register(this);
    onFragmentResumed();
    // Location updates are started here and stopped in onPause, so they follow the same resumed
    // window as the bus subscription.
    viewModel.userLocationRepository.refreshLocation();

    player.setPlayWhenReady(true);
    player.getPlaybackState();
  }

  @Override
  public void onPause()
  {
    bus.unregister(this);

    player.setPlayWhenReady(false);
    player.getPlaybackState();
    viewModel.userLocationRepository.stopLocationUpdates();
    super.onPause();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // The player is null-checked and nulled after release, so onDestroy, which repeats the same
    // teardown, skips it.
    if (player != null)
    {
      player.stop();
      player.release();
      player = null;
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (player != null)
    {
      player.stop();
      player.release();
      player = null;
    }
  }

  /**
   * Created by ViewModelProvider through its Application constructor. The repository gets the
   * application context rather than the activity.
   */
  public static class ViewModel extends AndroidViewModel
  {
    private UserLocationRepository userLocationRepository;

    public ViewModel(@NonNull Application application)
    {
      super(application);
      userLocationRepository = new UserLocationRepository(application.getApplicationContext());
    }
  }

  @SuppressWarnings("unused") // Used by otto
  @Subscribe
  public void onVenueUpdated(VenueUpdatedEvent event)
  {
    // The spinner is cleared on every venue update, including updates that come from a swipe
    // refresh.
    swipeLayout.setRefreshing(false);

    // Only a pending tap from the list turns an update into navigation. Other updates leave the
    // screen as it is.
    if (setVenueTask != null)
    {
      bus.post(new ShowVenueEvent(false));
      bus.post(new VenueSelectedEvent(event.getVenue()));
    }

    setVenueTask = null;
  }

  @SuppressWarnings("unused") // Used by otto
  @Subscribe
  public void onAppInfoUpdated(AppInfoUpdatedEvent event)
  {
    Log.d("START", "App info updated: " + event.getAppInfo());
  }

  @Override
  public String getToolbarTitle()
  {
    return getString(R.string.choose_restaurant);
  }

  @Override
  public void onFragmentResumed()
  {
    // Reloads venues through the shared refresh listener, which onCreateView must already have
    // created.
    RefreshHandler.refresh(refreshListener, false);
  }
}
