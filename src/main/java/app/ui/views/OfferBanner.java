package app.ui.views;

import android.content.Context;
import android.widget.ImageView;

/**
 * A photo attached to the missing-credits form; imageUri is where the photo is read from.
 */
public class OfferBanner extends ImageView {
    /**
     * The path is fixed at construction. Nothing in this view loads the image from it.
     */
    public final String imageUri;

    public OfferBanner(Context context, String imageUri) {
        super(context);
        this.imageUri = imageUri;
    }
}
