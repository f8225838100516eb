/*
 * Presents one event from a result set as message info. The constructor picks the event by index
 * and resolves its product and location through the shared common tables. It then parses the
 * event's validity window and fills a message list from the product's message references. The
 * getters read from that product record and the common tables, so both stay the ones captured at
 * construction.
 */
package talnolor;

import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Location;
import de.talnolor.data.Message;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionMessages2 implements EventInfo {
    public final CommonData hciCommon;
    public final Location location;
    public final ArrayList messages;
    public final ProductInfo productInfo;
    public final DepartureFilter validity;

    /**
     * When locations is given, it replaces the lookup in the common location list, and
     * event.locationIndex indexes whichever source is used.
     */
    public ConnectionMessages2(EventResult eventResult, int i, Location[] locations) {
        CommonData commonData = eventResult.common;
        this.hciCommon = commonData;
        // A missing common block or an index at or past the event count throws
        // IllegalArgumentException; a negative index passes the size check and is left to
        // list.get.
        if (commonData != null) {
            List<? extends EventRef> list = eventResult.events;
            if (list.size() > i) {
                EventRef event = list.get(i);
                this.productInfo = this.hciCommon.productList.get(event.productIndex);
                int locationIndex = event.locationIndex;
                if (locations == null) {
                    HciLocation hciLocation = this.hciCommon.locationList.get(locationIndex);
                    new LocationFactory();
                    this.location = LocationFactory.createLocation(this.hciCommon, hciLocation);
                } else {
                    this.location = locations[locationIndex];
                }
                this.validity = HciUtils.parseValidity(event.validFrom, event.validTo);
                this.messages = new ArrayList();
                // The list starts empty, so it ends up holding only what addMessages derives from
                // the product's message references against the common data.
                HciUtils.addMessages(this.messages, this.productInfo.messageRefs, this.hciCommon, false);
                return;
            }
            throw new IllegalArgumentException("Invalid event index");
        }
        throw new IllegalArgumentException("HCICommon invalid");
    }

    @Override
    public final String getCategory() {
        // When the category lookup gives null, the method returns null instead of a name.
        CategoryInfo category = HciUtils.getOrNull(this.hciCommon.categoryList, this.productInfo.categoryIndex);
        if (category != null) {
            return category.name;
        }
        return null;
    }

    @Override
    public final String getDescription() {
        return this.productInfo.description;
    }

    @Override
    public final String getGroupId() {
        return this.productInfo.groupId;
    }

    @Override
    public final Location getLocation() {
        return this.location;
    }

    @Override
    public final Message getMessage(int i) {
        return (Message) this.messages.get(i);
    }

    @Override
    public final int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public final String getName() {
        return this.productInfo.name;
    }

    @Override
    public final String getLineName() {
        // The boxed index is null when the product has no line, and the method then returns null;
        // otherwise it indexes the common line list.
        Integer lineIndex = this.productInfo.lineIndex;
        if (lineIndex != null) {
            return this.hciCommon.lineList.get(lineIndex.intValue()).name;
        }
        return null;
    }

    @Override
    public final DepartureFilter getValidityInfo() {
        return this.validity;
    }
}
