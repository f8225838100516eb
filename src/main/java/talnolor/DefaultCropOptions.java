/*
 * Shared CropImageView option set built from nulls, an empty float array, zeros and the default
 * overlay configuration.
 */
package talnolor;

import com.canhub.cropper.CropImageView;

public final class DefaultCropOptions extends CropImageView.b {
    public static final DefaultCropOptions INSTANCE = new DefaultCropOptions();

    public DefaultCropOptions() {
        super(null, null, new CropOverlayConfig.Default(), new float[0], null, null, 0, 0);
    }
}
