/*
 * A review-prompt banner that walks the user through a small state machine. In state 1, positive
 * leads to state 2 and negative to state 4. Positive in state 2 or 16 opens the Play Store, and
 * positive in state 4 opens feedback. Every path ends in state 8 with reviewHelper.finish().
 * Google-conform mode, on by default in AppConfig, starts in state 16, hides the negative button,
 * and shows the close button and icon. Each state change rewrites the texts and notifies the
 * listener, but button visibility depends only on the two flags.
 */
package de.talnolor.reviews.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.AppConfig;
import talnolor.SmartReviewManager;
import androidx.appcompat.view.ContextThemeWrapper;

public class SmartReviewView extends RelativeLayout {

    public static final int DEFAULT_STATE = 0;
    /**
     * Starts in state 1. Any value other than 1, 2, 4, 8 or 16 makes updateTexts and the click
     * handlers throw.
     */
    public int state = 1;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public ImageButton closeButton;
    public SmartReviewManager reviewHelper;
    public boolean showCancelButton;
    public boolean googleConform;
    public StateChangedListener stateListener;
    
    public SmartReviewView(Context context, AttributeSet attributeSet) {
        // The context is wrapped before super runs, so getContext() is already themed when the
        // styled attributes are read and the layout is inflated.
        super(new ThemedContext(context), attributeSet, 0);

        TypedArray attributeArray = getContext().getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.SmartReviewView,
                0, 0
        );
        googleConform = AppConfig.instance.getBoolean("SMARTREVIEW_GOOGLE_CONFORM", true);
        try {
            // Google-conform mode forces the cancel flag on, whatever the XML attribute says.
            showCancelButton = attributeArray.getBoolean(R.styleable.SmartReviewView_showCancelButton, false) || googleConform;
        } finally {
            attributeArray.recycle();
        }

        // In the layout editor preview, reviewHelper stays null.
        if (!isInEditMode()) {
            reviewHelper = SmartReviewManager.getInstance(getContext());
        }

        // This runs before inflation, so the updateTexts call inside setState finds no views and
        // skips them. The stateListener is still unset here. The texts are applied by the
        // updateTexts call at the end of the constructor.
        if (googleConform) {
            setState(16);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_smart_review, this, true);
        messageView = (TextView) findViewById(R.id.text_smartreview_message);
        positiveButton = (Button) findViewById(R.id.button_smartreview_positive);
        negativeButton = (Button) findViewById(R.id.button_smartreview_negative);
        closeButton = (ImageButton) findViewById(R.id.button_smartreview_close);

        // The null checks let a layout leave out any of these buttons.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PositiveClickListener());
        }
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new NegativeClickListener());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener());
        }

        updateVisibility();
        updateTexts();
    }

    public final void setState(int state) {
        // Setting the current state again does nothing, and the listener is not called. Visibility
        // is not recomputed here.
        if (state != this.state) {
            this.state = state;
            updateTexts();

            if (stateListener != null) {
                stateListener.stateChanged(state);
            }
        }
    }

    public final void updateTexts() {
        switch (state) {
            case 1:
                if (null != this.messageView) {
                    this.messageView.setText(R.string.haf_smartreview_prompt_start_question);
                }
                if (null != this.positiveButton) {
                    this.positiveButton.setText(R.string.haf_smartreview_prompt_start_positive_answer);
                }
                if (null != this.negativeButton) {
                    this.negativeButton.setText(R.string.haf_smartreview_prompt_start_negative_answer);
                }
                break;
            case 2:
                if (null != this.messageView) {
                    this.messageView.setText(R.string.haf_smartreview_prompt_store_question);
                }
                if (null != this.positiveButton) {
                    this.positiveButton.setText(R.string.haf_smartreview_prompt_store_positive_answer);
                }
                if (null != this.negativeButton) {
                    this.negativeButton.setText(R.string.haf_smartreview_prompt_store_negative_answer);
                }
                break;
            case 4:
                if (null != this.messageView) {
                    this.messageView.setText(R.string.haf_smartreview_prompt_feedback_question);
                }
                if (null != this.positiveButton) {
                    this.positiveButton.setText(R.string.haf_smartreview_prompt_feedback_positive_answer);
                }
                if (null != this.negativeButton) {
                    this.negativeButton.setText(R.string.haf_smartreview_prompt_feedback_negative_answer);
                }
                break;
            // State 16 sets only the message and the positive label, then falls through to the
            // break of state 8, because its negative button is hidden. State 8 leaves whatever
            // texts were last shown.
            case 16:
                if (null != this.messageView) {
                    this.messageView.setText(R.string.haf_smartreview_googleconform_text);
                }
                if (null != this.positiveButton) {
                    this.positiveButton.setText(R.string.haf_smartreview_googleconform_positive_button);
                }
            case 8:
                break;
            default:
                throw new IllegalArgumentException("Illegal value for state: " + state);
        }
    }

    public final void updateVisibility() {
        // The close button is visible when either flag is set, and the icon only in Google-conform
        // mode.
        ViewUtils.setVisible(this.closeButton, this.googleConform || this.showCancelButton);
        ViewUtils.setVisible(this.negativeButton, !this.googleConform);
        ViewUtils.setVisible(findViewById(R.id.image_smartreview_icon), this.googleConform);
    }

    public void setShowCancelButton(boolean showCancelButton) {
        // Only visibility is refreshed, because texts do not depend on this flag.
        this.showCancelButton = showCancelButton;
        updateVisibility();
    }

    public void setStateChangedListener(StateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public final class PositiveClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (state) {
                case 1:
                    // user liked the app
                    Webbug.trackEvent("smartratings-like-pressed");
                    setState(2);
                    break;
                case 2:
                case 16:
                    // user wants to rate the app in the play store
                    Webbug.trackEvent("smartratings-willrate-pressed");
                    Activity activity = null;
                    // Walks the ContextWrapper chain, including ThemedContext, to reach the
                    // hosting Activity. If none is found, the store is not opened, but the state
                    // still moves to 8 and finish is called.
                    Context context = getContext();
                    // find the hosting activity in the context wrapper chain
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (activity != null) {
                        AppUtils.openPlayStoreForApp(activity, activity.getPackageName(), true);
                    }
                    setState(8);
                    reviewHelper.finish();
                    break;
                case 4:
                    // user wants to send feedback about the app
                    Webbug.trackEvent("smartratings-willgivefeedback-pressed");
                    SmartReviewManager.openFeedback(getContext());
                    setState(8);
                    reviewHelper.finish();
                    break;
                case 8:
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    public final class NegativeClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // State 16 has no case here; in that mode the negative button is hidden by
            // updateVisibility.
            switch (state) {
                case 1:
                    // user did not like the app
                    Webbug.trackEvent("smartratings-dislike-pressed");
                    setState(4);
                    break;
                case 2:
                case 4:
                    // user does not want to rate the app in the play store or send feedback about the app
                    setState(8);
                    reviewHelper.finish();
                    break;
                case 8:
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    public final class CloseClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Close ends the prompt from any state, including state 8, so finish is called again
            // in that case.
            setState(8);
            reviewHelper.finish();
        }
    }

    public interface StateChangedListener {
        void stateChanged(int state);
    }

    public static final class ThemedContext extends ContextThemeWrapper {
        public ThemedContext (Context base) {
            // The theme comes from AppConfig, and the dark review style is used unless the config
            // turns it off.
            super(base,
                    AppConfig.instance.getBoolean("SMARTREVIEW_STYLE_DARK", true) ?
                            R.style.HaConTheme_DarkSmartReviewStyle : R.style.HaConTheme_LightSmartReviewStyle);
        }
    }

}
