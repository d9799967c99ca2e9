package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormLabelViewModel;

/**
 * Shows a fixed text taken from its arguments, at a text size in dp.
 */
public class FormLabelFragment extends Fragment {

    public static final String TEXT_KEY = "TEXT_KEY";
    public static final String TEXT_SIZE_KEY = "TEXT_SIZE_KEY";

    /**
     * Text and size go into the arguments, so they survive recreation.
     */
    public static FormLabelFragment newInstance(String text, Float textSize) {
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        args.putFloat(TEXT_SIZE_KEY, textSize);

        FormLabelFragment fragment = new FormLabelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    FormLabelViewModel formLabelViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formLabelViewModel = new ViewModelProvider(this).get(FormLabelViewModel.class);
        Bundle args = getArguments();

        // Without arguments, the view model's text and size are left unchanged.
        if (args != null) {
            String text = args.getString(TEXT_KEY);
            formLabelViewModel.setText(text);
            // 18 is used when the size key is absent.
            Float textSize = args.getFloat(TEXT_SIZE_KEY, 18);
            formLabelViewModel.setTextSize(textSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_label_fragment_layout, container, false);
       return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView textView = view.findViewById(R.id.text_view);

        formLabelViewModel.getText().observe(getViewLifecycleOwner(), s -> {
             textView.setText(s);
        });

        formLabelViewModel.getTextSize().observe(getViewLifecycleOwner(), f -> {
            // COMPLEX_UNIT_DIP makes 18 mean 18dp, so the size does not follow the user's font
            // scale the way sp would.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, f);
        });

    }

}
