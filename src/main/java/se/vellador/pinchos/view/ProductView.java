/*
 * Displays a product's image, name, description, price and allergen text and icon. After
 * inflation, update copies everything from a ProductViewModel into the views and then starts a
 * Fresco image load. The load is skipped when the view already has the same request, so binding
 * the same product again does not reload the image. setImageAspectRatio changes the image's
 * dimension ratio through the ConstraintLayout.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.menu.viewmodel.ProductViewModel;

public class ProductView extends FrameLayout {
    ConstraintLayout constraintLayout;
    SimpleDraweeView imageView;
    TextView nameView;
    TextView descriptionView;
    TextView priceView;
    TextView allergenView;
    ImageView allergenIcon;

    public ProductView(Context context) {
        super(context);
        commonInit(context, null);
    }

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    private void commonInit(Context context, AttributeSet attrs) {
        View v = inflate(context, R.layout.product_view, this);

        constraintLayout = v.findViewById(R.id.constraint_layout);

        imageView = v.findViewById(R.id.productImage);
        nameView = v.findViewById(R.id.name_label);
        descriptionView = v.findViewById(R.id.description_label);
        priceView = v.findViewById(R.id.price_label);
        allergenView = v.findViewById(R.id.allergen_label);
        allergenIcon = v.findViewById(R.id.allergen_icon);
    }

    /**
     * allergenIcon uses GONE, not INVISIBLE, when there is no warning drawable, so it takes no
     * space. The target size is the screen width times the aspect ratio; for example, 1080 px and
     * a ratio of 0.75 give 1080 by 810.
     */
    public void update(ProductViewModel productViewModel) {
        final Context context = getContext();
        nameView.setText(productViewModel.getName());
        descriptionView.setText(productViewModel.getDescription());
        priceView.setText(productViewModel.getFormattedPrice());
        allergenView.setText(productViewModel.getAllergenText(context));
        Drawable allergenDrawable = productViewModel.getWarningIcon(context);
        allergenIcon.setImageDrawable(allergenDrawable);

        final int newVisibility;
        if (allergenDrawable == null) {
            newVisibility = View.GONE;
        } else {
            newVisibility = View.VISIBLE;
        }
        allergenIcon.setVisibility(newVisibility);

        double imageAspectRatio = productViewModel.getAspectRatio();
        int width = (int) (ViewUtils.getScreenWidth() * 1.00);

        loadImage(productViewModel.getImageUrl(), imageView, width, (int) (width * imageAspectRatio));
    }

    private void loadImage(final String url, SimpleDraweeView view, int width, int height) {
        final String pinchosThumbor = "https://images.example/unsafe/%sx%s/filters:format(jpeg)/%s";

        // The resized URL is built but the original url is what gets loaded.
        final String imageUrl = String.format(pinchosThumbor, width, height, url);
        // Progressive rendering lets a JPEG that supports it appear at low quality first and get
        // sharper as more data arrives.
        final ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController draweeControllerThisBindOnly = view.getController();
        DraweeController newDraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(false)
                .build();
        // Comparing with the view's current controller keeps the image already shown when a
        // recycled view is bound to the same URL again. A new controller is set only when the
        // request differs.
        if (newDraweeController.isSameImageRequest(draweeControllerThisBindOnly)) {
            Log.d("MENU", "Same image request");
        } else {
            view.setController(newDraweeController);
        }

    }

    /**
     * The ratio string has the form "width:height", so 16 and 9 give "16:9". Cloning the current
     * constraints first keeps all other constraints unchanged, and applyTo writes the result back
     * to the layout.
     */
    public void setImageAspectRatio(int width, int height) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(R.id.productImage, width + ":" + height);
        constraintSet.applyTo(constraintLayout);
    }
}
