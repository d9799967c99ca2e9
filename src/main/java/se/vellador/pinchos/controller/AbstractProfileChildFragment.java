/*
 * Base for fragments that share one ProfileViewModel scoped to the host activity. The view model
 * is fetched in onCreate, so every child fragment of the same activity gets the same instance.
 */
package se.vellador.pinchos.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class AbstractProfileChildFragment extends Fragment {

    protected ProfileViewModel profileViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }
}
