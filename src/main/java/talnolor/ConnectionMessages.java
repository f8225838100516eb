/*
 * Adapts a RawRoutePoint to the RoutePoint interface, resolving its message references and
 * category against a shared CommonData. Messages are resolved once in the constructor into a list,
 * so later message calls only index that list. Missing numeric values are reported as -1 rather
 * than null.
 */
package talnolor;

import de.talnolor.data.Message;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionMessages implements RoutePoint {
    public final RawRoutePoint connection;
    public final ArrayList messages;
    public final CommonData context;

    public ConnectionMessages(RawRoutePoint rawRoutePoint, CommonData commonData) {
        this.connection = rawRoutePoint;
        this.context = commonData;
        ArrayList arrayList = new ArrayList();
        this.messages = arrayList;
        // Resolved once at construction; changes to messageRefs afterwards are not reflected in
        // messages.
        ListUtils.addMessages(arrayList, rawRoutePoint.messageRefs, commonData, false);
    }

    @Override
    public final int getDuration() {
        Integer num = this.connection.duration;
        if (num == null) {
            return -1;
        }
        return num.intValue();
    }

    @Override
    public final String getDescription() {
        return this.connection.description;
    }

    @Override
    public final int getDistance() {
        Integer num = this.connection.distance;
        if (num == null) {
            return -1;
        }
        return num.intValue();
    }

    @Override
    public final Message getMessage(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getMessageCount() - 1.
        return (Message) this.messages.get(i);
    }

    @Override
    public final int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public final String getName() {
        return this.connection.name;
    }

    @Override
    public final String getCategoryName() {
        RawRoutePoint rawRoutePoint = this.connection;
        // Returns null unless the point exists and its category index is non-negative and within
        // the category list; for example, index 3 needs at least four categories.
        if (rawRoutePoint != null) {
            Integer num = rawRoutePoint.categoryIndex;
            if (num != null && num.intValue() >= 0) {
                CommonData commonData = this.context;
                List list = commonData.categories;
                if (list != null && list.size() > rawRoutePoint.categoryIndex.intValue()) {
                    return commonData.categories.get(rawRoutePoint.categoryIndex).name;
                }
            }
        }
        return null;
    }

    @Override
    public final int getPriority() {
        Integer num = this.connection.priority;
        if (num == null) {
            return -1;
        }
        return num.intValue();
    }
}
