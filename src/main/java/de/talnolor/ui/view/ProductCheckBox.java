package de.talnolor.ui.view;

import android.content.Context;
import android.widget.CheckBox;

/** The check box of one product in the options screen's product choice (talnolor.ProductSelector). */
public class ProductCheckBox extends CheckBox {

    public ProductCheckBox(Context context) {
        super(context);
    }
}
