/*
 * Appends a section's header text to a spannable string. A ConSection contributes its product's
 * icon text wrapped in a SignetSpan, built from the product's colors, its background resource key
 * and a bold-text config flag. Any other section contributes plain text from
 * StringUtils.getConSectionHeaderText.
 */
package talnolor;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;

public class ProductHeaderBuilder {
    public final Section connection;
    public final Context context;
    public final ProductResourceProvider productResources;

    public ProductHeaderBuilder(Context context, Section section) {
        this.context = context;
        this.connection = section;
        // The resource provider is built once for the section and reused for every appendHeader
        // call.
        this.productResources = new ProductResourceProvider(context, section);
    }

    public final void appendHeader(SpannableStringBuilder spannableStringBuilder) {
        Section section = this.connection;
        boolean isConSection = section instanceof ConSection;
        Context context = this.context;
        String headerText = isConSection ? ((ConSection) section).getProduct().icon.text : StringUtils.getConSectionHeaderText(context, section);
        if (isConSection) {
            ProductResourceProvider productResourceProvider = this.productResources;
            int backgroundColor = productResourceProvider.getBackgroundColor();
            int foregroundColor = productResourceProvider.getForegroundColor();
            int borderColor = productResourceProvider.getBorderColor();
            String backgroundResourceKey = productResourceProvider.getBackgroundResourceKey();
            // Bold text is off unless the PRODUCT_SIGNETS_BOLD_TEXT setting is true.
            boolean boldText = AppConfig.instance.getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
            SignetDrawable.Builder signetBuilder = new SignetDrawable.Builder(context);
            signetBuilder.setColors(backgroundColor, foregroundColor, borderColor);
            signetBuilder.backgroundResourceKey = backgroundResourceKey;
            signetBuilder.boldText = boldText;
            // Attaches the span to the text appended in this call and returns, so the plain append
            // below is skipped.
            spannableStringBuilder.append((CharSequence) headerText, new SignetSpan(context, signetBuilder, null), 33);
            return;
        }
        spannableStringBuilder.append((CharSequence) headerText);
    }
}
