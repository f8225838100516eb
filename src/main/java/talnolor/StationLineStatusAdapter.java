/*
 * Supplies ExpandView with one line-status row per product. The rows are inflated on the first
 * createLineViews call and reused afterwards. Rows for products with messages get a click listener
 * that forwards to the callback, which must be a StationInfoScreen.LineSelectionHandler. That
 * handler's screen then opens a LineStatusDetailsScreen for the product. getHiddenViews always
 * returns a new empty list.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Product;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.ParcelUtilsKt;

import java.util.ArrayList;
import java.util.List;

public final class StationLineStatusAdapter implements ExpandView.ViewProvider {
    public final Context context;
    public final ViewGroup container;
    /**
     * Null until createLineViews first runs; after that the same list is returned, so products
     * added later are not shown.
     */
    public ArrayList cachedViews;
    public ProductSelectionCallback callback;
    public final List<Product> products;

    public interface ProductSelectionCallback {
    }

    public StationLineStatusAdapter(Context context, ViewGroup container, ArrayList products) {
        this.context = context;
        this.container = container;
        this.products = products;
    }

    @Override
    public final ViewGroup getContainer() {
        return container;
    }

    @Override
    public final List<View> createLineViews(ViewGroup container) {
        if (cachedViews == null) {
            ArrayList arrayList = new ArrayList();
            for (Product product : products) {
                // With attachToRoot set to false, the container only supplies layout parameters
                // and the caller adds the view itself.
                LineStatusLineView lineStatusLineView = (LineStatusLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_stationinfo_line_status, container, false);
                lineStatusLineView.setProduct(product);
                // Products without messages get no listener, so clicking their rows does nothing.
                if (product.messages.size() > 0) {
                    lineStatusLineView.setOnClickListener(new ProductClickListener(product));
                }
                lineStatusLineView.setNextIconVisibility(8);
                arrayList.add(lineStatusLineView);
            }
            cachedViews = arrayList;
        }
        return cachedViews;
    }

    @Override
    public final ArrayList getHiddenViews() {
        return new ArrayList();
    }

    public final class ProductClickListener implements View.OnClickListener {
        public final Product product;

        public ProductClickListener(Product product) {
            this.product = product;
        }

        @Override
        public final void onClick(View view) {
            // Clicks are ignored while no callback is set, and a callback of any other type would
            // fail the cast below.
            ProductSelectionCallback callback = StationLineStatusAdapter.this.callback;
            if (callback != null) {
                Product product = this.product;
                StationInfoScreen.LineSelectionHandler handler = (StationInfoScreen.LineSelectionHandler) callback;
                int screenId = LineStatusDetailsScreen.SCREEN_ID;
                Bundle bundle = new Bundle();
                // The product travels to the details screen in its fragment arguments under the
                // key ARG_PRODUCT_KEY.
                ParcelUtilsKt.putProduct(bundle, "ARG_PRODUCT_KEY", product);
                LineStatusDetailsScreen detailsScreen = new LineStatusDetailsScreen();
                detailsScreen.setArguments(bundle);
                MainConfig.TariffListMode tariffListMode = StationInfoScreen.tariffListMode;
                StationInfoScreen screen = handler.this$0;
                screen.getClass();
                // Navigation runs through the screen that owns the handler, not through this
                // adapter's context.
                FragmentNavigator.of(screen).navigate(detailsScreen, 7);
            }
        }
    }
}
