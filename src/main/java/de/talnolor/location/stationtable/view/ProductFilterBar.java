/*
 * Shows a horizontal row of toggle buttons, one per product filter option, and keeps the int
 * bitmask selectedProducts in step with them. setAvailableProducts builds the options from the
 * provider; the inner adapter then inflates the buttons and checks each one whose option mask
 * shares a bit with the selection. A button tap sets or clears its option's mask in the selection,
 * re-syncs every button and reports a changed mask to the listener. The updating flag keeps the
 * setChecked calls made while syncing from being handled as taps.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.view.ComplexToggleButton;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.TalnolorTypesKtxKt;

import talnolor.CustomListAdapter;
import talnolor.ProductFilterOptionsProvider;
import talnolor.ProductSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View for filter bar and icon view.
 * Can select its products.
 */
public class ProductFilterBar extends CustomListView {

    /**
     * Bitmask of selected products; an option counts as selected when any bit of its mask is set
     * here.
     */
    public int selectedProducts;
    /**
     * Mask from the last setAvailableProducts call, passed to the provider to build the option
     * list.
     */
    public int availableProductMask;

    /**
     * Options in button order; an option's index is the index of its button in the adapter and the
     * optionIndex of its listener.
     */
    public List<ProductFilterOption> products;

    public ProductSelectionListener selectionListener;


    public ProductIconAdapter adapter;
    /**
     * Set while button states are changed in code, so ProductCheckedListener ignores the check
     * callbacks that result.
     */
    public boolean updating = false;

    /**
     * Chooses the stretched item layout when buttons are inflated.
     */
    public boolean stretchItems = false;

    public ProductFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts empty, so createButtons and updateButtonStates loop zero times until options
        // arrive.
        products = Collections.emptyList();
        setOrientation(HORIZONTAL);
        // getDefaultProducts is overridable, so a subclass default is read here during
        // construction.
        selectedProducts = getDefaultProducts();
        createAdapter();
        setAdapter(adapter);
    }

    public void createAdapter() {
        adapter = new ProductIconAdapter();
    }

    public int getDefaultProducts() {
        return 0;
    }

    public int getSelectedProducts() {
        return selectedProducts;
    }

    public void setAvailableProducts(int availableProducts, ProductFilterOptionsProvider.Config config) {
        this.availableProductMask = availableProducts;

        // Taken before the options are rebuilt: a selection still equal to the default counts as
        // not yet changed by the user.
        boolean isDefaultProducts = selectedProducts == getDefaultProducts();

        // create list of options
        products = ProductFilterOptionsProvider.create(getContext(), config, availableProductMask);

        // reset filter to the default when user has not yet changed it
        if (isDefaultProducts) {
            // The default is read again after the new options exist, so an override of
            // getDefaultProducts that depends on them can give a different value.
            selectedProducts = getDefaultProducts();
        }

        //create the buttons, update their states and refresh the list
        adapter.createButtons();
        // Buttons must be created before their states are updated, because updateButtonStates
        // indexes buttons by option position.
        adapter.updateButtonStates();
        listAdapter.notifyDataSetChanged();
    }

    public void setSelectedProducts(int products) {
        // An unchanged mask returns early, so no button is touched.
        if (products == selectedProducts) return;

        this.selectedProducts = products;
        // The old flag is saved and restored rather than cleared, so a call made during another
        // update leaves updating set. The listener is not told of selections set this way.
        boolean wasUpdating = updating;
        updating = true;
        adapter.updateButtonStates();
        updating = wasUpdating;
    }

    public void setSelectionChangedListener(ProductSelectionListener listener) {
        selectionListener = listener;
        // Reports the current selection to a new listener at once, so it starts in step with the
        // bar.
        int newSelected = selectedProducts;
        if (listener != null) listener.onSelectionChanged(newSelected);
    }

    public final class ProductCheckedListener implements ComplexToggleButton.OnCheckedChangeListener {

        public final int optionIndex;

        public ProductCheckedListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public final void onCheckedChanged(ComplexToggleButton button, boolean isChecked) {
            if (updating) return; // If we are programmatically updating the button states, ignore changes

            // Lets the listener be notified only on a real change; checking a button whose bits
            // are all already selected leaves the mask as it was.
            int oldSelected = selectedProducts;

            // Guards the updateButtonStates call below, whose setChecked calls would otherwise
            // re-enter this method.
            updating = true;

            ProductFilterOption product = products.get(optionIndex);

            int checkedProducts = product.getProductMask();


            // Example: selection 0b0101 with option mask 0b0011 becomes 0b0111 when checked and
            // 0b0100 when unchecked.
            if (isChecked) {
                selectedProducts |= checkedProducts;
            } else {
                selectedProducts &= ~checkedProducts;
            }

            // All buttons are re-synced because option masks may share bits: in the example,
            // unchecking also clears bit 0b0001, so another option using only that bit turns
            // unchecked too.
            adapter.updateButtonStates();

            int newSelected = selectedProducts;
            if (oldSelected != newSelected && selectionListener != null)
                selectionListener.onSelectionChanged(newSelected);
            // Cleared only after the listener returns, so button changes the listener causes are
            // ignored as well.
            updating = false;

        }
    }

    public void setStretchItems(boolean stretch) {
        // The adapter is notified, but existing buttons keep the layout chosen when they were
        // inflated; getItemLayout is read only in createButtons.
        if (stretchItems != stretch) {
            stretchItems = stretch;
            CustomListAdapter adapter = this.adapter;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter to create and update toggle buttons for products
     */
    public class ProductIconAdapter extends CustomListAdapter {

        /**
         * Inflated buttons that getCount and getView read, replaced as a whole by createButtons.
         */
        public ArrayList<View> buttons = new ArrayList<>();

        @Override
        public final int getCount() {
            return buttons.size();
        }

        @Override
        public final View getView(CustomListView parent, int position) {
            return buttons.get(position);
        }

        @Override
        public final android.view.View getEmptyView(CustomListView parent) {
            return null;
        }


        /**
         * creates tool buttons for products
         */
        public void createButtons() {
            // Built in a new list and swapped in at the end, so the old list stays in place while
            // inflating.
            ArrayList<View> newButtonList = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                ProductFilterOption product = products.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with the bar as parent for layout parameters but not attached; the
                // button is handed out through getView.
                ComplexToggleButton button = (ComplexToggleButton) inflater.inflate(getItemLayout(), ProductFilterBar.this, false);
                button.setImageDrawable(TalnolorTypesKtxKt.asProductDrawable(product.icon, getContext()));
                int buttonProducts = product.getProductMask();
                // button is checked if corresponding products are in the filter
                button.setChecked((selectedProducts & buttonProducts) != 0);
                // The listener is attached after setChecked, so the initial check state does not
                // reach onCheckedChanged.
                setupButton(i, button);
                newButtonList.add(button);
            }
            buttons = newButtonList;
        }

        /**
         * Read for each inflation, so stretchItems must be set before createButtons for it to
         * apply.
         */
        public int getItemLayout() {
            return stretchItems ? R.layout.haf_view_stationtable_overview_options_producticon_stretch_horiz
                    : R.layout.haf_view_stationtable_overview_options_producticon;
        }

        public void setupButton(int optionIndex, ComplexToggleButton button) {
            button.setOnCheckedChangeListener(new ProductCheckedListener(optionIndex));
        }


        /**
         * checks or unchecks the buttons according to the selected products
         */
        public void updateButtonStates() {
            // Expects buttons to match products in size and order, as createButtons leaves them.
            for (int i = 0; i < products.size(); i++) {
                ProductFilterOption product = products.get(i);
                // products from filter
                int productMask = product.getProductMask();
                // button is checked if corresponding products are in the filter
                boolean isChecked = (selectedProducts & productMask) != 0;

                // The spoken description names the option and whether it is active, and is updated
                // together with the check state.
                int stringRes = isChecked ? R.string.haf_descr_product_filter_text_active : R.string.haf_descr_product_filter_text_inactive;
                buttons.get(i).setContentDescription(getResources().getString(R.string.haf_descr_product_filter_text, product.name, getResources().getString(stringRes)));

                ((ComplexToggleButton) buttons.get(i)).setChecked(isChecked);
            }
        }
    }
}
