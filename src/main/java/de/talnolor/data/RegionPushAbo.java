package de.talnolor.data;

/**
 * A region alarm: the push server tells of disruptions in one region of the network.
 */
public class RegionPushAbo extends PushAbo {
    private final int regionId;
    private String regionName;

    public RegionPushAbo(int regionId) {
        this.regionId = regionId;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @Override
    public String getType() {
        return "REG";
    }

    @Override
    public String getDescription() {
        return regionName != null ? regionName : String.valueOf(regionId);
    }
}
