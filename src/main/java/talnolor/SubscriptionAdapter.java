/*
 * Shows push subscriptions as a list of header, entry, footer and spacer rows. The diff callbacks
 * decide identity and content equality for each kind of row, and onCreateViewHolder maps view
 * types 1 to 4 to their layouts. Each holder's bind copies one item's data into its views and
 * ignores items of the wrong kind. Entry rows attach action objects that hold the holder itself to
 * their container and buttons.
 */
package talnolor;

import androidx.core.content.ContextCompat;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AccessibilityUtils;
import de.talnolor.utils.ViewUtils;

import java.util.Objects;

/**
 * Adapter for displaying push subscriptions of the current user.
 */
public final class SubscriptionAdapter extends ListAdapterBase {
    /**
     * Holds the host passed to the constructor; SubscriptionHost must be a SubscriptionListener
     * for this assignment to compile.
     */
    public final SubscriptionListener callback;

    public interface SubscriptionListener {
    }

    public SubscriptionAdapter(SubscriptionHost host) {
        this.callback = host;
    }

    /**
     * Any old header or footer counts as the same item whatever the new item is. Entries match
     * only against entries, through isSameItem, and every other pairing counts as different.
     */
    @Override
    public boolean areItemsTheSame(ListAdapterBase.Item oldItem, ListAdapterBase.Item newItem) {
        if (!(oldItem instanceof HeaderItem) && !(oldItem instanceof FooterItem)) {
            if (oldItem instanceof EntryItem && newItem instanceof EntryItem) {
                return oldItem.isSameItem(newItem);
            }
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: identity, then view type, then fields specific to each kind. A
     * view-type mismatch returns false before any field is compared.
     */
    @Override
    public boolean areContentsTheSame(ListAdapterBase.Item oldItem, ListAdapterBase.Item newItem) {
        if (oldItem == newItem) return true;
        if (oldItem.viewType != newItem.viewType) return false;
        if (oldItem instanceof HeaderItem && newItem instanceof HeaderItem) {
            String s = (String) ((HeaderItem) oldItem).title;
            String s2 = (String) ((HeaderItem) newItem).title;
            // Objects.equals treats two null titles as equal and a single null as different.
            return Objects.equals(s, s2);
        }
        if (oldItem instanceof FooterItem && newItem instanceof FooterItem) {
            CharSequence cS = (CharSequence) ((FooterItem) oldItem).text;
            CharSequence cS2 = (CharSequence) ((FooterItem) newItem).text;
            return Objects.equals(cS, cS2);
        }
        // Any other pair, such as two items of a kind not handled above, counts as changed unless
        // they are the same object.
        if (!(oldItem instanceof EntryItem) || !(newItem instanceof EntryItem)) return false;
        return oldItem.isSameContent(newItem);
    }

    /**
     * View type 1 is a header, 2 an entry, 3 a footer and 4 a spacer with the plain holder. Any
     * other type gets a plain holder around an empty View.
     */
    @Override
    public ListAdapterBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        if (i == 1) {
            // Inflating with attachToRoot false leaves attaching to the RecyclerView, while the
            // parent still supplies the layout parameters.
            return new HeaderViewHolder(layoutInflater.inflate(R.layout.haf_view_push_subscription_header, viewGroup, false));
        }
        if (i == 2) {
            return new EntryViewHolder(layoutInflater.inflate(R.layout.haf_view_push_subscription_entry, viewGroup, false));
        }
        if (i == 3) {
            return new FooterViewHolder(layoutInflater.inflate(R.layout.haf_view_push_subscription_footer, viewGroup, false));
        }
        if (i == 4) {
            return new ListAdapterBase.ItemViewHolder(layoutInflater.inflate(R.layout.haf_view_push_subscription_spacer, viewGroup, false));
        }
        return new ListAdapterBase.ItemViewHolder(new View(viewGroup.getContext()));
    }

    /**
     * Binds a header title and marks it as an accessibility heading.
     */
    public static final class HeaderViewHolder extends ListAdapterBase.ItemViewHolder {
        public final TextView titleText;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.text_title);
        }

        @Override
        public void bind(ListAdapterBase.Item item) {
            if (!(item instanceof HeaderItem)) return;
            String s = (String) ((HeaderItem) item).title;
            TextView textView = this.titleText;
            textView.setText(s);
            AccessibilityUtils.setHeading(textView, true);
        }
    }

    /**
     * Binds a footer's button text and click handler.
     */
    public static final class FooterViewHolder extends ListAdapterBase.ItemViewHolder {
        public final Button addButton;

        public FooterViewHolder(View view) {
            super(view);
            this.addButton = (Button) view.findViewById(R.id.button_add);
        }

        @Override
        public void bind(ListAdapterBase.Item item) {
            if (!(item instanceof FooterItem)) return;
            FooterItem footerItem = (FooterItem) item;
            CharSequence text = footerItem.text;
            Button button = this.addButton;
            button.setText(text);
            // Setting the listener on every bind replaces the one left by the item this recycled
            // holder showed before.
            button.setOnClickListener(footerItem.clickListener);
        }
    }

    /**
     * Non-static, so each entry holder keeps a reference to its adapter; the action objects
     * created in bind receive the holder.
     */
    public final class EntryViewHolder extends ListAdapterBase.ItemViewHolder {
        public static final int DEFAULT_VALUE = 0;
        public final View container;
        public final Button messagesButton;
        public final ImageView typeImage;
        public final TextView departureText;
        public final TextView arrivalText;
        public final TextView subText;
        public final Button alternativesButton;
        public final OptionDescriptionView optionsDescription;
        public final Button editButton;
        public final Button deleteButton;
        public final OptionDescriptionView flagDescription;
        public final Button detailsButton;
        public final View expandedArea;
        public final View divider;
        public final TextView badgeText;
        public final ImageView expandImage;

        /**
         * Every child view is looked up once here, so bind does no view searches.
         */
        public EntryViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container_subscr);
            this.typeImage = view.findViewById(R.id.image_subscr_type);
            this.departureText = view.findViewById(R.id.text_subscr_departure);
            this.arrivalText = view.findViewById(R.id.text_subscr_arrival);
            this.subText = view.findViewById(R.id.text_subscr_sub);
            this.optionsDescription = view.findViewById(R.id.options_description);
            this.flagDescription = view.findViewById(R.id.flag_description);
            this.badgeText = view.findViewById(R.id.text_subscr_badge);
            this.expandImage = view.findViewById(R.id.image_subscr_expand);
            this.expandedArea = view.findViewById(R.id.container_subscr_expanded_area);
            this.messagesButton = view.findViewById(R.id.btn_subscr_messages);
            this.detailsButton = view.findViewById(R.id.btn_subscr_details);
            this.alternativesButton = view.findViewById(R.id.btn_subscr_alternatives);
            this.editButton = view.findViewById(R.id.btn_subscr_edit);
            this.deleteButton = view.findViewById(R.id.btn_subscr_delete);
            this.divider = view.findViewById(R.id.divider);
        }

        /**
         * Every view state is reset from the item on each bind, because a recycled holder may have
         * shown another entry before.
         */
        @Override
        public void bind(ListAdapterBase.Item item) {
            ExpandAction clickAction;
            int color;
            if (!(item instanceof EntryItem)) return;
            final EntryItem entryItem = (EntryItem) item;
            // A new ExpandAction tied to this holder handles clicks on the row container.
            clickAction = new ExpandAction(2, this);
            View container = this.container;
            container.setOnClickListener(clickAction);
            CharSequence contentDescription = entryItem.getContentDescription();
            container.setContentDescription(contentDescription);
            Drawable drawable = entryItem.getIcon();
            View itemView = this.itemView;
            // A null icon selects the missing-image background colour; otherwise the normal
            // background colour is used.
            if (drawable == null) {
                color = ContextCompat.getColor(itemView.getContext(), R.color.online_image_background_missing);
            } else {
                color = ContextCompat.getColor(itemView.getContext(), R.color.online_image_background);
            }
            ImageView typeImage = this.typeImage;
            typeImage.setBackgroundColor(color);
            typeImage.setImageDrawable(entryItem.getIcon());
            ViewUtils.setTextAndVisibility(this.departureText, entryItem.getDepartureText());
            ViewUtils.setTextAndVisibility(this.arrivalText, entryItem.getArrivalText());
            String subText = entryItem.getSubText();
            TextView subTextView = this.subText;
            ViewUtils.setTextAndVisibility(subTextView, subText);
            int subStyle = entryItem.getSubTextStyle();
            // Only styles 0 and 1 set an appearance; any other value leaves whatever appearance
            // the recycled view already had.
            switch (subStyle) {
                case 0: {
                    subTextView.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_Sub);
                    break;
                }
                case 1: {
                    subTextView.setTextAppearance(itemView.getContext(), R.style.HaCon_Text_Push_SubRss);
                    break;
                }
            }
            // These visibility values go straight to setVisibility, so they must be View
            // visibility constants such as VISIBLE or GONE.
            int k = entryItem.getFlagVisibility();
            OptionDescriptionView flagDescription = this.flagDescription;
            flagDescription.setVisibility(k);
            flagDescription.setDescriptionText(entryItem.getFlagDescription());
            int p = entryItem.getOptionsVisibility();
            OptionDescriptionView optionDescriptionView = this.optionsDescription;
            optionDescriptionView.setVisibility(p);
            optionDescriptionView.setDescriptionText(entryItem.getOptionsDescription());
            boolean x = entryItem.isBadgeVisible();
            // The badge background is set even when the badge is hidden.
            View textView2 = this.badgeText;
            ViewUtils.setVisible(textView2, x);
            int backgroundResId = entryItem.getBadgeBackground();
            textView2.setBackgroundResource(backgroundResId);
            ImageView expandImage = this.expandImage;
            // The expanded flag drives three things together: the collapse or expand icon, whether
            // the extra area is enabled and whether that area is shown.
            Drawable drawable2 = ContextCompat.getDrawable(itemView.getContext(), entryItem.expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
            expandImage.setImageDrawable(drawable2);
            View expandedArea = this.expandedArea;
            expandedArea.setEnabled(entryItem.expanded);
            ViewUtils.setVisible(expandedArea, entryItem.expanded);
            boolean y = entryItem.isMessagesVisible();
            View messagesButton = this.messagesButton;
            ViewUtils.setVisible(messagesButton, y);
            // Each button gets a new action object on every bind, which replaces the listener from
            // the previous item.
            messagesButton.setOnClickListener(new ShowMessagesAction(1, this));
            boolean b1 = entryItem.isDetailsVisible();
            View detailsButton = this.detailsButton;
            ViewUtils.setVisible(detailsButton, b1);
            detailsButton.setOnClickListener(new ShowDetailsAction(2, this));
            boolean b2 = entryItem.isAlternativesVisible();
            View alternativesButton = this.alternativesButton;
            ViewUtils.setVisible(alternativesButton, b2);
            alternativesButton.setOnClickListener(new ShowAlternativesAction(2, this));
            boolean b3 = entryItem.isEditVisible();
            View editButton = this.editButton;
            ViewUtils.setVisible(editButton, b3);
            editButton.setOnClickListener(new EditAction(2, this));
            boolean b4 = entryItem.isDeleteVisible();
            View deleteButton = this.deleteButton;
            ViewUtils.setVisible(deleteButton, b4);
            deleteButton.setOnClickListener(new DeleteAction(1, this));
            // The divider's visibility follows the item's showDivider field.
            boolean divider = entryItem.showDivider;
            ViewUtils.setVisible(this.divider, divider);
        }
    }
}
