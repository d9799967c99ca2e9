/*
 * Scans QR codes with the camera and passes decoded links to the activity-scoped AppLinksManager.
 * On API 23 and above the camera permission is requested in onCreate. The scanner is built in
 * onCreateView, its preview starts in onResume and its resources are released in onPause, so
 * mCodeScanner has to exist before onResume runs. A successful decode shows the text, handles the
 * link when possible and pops this fragment off the back stack.
 */
package se.vellador.pinchos.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.applinks.AppLinksManager;

public class QRScannerFragment extends Fragment {

  AppLinksManager appLinksManager;
  private CodeScanner mCodeScanner;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 23) {
      if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
      }
    }
    // The provider is scoped to the activity, so this is the same AppLinksManager instance that
    // other users in that activity get.
    appLinksManager = new ViewModelProvider(getActivity()).get(AppLinksManager.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Activity activity = getActivity();
    View root = inflater.inflate(R.layout.qr_scanner_layout, container, false);
    CodeScannerView scannerView = root.findViewById(R.id.scanner_view);
    mCodeScanner = new CodeScanner(activity, scannerView);
    mCodeScanner.setDecodeCallback(new DecodeCallback() {
      @Override
      public void onDecoded(@NonNull final Result result) {
        // The decode callback can arrive off the main thread, so the toast, the link handling and
        // the back-stack pop are posted to the UI thread.
        activity.runOnUiThread(() -> {
          Toast.makeText(activity, result.getText(), Toast.LENGTH_SHORT).show();
          Uri uri = Uri.parse(result.getText());
            // A URI that AppLinksManager does not accept is only shown in the toast, and the
            // fragment still pops either way.
            if (AppLinksManager.canHandle(uri)) {
                appLinksManager.handle(uri);
            }
          getFragmentManager().popBackStack();
        });
      }
    });
    // A tap on the scanner view restarts the preview, for example after a decode has stopped it.
    scannerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mCodeScanner.startPreview();
      }
    });
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    mCodeScanner.startPreview();
  }

  @Override
  public void onPause() {
    // Resources are released before super on every pause so the camera is freed while the fragment
    // is in the background, and onResume starts the preview again.
    mCodeScanner.releaseResources();
    super.onPause();
  }
}
