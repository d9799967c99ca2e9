/*
 * Lifts a view by the given elevation while the scroll view is scrolled away from its top, and
 * drops it to 0 when the scroll view is back at the top.
 */
package se.vellador.pinchos.util;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class RecyclerViewScrollElevationManager {

	private float elevation;
	private View elevationView;
	NestedScrollView nestedScrollView;

	public RecyclerViewScrollElevationManager(NestedScrollView nestedScrollView, View elevationView, float elevation) {
		this.elevation = elevation;
		this.elevationView = elevationView;
		this.nestedScrollView = nestedScrollView;
		// The listener is registered only on API 23 and above; on older versions this class never
		// changes the view's elevation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// An offset of 0 means the content is at its top.
					boolean hasOffset = RecyclerViewScrollElevationManager.this.nestedScrollView.computeVerticalScrollOffset() > 0;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						float newElevation = hasOffset ? RecyclerViewScrollElevationManager.this.elevation : 0;
						RecyclerViewScrollElevationManager.this.elevationView.setElevation(newElevation);
					}
					Log.d("Scroll", hasOffset + " offset");
				}
			});
		}


	}
}
