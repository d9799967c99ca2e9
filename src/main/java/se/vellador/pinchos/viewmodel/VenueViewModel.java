/*
 * Android view model that only holds a VenueRepository, which it takes from VenueController's
 * shared instance when constructed.
 */
package se.vellador.pinchos.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.repository.VenueRepository;

public class VenueViewModel extends AndroidViewModel {
    VenueRepository venueRepository;

    public VenueViewModel(Application application) {
        super(application);
        venueRepository = VenueController.getInstance();
    }
}
